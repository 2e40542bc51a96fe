/*
 * Holds, for each reading background, the color and drawable resource ids that theme the drawer
 * panel: background, divider, shadow, left and right tab selectors, tab text, entry text for
 * cached, uncached and selected entries, and the title. fromPageStyle links each PageStyle
 * constant to the constant of the same name here, so picking a page background also fixes the
 * drawer's look. Matching is by name only; the ids come from the generated R class and are
 * resolved by whoever reads the fields.
 */
package com.dallalin.bookreader.core.reader.enmus;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.page.PageStyle;

public enum  ReaderDrawerStyle {
    /**
     * Argument order must follow the constructor: bg, divider, shadow, left tab, right tab, tab
     * text, cached text, uncached text, selected text, title.
     */
    BG_0(R.color.catalog_mode_day_bg, R.color.catalog_mode_day_divider, R.color.catalog_mode_day_shadow,
            R.drawable.selector_reader_mode_day_drawer_left_rbt, R.drawable.selector_reader_mode_day_drawer_right_rbt, R.color.selector_reader_mode_day_rbt_text,
            R.color.catalog_mode_day_text_cached,R.color.catalog_mode_day_text_uncached,
            R.color.catalog_mode_day_text_selected,R.color.catalog_mode_day_title_color),

    BG_1(R.color.catalog_mode_decrease_bg, R.color.catalog_mode_decrease_divider, R.color.catalog_mode_decrease_shadow,
            R.drawable.selector_reader_mode_decrease_drawer_left_rbt, R.drawable.selector_reader_mode_decrease_drawer_right_rbt, R.color.selector_reader_mode_decrease_rbt_text,
            R.color.catalog_mode_decrease_text_cached,R.color.catalog_mode_decrease_text_uncached,
            R.color.catalog_mode_decrease_text_selected,R.color.catalog_mode_decrease_title_color),

    BG_2(R.color.catalog_mode_electricity_bg, R.color.catalog_mode_electricity_divider, R.color.catalog_mode_electricity_shadow,
            R.drawable.selector_reader_mode_electricity_drawer_left_rbt, R.drawable.selector_reader_mode_electricity_drawer_right_rbt, R.color.selector_reader_mode_electricity_rbt_text,
            R.color.catalog_mode_electricity_text_cached,R.color.catalog_mode_electricity_text_uncached,
            R.color.catalog_mode_electricity_text_selected,R.color.catalog_mode_electricity_title_color),
    BG_3(R.color.catalog_mode_eye_bg, R.color.catalog_mode_eye_divider, R.color.catalog_mode_eye_shadow,
            R.drawable.selector_reader_mode_eye_drawer_left_rbt, R.drawable.selector_reader_mode_eye_drawer_right_rbt, R.color.selector_reader_mode_eye_rbt_text,
            R.color.catalog_mode_eye_text_cached,R.color.catalog_mode_eye_text_uncached,
            R.color.catalog_mode_eye_text_selected,R.color.catalog_mode_eye_title_color),

    BG_4(R.color.catalog_mode_girl_bg, R.color.catalog_mode_girl_divider, R.color.catalog_mode_girl_shadow,
            R.drawable.selector_reader_mode_girl_drawer_left_rbt, R.drawable.selector_reader_mode_girl_drawer_right_rbt, R.color.selector_reader_mode_girl_rbt_text,
            R.color.catalog_mode_girl_text_cached,R.color.catalog_mode_girl_text_uncached,
            R.color.catalog_mode_girl_text_selected,R.color.catalog_mode_girl_title_color),

    BG_5(R.color.catalog_mode_light_bg, R.color.catalog_mode_light_divider, R.color.catalog_mode_light_shadow,
            R.drawable.selector_reader_mode_light_drawer_left_rbt, R.drawable.selector_reader_mode_light_drawer_right_rbt, R.color.selector_reader_mode_light_rbt_text,
            R.color.catalog_mode_light_text_cached,R.color.catalog_mode_light_text_uncached,
            R.color.catalog_mode_light_text_selected,R.color.catalog_mode_light_title_color),

    BG_6(R.color.catalog_mode_kraft_bg, R.color.catalog_mode_kraft_divider, R.color.catalog_mode_kraft_shadow,
            R.drawable.selector_reader_mode_kraft_drawer_left_rbt, R.drawable.selector_reader_mode_kraft_drawer_right_rbt, R.color.selector_reader_mode_kraft_rbt_text,
            R.color.catalog_mode_kraft_text_cached,R.color.catalog_mode_kraft_text_uncached,
            R.color.catalog_mode_kraft_text_selected,R.color.catalog_mode_kraft_title_color),

