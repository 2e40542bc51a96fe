/*
 * Pairs each reading background with its text-color and background-color resource ids, which the
 * getters expose. The constant names match ReaderDrawerStyle, whose fromPageStyle relies on that
 * to give the drawer the same theme.
 */
package com.dallalin.bookreader.core.reader.page;

import android.support.annotation.ColorRes;

import com.ebook.reader.novel.hongyan.R;

public enum PageStyle {

    BG_0(R.color.read_mode_day_text, R.color.read_mode_day_bg),

    BG_1(R.color.read_mode_decrease_text, R.color.read_mode_decrease_bg),

    BG_2(R.color.read_mode_electricity_text, R.color.read_mode_electricity_bg),
    BG_3(R.color.read_mode_eye_text, R.color.read_mode_eye_bg),

    BG_4(R.color.read_mode_girl_text, R.color.read_mode_girl_bg),

    BG_5(R.color.read_mode_light_text, R.color.read_mode_light_bg),

    BG_6(R.color.read_mode_kraft_text, R.color.read_mode_kraft_bg),

    BG_7(R.color.read_mode_soft_text, R.color.read_mode_soft_bg),

    BG_8(R.color.read_mode_stars_text, R.color.read_mode_stars_bg),

    BG_9(R.color.read_mode_yellow_text, R.color.read_mode_yellow_bg),

    NIGHT(R.color.read_mode_night_text, R.color.read_mode_night_bg);



    private int textColor;
    private int bgColor;

    /**
     * The text color comes first and the background second; every constant follows that order,
     * e.g. BG_0 passes read_mode_day_text and then read_mode_day_bg.
     */
    PageStyle(@ColorRes int textColor, @ColorRes int bgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
