/*
 * Maps one bookmark row: the book, chapter and page it points to, a title, a short preview of the
 * page text, the text size and line spacing in use, and the time it was made. The full constructor
 * builds the preview from the page's lines and stamps the current time. The display getters pass
 * the title and preview through StringUtils.normalize.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "bookmark")
public class Bookmark {

    /**
     * Both constructors leave this at 0, and the database assigns the value on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "book_id")
    public String bookId;
    @DatabaseField(columnName = "chapter")
    public int chapter;
    @DatabaseField(columnName = "page")
    public int page;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "short_content")
    public String shortContent;

    @DatabaseField(columnName = "word_start")
    public int wordStart;
    @DatabaseField(columnName = "text_size")
    public int textSize;
    @DatabaseField(columnName = "line_spacing")
    public float lineSpacing;
    @DatabaseField(columnName = "datetime")
    public String datetime;

    public Bookmark() {
    }

    public Bookmark(String bookId, int chapter, int page, String title, List<String> contents,
                    int wordStart, int textSize, float lineSpacing) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.page = page;
        this.title = title;
        this.shortContent = buildShortContent(contents);
        this.wordStart = wordStart;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        // The time is stored as formatted text to the minute, not as a timestamp.
        this.datetime = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Appends whole lines while the text is still under 50 characters, so the result can run past
     * 50. For example, lines of 40, 30 and 20 characters give 70, because the third line is
     * skipped. Null or empty input gives an empty string.
     */
    private String buildShortContent(List<String> contents) {
        StringBuilder stringBuilder = new StringBuilder();
        if (contents != null && !contents.isEmpty()) {
            for (String line : contents) {
                if (stringBuilder.length() < 50) {
                    stringBuilder.append(line);
                }
            }
        }

        return stringBuilder.toString();
    }

    public String getDisplayTitle() {
        return StringUtils.normalize(this.title);
    }

    public String getDisplayContent() {
        return StringUtils.normalize(this.shortContent);
    }
}
