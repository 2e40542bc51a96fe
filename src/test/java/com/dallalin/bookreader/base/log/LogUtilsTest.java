/*
 * Checks LogUtils' formatting through the lines ShadowLog records. json() and xml() print the
 * re-indented document between border lines, and info() splits a long message into entries of at
 * most 4000 characters. lines() turns the captured entries for one tag into message strings in log
 * order. Each test uses its own tag, so the outputs never mix.
 */
package com.dallalin.bookreader.base.log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Before
    public void setUp() {
        // the release build's App turns logging off; a debug build turns it on
        LogUtils.init(true, null);
    }

    private static List<String> lines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void jsonAndXmlArePrettyPrintedInABox() {
        LogUtils.json("J", "{\"title\":\"红岩\",\"tags\":[\"小说\"]}");
        List<String> json = lines("J");
        assertTrue(json.get(0).startsWith("\u2554"));
        assertTrue(json.contains("\u2551     \"title\": \"红岩\","));
        assertTrue(json.contains("\u2551         \"小说\""));
        assertTrue(json.get(json.size() - 1).startsWith("\u255a"));

        LogUtils.xml("X", "<book><title>红岩</title></book>");
        List<String> xml = lines("X");
        // XML uses one separator space plus 2 per level: 3 spaces before <title>, 1 before
        // </book>.
        assertTrue(xml.contains("\u2551   <title>红岩</title>"));
        assertTrue(xml.contains("\u2551 </book>"));
        // Every XML line still has more than one character after trimming, so no line is blank or
        // a bare border.
        for (String line : xml) {
            assertTrue(line.trim().length() > 1);
        }
    }

    @Test
    public void longTextIsSplitInto4000CharacterPieces() {
        StringBuilder text = new StringBuilder();
        // 9000 characters cycling through a to z, long enough to need three pieces.
        for (int i = 0; i < 9000; i++) {
            text.append((char) ('a' + i % 26));
        }
        LogUtils.info("L", text.toString());
        List<String> pieces = lines("L");
        // The pieces hold 9000 characters plus a prefix of length p: 4000, 4000 and 1000 + p, so
        // three pieces hold for any p under 3000.
        assertEquals(3, pieces.size());
        assertEquals(4000, pieces.get(0).length());
        assertEquals(4000, pieces.get(1).length());
        String joined = pieces.get(0) + pieces.get(1) + pieces.get(2);
        assertTrue(joined.startsWith("[ ("));
        // endsWith on the joined pieces shows no character was lost or repeated at the two cut
        // points.
        assertTrue(joined.endsWith(text.toString()));
    }
}
