/*
 * Downloads one chapter's text and saves it as a chapter file through ReaderSettings. The section
 * string is parsed as a JsonRule or an HtmlRule, chosen by type, and that rule gives the JSONPath
 * or the CSS selector and filters to extract with. loadChapter runs the work on runAsync and
 * publishes a LoadResult, while fetchContent can be called directly and lets exceptions through.
 * HTML failures are also sent as a text report through AppSettingsManager.
 */
package com.dallalin.bookreader.core.reader.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONPath;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.core.settings.AppSettingsManager;
import com.dallalin.bookreader.core.crawler.HtmlExtractor;
import com.dallalin.bookreader.core.crawler.HtmlRule;
import com.dallalin.bookreader.core.crawler.JsonRule;
import com.dallalin.bookreader.core.reader.model.LoadResult;

import java.io.IOException;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ChapterContentLoader extends BaseComponent
{
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to get one.
     */
    private static ChapterContentLoader instance = new ChapterContentLoader();

    private ChapterContentLoader()
    {

    }

    public static ChapterContentLoader getInstance()
    {
        return instance;
    }

    /**
     * Returns at once because the work runs through runAsync. A LoadResult is published either
     * way: status 0 when the chapter file was written, -1000 when it was not.
     */
    public void loadChapter(String bookId, final String title, final String url, final String type, final String section, final boolean awaited)
    {
        runAsync(() -> {
            loadChapterInBackground(awaited, bookId, title, url, type, section);
        });
    }

    /**
     * Only ApiException and IOException are caught here. Any other exception escapes before
     * postEvent, so no LoadResult is sent for it.
     */
    private void loadChapterInBackground(boolean awaited, String bookId, String title, String url, String type, String section)
    {
        LoadResult result = new LoadResult(awaited, bookId, title);
        boolean generated = false;

        try {
            generated = fetchContent(bookId, title, url, type, section);
        } catch (ApiException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }

        // A failure keeps status at -1000, so the reader can leave its loading state.
        if (generated) {
            result.status = 0;
        }
        postEvent(result);
    }

    /**
     * type must be non-null, since equals is called on it. A type other than "json" or "html", or
     * a section that parses to a null rule, returns false without any network call.
     */
    public boolean fetchContent(String bookId, String title, String url, String type, String section) throws ApiException, IOException
    {
        boolean result = false;
        if (type.equals("json")) {
            JsonRule rule = JsonRule.parse(section);
            if (rule != null) {
                result = fetchJsonContent(bookId, title, url, rule.content);
            }
        } else if (type.equals("html")) {
            HtmlRule rule = HtmlRule.parse(section);
            if (rule != null) {
                result = fetchHtmlContent(bookId, title, url, rule.content, rule.filters);
            }
        }
        return result;
    }

    /**
     * The cast requires the path to select a string. Any other result, or a bad path, is rethrown
     * as ApiException -1000. Errors from the HTTP fetch itself propagate unchanged.
     */
    private boolean fetchJsonContent(String bookId, String title, String url, String path) throws ApiException, IOException
    {
        String rawData = OkHttpUtils.fetchString(url);

        String rawContent = null;
        try {
            rawContent = (String) JSONPath.read(rawData, path);
        } catch (Exception e) {
            LogUtils.error(e);
            throw new ApiException(-1000,  "JsonPath Exception : " + e.getMessage());
        }

        ReaderSettings settings = ReaderSettings.getInstance();
        return settings.saveChapterFile(bookId, title, rawContent);
    }

    /**
     * The catch covers the whole body, including the empty-content ApiException and file-save
     * errors. So every failure here is logged, reported, and rethrown as ApiException -1000
     * carrying the original message.
     */
    private boolean fetchHtmlContent(String bookId, String title, String url, String selector, List<String> filter) throws ApiException, IOException
    {
        try {
            Connection connection = Jsoup.connect(url);
            Document doc = connection.get();
            String content = HtmlExtractor.extract(doc, selector, filter);

            if (TextUtils.isEmpty(content)) {
                throw new ApiException(-1000, "Jsoup Exception : empty content");
            }

            ReaderSettings settings = ReaderSettings.getInstance();
            return settings.saveChapterFile(bookId, title, content);

        } catch (Exception e) {
            LogUtils.error(e);
            logFetchError(bookId, title, url, selector, filter, "Jsoup Exception : " + e.getMessage());
            throw new ApiException(-1000, e.getMessage());
        }
    }

    private void logFetchError(String bookId, String title, String url, String selector, List<String> filter, String errorMessage) {
        StringBuilder builder = new StringBuilder();
        builder.append("bookId = ").append(bookId).append("\n");
        builder.append("title = ").append(title).append("\n");
        builder.append("url = ").append(url).append("\n");
        builder.append("cssSelector = ").append(selector).append("\n");
        builder.append("filter = ").append(joinFilters(filter)).append("\n");
        builder.append("errorMessage = ").append(errorMessage);
        String content = builder.toString();

        AppSettingsManager manager = AppSettingsManager.getInstance();
        manager.reportContent(content);
    }

    /**
     * Appends a comma after every entry, so ["a","b"] gives "a,b,". Null or empty gives "".
     */
    private String joinFilters(List<String> filters) {
        StringBuilder builder = new StringBuilder();
        if (filters != null && !filters.isEmpty()) {
            for (String filter : filters) {
                builder.append(filter);
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
