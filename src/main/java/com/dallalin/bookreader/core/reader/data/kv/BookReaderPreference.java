/*
 * Declares the reader's stored preference keys. Each constant names one setting, and its
 * @DefaultValue annotation gives the setting's type and default. Constants that give only
 * defaultType take whatever default the annotation declares for that element. The line-spacing
 * default of 0.5f is exactly LineSpacing.SPACING_2's value, so LineSpacing.fromSpacing maps it
 * back to that constant by float equality.
 */
package com.dallalin.bookreader.core.reader.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

@KeyValueDefs.StorageScope
public enum BookReaderPreference implements KeyValueDefs {

    // 用户设置背景
    @DefaultValue(defaultType = int.class, defaultInt = -1)
    SHARED_READ_BG,
    // 用户设置亮度
    @DefaultValue(defaultType = int.class, defaultInt = 40)
    SHARED_READ_BRIGHTNESS,
    // 用户设置是否开启自动亮度调节
    @DefaultValue(defaultType = boolean.class, defaultBoolean = true)
    SHARED_READ_IS_BRIGHTNESS_AUTO,
    // 设置字体大小
    @DefaultValue(defaultType = int.class, defaultInt = 20)
    SHARED_READ_TEXT_SIZE,
    // 设置间距
    @DefaultValue(defaultType = float.class, defaultFloat = 0.5f)
    SHARED_READ_LINE_SPACING,
    // 用户设置翻页模式
    @DefaultValue(defaultType = int.class, defaultInt = -1)
    SHARED_READ_PAGE_MODE,
    // 用户设置是否夜间模式
    @DefaultValue(defaultType = boolean.class)
    SHARED_READ_NIGHT_MODE,

    // 是否开启音量键翻页
    @DefaultValue(defaultType = boolean.class)
    SHARED_READ_VOLUME_TURN_PAGE,
    // 是否护眼模式
    @DefaultValue(defaultType = boolean.class)
    SHARED_READ_EYES_PROGUARD,
    // 全屏还是非全屏
    @DefaultValue(defaultType = boolean.class, defaultBoolean = true)
    SHARED_READ_FULL_SCREEN,
    // 竖屏还是横屏
    @DefaultValue(defaultType = boolean.class)
    SHARED_READ_LANDSCAPE,
    // 简繁体转换设置
    @DefaultValue(defaultType = int.class)
    SHARED_READ_CONVERT_TYPE,
    // 阅读唤醒时长
    @DefaultValue(defaultType = int.class)
    SHARED_READ_WAKE_UP_DURATION_TYPE,
    // 自动翻页时长
    @DefaultValue(defaultType = int.class, defaultInt = 8 * 1000)
    SHARED_READ_AUTO_FLIP_TIME,

}