    BG_7(R.color.catalog_mode_soft_bg, R.color.catalog_mode_soft_divider, R.color.catalog_mode_soft_shadow,
            R.drawable.selector_reader_mode_soft_drawer_left_rbt, R.drawable.selector_reader_mode_soft_drawer_right_rbt, R.color.selector_reader_mode_soft_rbt_text,
            R.color.catalog_mode_soft_text_cached,R.color.catalog_mode_soft_text_uncached,
            R.color.catalog_mode_soft_text_selected,R.color.catalog_mode_soft_title_color),

    BG_8(R.color.catalog_mode_stars_bg, R.color.catalog_mode_stars_divider, R.color.catalog_mode_stars_shadow,
            R.drawable.selector_reader_mode_stars_drawer_left_rbt, R.drawable.selector_reader_mode_stars_drawer_right_rbt, R.color.selector_reader_mode_stars_rbt_text,
            R.color.catalog_mode_stars_text_cached,R.color.catalog_mode_stars_text_uncached,
            R.color.catalog_mode_stars_text_selected,R.color.catalog_mode_stars_title_color),

    BG_9(R.color.catalog_mode_yellow_bg, R.color.catalog_mode_yellow_divider, R.color.catalog_mode_yellow_shadow,
            R.drawable.selector_reader_mode_yellow_drawer_left_rbt, R.drawable.selector_reader_mode_yellow_drawer_right_rbt, R.color.selector_reader_mode_yellow_rbt_text,
            R.color.catalog_mode_yellow_text_cached,R.color.catalog_mode_yellow_text_uncached,
            R.color.catalog_mode_yellow_text_selected,R.color.catalog_mode_yellow_title_color),

    /**
     * Target of PageStyle.NIGHT in fromPageStyle; its ids follow the same order as the BG_n
     * constants.
     */
    NIGHT(R.color.catalog_mode_night_bg, R.color.catalog_mode_night_divider, R.color.catalog_mode_night_shadow,
            R.drawable.selector_reader_mode_night_drawer_left_rbt, R.drawable.selector_reader_mode_night_drawer_right_rbt, R.color.selector_reader_mode_night_rbt_text,
            R.color.catalog_mode_night_text_cached,R.color.catalog_mode_night_text_uncached,
            R.color.catalog_mode_night_text_selected,R.color.catalog_mode_night_title_color);

    /**
     * Callers read these ids directly as public fields, while PageStyle keeps its ids private
     * behind getters.
     */
    @ColorRes  public int          bg;
    @ColorRes  public int          divider;
    @ColorRes  public int          shadow;
    @DrawableRes public int         tabLeftBg;
    @DrawableRes public int         tabRightBg;
    /**
     * Each constant passes its selector_reader_mode_*_rbt_text resource here rather than a
     * catalog_mode color.
     */
    @ColorRes  public int          tabText;
    /**
     * Each constant passes its *_text_cached color here, so this is the cached-entry color and
     * textNoCache holds the uncached one.
     */
    @ColorRes  public int          text;
    @ColorRes  public int          textNoCache;
    @ColorRes  public int          textSelected;
    @ColorRes  public int          titleText;

    /**
     * Stores the ten ids in declaration order; because all of them are plain ints, swapping two
     * arguments still compiles but swaps the colors.
     */
    ReaderDrawerStyle(@ColorRes int bg, @ColorRes int divider, @ColorRes int shadow,
                      @DrawableRes int tabLeftBg,  @DrawableRes int tabRightBg,@ColorRes int tabText,
                      @ColorRes int text,  @ColorRes int textNoCache,
                      @ColorRes int textSelected,  @ColorRes int titleText) {
        this.bg = bg;
        this.divider = divider;
        this.shadow = shadow;
        this.tabLeftBg = tabLeftBg;
        this.tabRightBg = tabRightBg;
        this.tabText = tabText;
        this.text = text;
        this.textNoCache=textNoCache;
        this.textSelected=textSelected;
        this.titleText=titleText;
    }

    /**
     * Maps by name: each PageStyle BG_n and NIGHT returns the drawer style with the same name,
     * e.g. PageStyle.BG_3 gives BG_3 with the eye colors. A null pageStyle makes the switch throw
     * NullPointerException.
     */
    public static ReaderDrawerStyle fromPageStyle(PageStyle pageStyle) {
        switch (pageStyle) {
            case BG_0: return BG_0;
            case BG_1: return BG_1;
            case BG_2: return BG_2;
            case BG_3: return BG_3;
            case BG_4: return BG_4;
            case BG_5: return BG_5;
            case BG_6: return BG_6;
            case BG_7: return BG_7;
            case BG_8: return BG_8;
            case BG_9: return BG_9;
            case NIGHT: return NIGHT;
            // Runs only for a PageStyle constant that has no case here; such a constant falls back
            // to the BG_0 day colors.
            default: return BG_0;
        }
    }
}
