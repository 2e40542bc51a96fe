/*
 * Indents an XML string with the platform transformer and writes it under the header, one debug
 * line per text line with a bar in front. It skips lines that LogBlock.isIgnored reports. Null
 * text logs the header followed by the null-object message.
 */
package com.dallalin.bookreader.base.log;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlLogger {
    public static void printXml(String tag, String msg, String headString) {

        if (msg != null) {
            msg = formatXml(msg);
            msg = headString + "\n" + msg;
        } else {
            msg = headString + LogUtils.NULL_OBJECT_MESSAGE;
        }
        LogBlock.setOpen(tag, true);
        String[] lines = msg.split(LogUtils.LINE_SEPARATOR);
        for (String line : lines) {
            if (!LogBlock.isIgnored(line)) {
                Log.d(tag, "\u2551 " + line);
            }
        }
        LogBlock.setOpen(tag, false);
    }

    public static String formatXml(String xml) {
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);

            // Adds a line break after the first '>', so a leading XML declaration ends up on its
            // own line. Any parse or transform failure prints the stack trace and returns the
            // input unchanged.
            return xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
        } catch (Exception e) {
            e.printStackTrace();
            return xml;
        }
    }
}
