/*
 * Keeps the user's language choice as a language tag in private preferences. getSavedLocale reads
 * it back, setLocale writes it, and resetLocale removes it so the system language applies again.
 */
package com.dallalin.bookreader.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The language that the user picked, kept apart from the system's; BaseActivity applies it.
 */
public class LocaleHelper {
    private static final String PREFS = "locale_helper";
    private static final String KEY_LOCALE = "locale";

    /**
     * The saved locale, or null to follow the system.
     */
    public static Locale getSavedLocale(Context context) {
        String tag = prefs(context).getString(KEY_LOCALE, null);
        // For example, "zh-TW" gives language "zh" and country "TW", which is what StringUtils
        // checks.
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public static void setLocale(Context context, Locale locale) {
        // commit writes synchronously, so a read made right after, such as on a restart, sees the
        // new value.
        prefs(context).edit().putString(KEY_LOCALE, locale.toLanguageTag()).commit();
    }

    public static void resetLocale(Context context) {
        prefs(context).edit().remove(KEY_LOCALE).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
