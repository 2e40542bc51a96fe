/*
 * Text helpers, mostly for simplified and traditional Chinese. isTraditionalChinese chooses the
 * script from the saved locale, falling back to AppUtils.getLanguage. toDisplayText and its
 * aliases convert book data for display, and toQueryText converts user input back for the API. The
 * rest turn null into empty, format counts and hash text.
 */
package com.dallalin.bookreader.common.utils;

import com.dallalin.bookreader.app2.AppUtils;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Text shown to the user follows the language picked in the settings (LocaleHelper), or the
 * system's when none is picked: in traditional Chinese the book data, which comes in simplified
 * Chinese, is converted through opencc4j.
 */
public class StringUtils {

    public static boolean isTraditionalChinese() {
        Locale locale = LocaleHelper.getSavedLocale(AppUtils.appContext);
        if (locale == null) {
            // With no saved choice, the values "tw" and "hk" from AppUtils.getLanguage count as
            // traditional.
            return "tw".equals(AppUtils.getLanguage()) || "hk".equals(AppUtils.getLanguage());
        }
        // zh-TW and zh-HK give true; zh-CN, plain zh and any other language give false.
        return "zh".equals(locale.getLanguage()) && ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()));
    }

    public static String toTraditional(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }

    /**
     * The text in the user's script; null stays null.
     */
    public static String toDisplayText(String text) {
        // isTraditionalChinese reads the preferences again on every call, so a language change
        // applies to the next text converted.
        return isTraditionalChinese() ? toTraditional(text) : text;
    }

    /**
     * normalize, formatText and convert all give exactly toDisplayText's result.
     */
    public static String normalize(String text) {
        return toDisplayText(text);
    }

    public static String formatText(String text) {
        return toDisplayText(text);
    }

    public static String convert(String text) {
        return toDisplayText(text);
    }

    /**
     * Search text as the API expects it, in simplified Chinese.
     */
    public static String toQueryText(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }

    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Counts of ten thousand and more in 万, with one decimal: 12345 gives "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps the decimal point a "."; the value is rounded to one place, so 99999
        // gives "10.0万".
        return String.format(Locale.US, "%.1f\u4e07", count / 10000f);
    }

    public static String md5(String text) {
        // A null text throws NullPointerException from getBytes.
        return AppUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
