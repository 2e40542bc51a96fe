/*
 * Holds one laid-out page of a chapter: its lines, title, chapter index, start offset, position
 * and ad marker. The constructors copy the line list and count its characters.
 */
package com.dallalin.bookreader.core.reader.page;

import com.dallalin.bookreader.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存储每页数据，并且保存每页的数据
 *
 */
public class TxtPage {
    int startOffset;
    String title;
    int chapterIndex;
    List<String> lines;
    int adMarginTop;
    int position;
    boolean hasAd;
    /**
     * Sum of the line lengths, e.g. lines "ab" and "cde" give 5; stays zero with the empty
     * constructor.
     */
    int charCount;
    AdType adType = AdType.NONE;

    TxtPage() {
    }

    TxtPage(int startOffset, String title, int chapterIndex, List<String> lines, int position) {
        this.startOffset = startOffset;
        this.title = title;
        this.chapterIndex = chapterIndex;
        // Copying means later edits to the caller's list do not change this page; a null list
        // throws NullPointerException.
        this.lines = new ArrayList<>(lines);
        this.position = position;
        this.hasAd = false;

        for (String line : lines) {
            this.charCount += line.length();
        }
    }

    /**
     * Builds the page as the five-argument constructor does, then overrides the ad flag and ad
     * type.
     */
    TxtPage(int startOffset, String title, int chapterIndex, List<String> lines, int position, boolean hasAd, AdType adType) {
        this(startOffset,title,chapterIndex,lines,position);
        this.adType = adType;
        this.hasAd = hasAd;
    }

    public String getTitle() {
        // Converted on every call, while the title field keeps the unconverted string.
        return StringUtils.convert(title);
    }

    public AdType getAdType() {
        return adType;
    }

    public int getAdMarginTop() {
        return adMarginTop;
    }

    public enum AdType {
        NONE,
        HALF,
        CHAPTER
    }
}
