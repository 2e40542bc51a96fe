/*
 * Holds the reader's preferences and gives access to its record, collection and chapter stores,
 * all backed by one ReaderDatabase component. Setters write single keys and getters read them
 * back: enums are stored by ordinal, except screen-on type and line spacing, which store their
 * time or spacing value and are mapped back through fromTime and fromSpacing. saveBookToShelf and
 * updateBookStatus pass book data on to BookshelfService. saveChapterFile writes downloaded
 * chapter text to the cache file that the chapter loader fills.
 */
package com.dallalin.bookreader.core.reader.control;

import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.data.ReaderDatabase;
import com.dallalin.bookreader.core.reader.data.dao.ChapterStore;
import com.dallalin.bookreader.core.reader.data.dao.CollectionStore;
import com.dallalin.bookreader.core.reader.data.dao.ReadRecordStore;
import com.dallalin.bookreader.core.reader.data.kv.BookReaderPreference;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.dallalin.bookreader.core.reader.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ReaderSettings extends BaseComponent
{
    private static ReaderSettings instance = new ReaderSettings();

    /**
     * Looked up once in the constructor, which runs while the class initializes, and shared by
     * every accessor here.
     */
    private ReaderDatabase preferences;

    private ReaderSettings()
    {
        preferences = getComponent(ReaderDatabase.class);
    }

    public static ReaderSettings getInstance()
    {
        return instance;
    }

    public ReadRecordStore getRecordStore()
    {
        return preferences.getRecordDao();
    }

    public CollectionStore getCollectionStore()
    {
        return preferences.getChapterDao();
    }

    public ChapterStore getChapterStore()
    {
        return preferences.getBookmarkDao();
    }

    /**
     * Stores the ordinal, so reordering PageStyle constants changes which style old saved values
     * select.
     */
    public void setBackgroundStyle(PageStyle style)
    {
        preferences.putInt(BookReaderPreference.SHARED_READ_BG, style.ordinal());
    }

    public void setBrightness(int brightness)
    {
        preferences.putInt(BookReaderPreference.SHARED_READ_BRIGHTNESS, brightness);
    }

    public void setBrightnessAuto(boolean auto)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO, auto);
    }

    public void setTextSize(int textSize)
    {
        preferences.putInt(BookReaderPreference.SHARED_READ_TEXT_SIZE, textSize);
    }

    public void setLineSpacing(LineSpacing spacing)
    {
        preferences.putFloat(BookReaderPreference.SHARED_READ_LINE_SPACING, spacing.spacing);
    }

    public void setPageMode(PageMode pageMode)
    {
        preferences.putInt(BookReaderPreference.SHARED_READ_PAGE_MODE, pageMode.ordinal());
    }

    public void setNightMode(boolean nightMode)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE, nightMode);
    }

    public void setEyeProtect(boolean protect)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD, protect);
    }

    public void setVolumeTurnPage(boolean turnPage)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE, turnPage);
    }

    public void setFullScreen(boolean fullScreen)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN, fullScreen);
    }

    public void setLandscape(boolean landscape)
    {
        preferences.putBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE, landscape);
    }

    public void setScreenOnType(ScreenOnType screenOnTime)
    {
        // Stores the time value, not the ordinal; getScreenOnType looks the constant up again from
        // that value.
        preferences.putInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE, screenOnTime.time);
    }

    public void setAutoFlipTime(int time)
    {
        preferences.putInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME, time);
    }

    public int getBrightness()
    {
        return preferences.getInt(BookReaderPreference.SHARED_READ_BRIGHTNESS);
    }

    public boolean isBrightnessAuto()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO);
    }

    public int getTextSize()
    {
        return preferences.getInt(BookReaderPreference.SHARED_READ_TEXT_SIZE);
    }

    public LineSpacing getLineSpacing()
    {
        float lineSpacing = preferences.getFloat(BookReaderPreference.SHARED_READ_LINE_SPACING);
        return LineSpacing.fromSpacing(lineSpacing);
    }

    /**
     * -1 falls back to SIMULATION. Any other stored value must be a valid ordinal, or
     * values()[mode] throws ArrayIndexOutOfBoundsException.
     */
    public PageMode getPageMode()
    {
        int mode = preferences.getInt(BookReaderPreference.SHARED_READ_PAGE_MODE);
        if (mode == -1) {
            mode = PageMode.SIMULATION.ordinal();
        }
        return PageMode.values()[mode];
    }

    /**
     * Same scheme as getPageMode: -1 falls back to BG_4, and other values index PageStyle.values()
     * directly.
     */
    public PageStyle getPageStyle()
    {
        int style = preferences.getInt(BookReaderPreference.SHARED_READ_BG);
        if (style == -1) {
            style = PageStyle.BG_4.ordinal();
        }
        return PageStyle.values()[style];
    }

    public boolean isNightMode()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE);
    }

    public boolean isEyeProtect()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD);
    }

    public boolean isVolumeTurnPage()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE);
    }

    public boolean isFullScreen()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN);
    }

    public boolean isLandscape()
    {
        return preferences.getBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE);
    }

    public ScreenOnType getScreenOnType()
    {
        int time = preferences.getInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE);
        return ScreenOnType.fromTime(time);
    }

    public int getAutoFlipTime()
    {
        return preferences.getInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME);
    }

    /**
     * Copies the listed BookPage fields, including the current source id, type and crawler info,
     * into a new CollectedBook, then hands it to the bookshelf service.
     */
    public void saveBookToShelf(BookPage book)
    {
        CollectedBook collectedBook = new CollectedBook();
        collectedBook.id = book.id;
        collectedBook.title = book.title;
        collectedBook.author = book.author;
        collectedBook.cover = book.cover;
        collectedBook.updated = book.updated;
        collectedBook.lastChapter = book.lastChapter;
        collectedBook.isSerial = book.isSerial;
        collectedBook.isUpdate = book.isUpdate;
        collectedBook.lastReadDate = book.lastReadDate;
        collectedBook.custBookSourceId = book.custBookSourceId;
        collectedBook.custBookSourceType = book.custBookSourceType;
        collectedBook.custBookCrawlerInfo = book.custBookCrawlerInfo;
        BookshelfService bookshelf = BookshelfService.getInstance();
        bookshelf.updateBook(2, collectedBook);
    }

    public void updateBookStatus(String bookId, boolean read, String lastReadDate)
    {
        BookshelfService bookshelf = BookshelfService.getInstance();
        bookshelf.updateBookStatus(2, bookId, read, lastReadDate);
    }

    /**
     * Returns true whenever it returns at all; a failure comes out as an IOException instead.
     * FileWriter without the append flag replaces any earlier file for this chapter. The finally
     * block closes the writer and deletes the temp file on both success and failure.
     */
    public boolean saveChapterFile(String bookId, String title, String content) throws IOException
    {
        BufferedWriter writer = null;
        try {
            BookCacheUtils.createChapterDir(bookId, title);

            File file = BookCacheUtils.getChapterFile(bookId, title);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } finally {
            IoUtils.closeQuietly(writer);
            BookCacheUtils.deleteTempFile(bookId, title);
        }
        return true;
    }

    /**
     * These text sizes are fixed values and are not read from preferences.
     */
    public int getDefaultTextSize()
    {
        // Default 20, inside the range bounded by getMinTextSize 10 and getMaxTextSize 30.
        return 20;
    }

    public int getMaxTextSize()
    {
        return 30;
    }

    public int getMinTextSize()
    {
        return 10;
    }
}
