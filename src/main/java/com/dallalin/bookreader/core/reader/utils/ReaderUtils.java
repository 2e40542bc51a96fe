/*
 * Strips a configured list of words from chapter text. The list is read from AdRemoteConfig and
 * parsed as a JSON string array on first use, or again whenever refreshConfig is called.
 * removeInvalidKeywords then deletes every occurrence of each word.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.base.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReaderUtils {

    /**
     * Null until the first load.
     */
    private static List<String> invalidKeywords;

    /**
     * Reloads the words cut out of chapter text: the remote setting invalid_keywords_json, a JSON
     * array of strings.
     */
    public static void refreshConfig() {
        List<String> words = new ArrayList<>();
        try {
            String json = AdRemoteConfig.getInvalidKeywordsJson();
            if (!TextUtils.isEmpty(json)) {
                words = JSON.parseArray(json, String.class);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        // The field is set once, after parsing, so a reader never sees a half-filled list.
        invalidKeywords = words;
    }

    public static String removeInvalidKeywords(String text) {
        if (invalidKeywords == null) {
            refreshConfig();
        }
        // Words are removed in list order, and one removal can join the text into a new match:
        // with ["ab", "b"], "abb" becomes "b" and then "".
        for (String word : invalidKeywords) {
            // Empty or null words are skipped.
            if (!TextUtils.isEmpty(word)) {
                text = text.replace(word, "");
            }
        }
        return text;
    }
}
