/*
 * A bottom-anchored dialog over the reader activity that shows the current reading settings and
 * reports each change the user makes. On creation it sets its layout, stretches its window across
 * the bottom of the screen, then seeds every control from the shared ReaderSettings instance
 * before attaching handlers, so seeding fires no callbacks. Most changes are only passed on
 * through SettingListener for the host to apply; brightness, auto-brightness, volume-key paging
 * and landscape are also written to ReaderSettings here. It also forwards every touch to the
 * listener and, when volume-key paging is on, hands volume key presses to it for page turns.
 */
package com.dallalin.bookreader.core.reader.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.BrightnessHelper;
import com.dallalin.bookreader.core.reader.view.EyesProguardView;

/**
 * 阅读器设置弹出框
 */

public class ReaderSettingDialog extends Dialog {

    /**
     * Host activity; used for screen brightness changes and for applying full-screen mode to this
     * dialog's window.
     */
    private BookReaderActivity activity;
    /**
     * Reference to the shared settings singleton, fetched at construction; the controls are seeded
     * from it and several handlers write to it directly.
     */
    private ReaderSettings config = ReaderSettings.getInstance();

    /**
     * Root container of the layout; kept so the eye-protection checkbox handler can switch its
     * eye-protection mode on and off.
     */
    private EyesProguardView eyesProguardView;
    /**
     * Kept so onSpacingClick can rewrite the label after each tap.
     */
    private TextView spacingView;

    /**
     * Receives setting changes and forwarded input events; handlers call it without a null check,
     * so the constructor requires a non-null instance.
     */
    private SettingListener listener;

    /**
     * Applies the dedicated dialog style; no view work happens here because the layout is only set
     * in onCreate.
     */
    public ReaderSettingDialog(@NonNull BookReaderActivity activity, @NonNull SettingListener listener) {
        super(activity, R.style.BookReaderSettingDialog);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, since every init method looks up its controls
        // with findViewById and would get null otherwise.
        setContentView(R.layout.dialog_book_reader_setting);
        setupWindow();
        initViews();
    }

    //==============================================================================================
    // 窗口
    //==============================================================================================

    private void setupWindow() {
        // A full-width, content-height window pinned to the bottom edge, so the panel rises from
        // the bottom of the reader rather than sitting centered.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams contentLP = window.getAttributes();
            contentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentLP.gravity = Gravity.BOTTOM;
            window.setAttributes(contentLP);
        }
        // Gives the dialog's own window the reader's stored full-screen state; onFullScreenChanged
        // reuses this call when the checkbox flips.
        activity.applyWindowMode(window, ReaderSettings.getInstance().isFullScreen());
    }

    private void initViews() {
        // Brightness
        initBrightness();
        // Text Size
        initFontSize();
        // Themes
        initTheme();
        // Mode(Simulation、cover、slide、none)
        initPageMode();
        // Screen timeout
        initWakeMode();
        // Eye protect、text line-spacing
        initOptions();
    }

    //==============================================================================================
    // 调整界面亮度
    //==============================================================================================

    private void initBrightness() {
        SeekBar seekBar = findViewById(R.id.book_reader_setting_brightness_seek_bar);
        final CheckBox systemBox = findViewById(R.id.book_reader_setting_brightness_system);

        // 0 to 255 is the range of values this bar passes to BrightnessHelper.setBrightness and
        // stores in config; progress is set before the listener is attached, so it triggers no
        // brightness change.
        seekBar.setMax(255);
        seekBar.setProgress(config.getBrightness());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While auto brightness is on, progress changes neither apply nor store a value.
                // The fromUser flag is not checked, so the setProgress call in
                // onAutoBrightnessChanged also lands here, after auto has already been turned off.
                if (!config.isBrightnessAuto()) {
                    BrightnessHelper.setBrightness(activity, progress);
                    config.setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar switches off system brightness first: unchecking the box runs
                // onAutoBrightnessChanged with false, which clears the auto flag so the drag that
                // follows is applied. If the box was already unchecked, no change event fires.
                systemBox.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        systemBox.setChecked(config.isBrightnessAuto());
        systemBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoBrightnessChanged(seekBar, buttonView, isChecked));
    }

    /**
     * The auto flag is stored first because onProgressChanged consults it when setProgress below
     * fires. Example: unchecking with a stored value of 180 restores brightness 180 and moves the
     * bar to 180; checking hands control to the system and leaves the bar where it was.
     */
    private void onAutoBrightnessChanged(SeekBar seekBar, CompoundButton buttonView, boolean isChecked) {
        config.setBrightnessAuto(isChecked);
        if (isChecked) {
            BrightnessHelper.setAutoBrightness(activity);
        } else {
            BrightnessHelper.setBrightness(this.activity, config.getBrightness());
            seekBar.setProgress(config.getBrightness());
        }
    }

    //==============================================================================================
    // 调整字体大小
    //==============================================================================================

    private void initFontSize() {
        // Only the starting label comes from this read; afterwards each click recomputes from
        // config, not from the label.
        int textSize = config.getTextSize();

        TextView fontSizeView = findViewById(R.id.book_reader_setting_font_size_value);
        ImageView plusView = findViewById(R.id.book_reader_setting_font_size_plus);
        ImageView minusView = findViewById(R.id.book_reader_setting_font_size_minus);
        RadioButton defaultButton = findViewById(R.id.book_reader_setting_font_size_default);

        fontSizeView.setText(String.valueOf(textSize));

        // Plus is disabled exactly at the getMaxTextSize() value, and minus exactly at the
        // getMinTextSize() value. These are equality checks, so a size that steps past either
        // value is not stopped here.
        plusView.setEnabled(textSize != config.getMaxTextSize());
        plusView.setOnClickListener(v -> onFontSizePlusClick(fontSizeView, plusView, minusView, defaultButton, v));

        minusView.setEnabled(textSize != config.getMinTextSize());
        minusView.setOnClickListener(v -> onFontSizeMinusClick(fontSizeView, plusView, minusView, defaultButton, v));

        defaultButton.setChecked(textSize == config.getDefaultTextSize());
        defaultButton.setOnCheckedChangeListener((buttonView, isChecked) -> onFontDefaultChecked(fontSizeView, plusView, minusView, defaultButton, buttonView, isChecked));
    }

    private void onFontSizePlusClick(TextView fontSizeView, ImageView plusView, ImageView minusView, RadioButton defaultButton, View v) {
        // Steps from the stored size, not the displayed one, and this dialog never writes the size
        // to config, so the next click only moves on if the listener's handling updates
        // getTextSize. Example: stored 18 gives 19 here.
        int textSize = config.getTextSize() + 1;
        updateFontSizeViews(fontSizeView, plusView, minusView, defaultButton, textSize, true);
        listener.onFontSizeChanged(textSize);
    }

    private void onFontSizeMinusClick(TextView fontSizeView, ImageView plusView, ImageView minusView, RadioButton defaultButton, View v) {
        // Mirror of the plus path one step down; for example, a stored 18 gives 17.
        int textSize = config.getTextSize() - 1;
        updateFontSizeViews(fontSizeView, plusView, minusView, defaultButton, textSize, true);
        listener.onFontSizeChanged(textSize);
    }

    private void onFontDefaultChecked(TextView fontSizeView, ImageView plusView, ImageView minusView, RadioButton defaultButton, CompoundButton buttonView, boolean isChecked) {
        // Only the checked transition acts: a lone RadioButton cannot be unchecked by tapping it,
        // so unchecks come only from updateFontSizeViews and are ignored here.
        if (isChecked) {
            int textSize = config.getDefaultTextSize();
            // Passes false so updateFontSizeViews does not set the button again from inside its
            // own change callback.
            updateFontSizeViews(fontSizeView, plusView, minusView, defaultButton, textSize, false);
            listener.onFontSizeChanged(textSize);
        }
    }

    private void updateFontSizeViews(TextView fontSizeView, ImageView plusView, ImageView minusView, RadioButton defaultButton, int textSize, boolean setChecked) {
        // When a plus or minus step lands on the default size, checking the button fires
        // onFontDefaultChecked, which reports that same size to the listener a second time.
        // Example: default 20, stored 19, plus gives 20 and checks the button.
        if (setChecked) defaultButton.setChecked(textSize == config.getDefaultTextSize());
        plusView.setEnabled(textSize != config.getMaxTextSize());
        minusView.setEnabled(textSize != config.getMinTextSize());
        fontSizeView.setText(String.valueOf(textSize));
    }

    //==============================================================================================
    // 调整主题
    //==============================================================================================

    private void initTheme() {
        RadioGroup rg = findViewById(R.id.book_reader_setting_theme_rg);
        // -1 stays if the style matches no listed case; RadioGroup.check(-1) then clears the
        // selection instead of picking a button.
        int checkedId = -1;
        switch (config.getPageStyle()) {
            case BG_0:
                checkedId = R.id.book_reader_setting_theme_rbt_0;
                break;
            case BG_1:
                checkedId = R.id.book_reader_setting_theme_rbt_1;
                break;
            case BG_2:
                checkedId = R.id.book_reader_setting_theme_rbt_2;
                break;
            case BG_3:
                checkedId = R.id.book_reader_setting_theme_rbt_3;
                break;
            case BG_4:
                checkedId = R.id.book_reader_setting_theme_rbt_4;
                break;
            case BG_5:
                checkedId = R.id.book_reader_setting_theme_rbt_5;
                break;
            case BG_6:
                checkedId = R.id.book_reader_setting_theme_rbt_6;
                break;
            case BG_7:
                checkedId = R.id.book_reader_setting_theme_rbt_7;
                break;
            case BG_8:
                checkedId = R.id.book_reader_setting_theme_rbt_8;
                break;
            case BG_9:
                checkedId = R.id.book_reader_setting_theme_rbt_9;
                break;
        }
        // Checked before the listener is attached so the initial selection is not reported as a
        // change.
        rg.check(checkedId);
        rg.setOnCheckedChangeListener((group, id) -> onThemeChanged(group, id));
    }

    private void onThemeChanged(RadioGroup group, int checkedId) {
        // Each button id maps to the PageStyle of the same index; any other id, including -1 from
        // a cleared group, sends nothing.
        switch (checkedId) {
            case R.id.book_reader_setting_theme_rbt_0:
                listener.onPageStyleChanged(PageStyle.BG_0);
                break;
            case R.id.book_reader_setting_theme_rbt_1:
                listener.onPageStyleChanged(PageStyle.BG_1);
                break;
            case R.id.book_reader_setting_theme_rbt_2:
                listener.onPageStyleChanged(PageStyle.BG_2);
                break;
            case R.id.book_reader_setting_theme_rbt_3:
                listener.onPageStyleChanged(PageStyle.BG_3);
                break;
            case R.id.book_reader_setting_theme_rbt_4:
                listener.onPageStyleChanged(PageStyle.BG_4);
                break;
            case R.id.book_reader_setting_theme_rbt_5:
                listener.onPageStyleChanged(PageStyle.BG_5);
                break;
            case R.id.book_reader_setting_theme_rbt_6:
                listener.onPageStyleChanged(PageStyle.BG_6);
                break;
            case R.id.book_reader_setting_theme_rbt_7:
                listener.onPageStyleChanged(PageStyle.BG_7);
                break;
            case R.id.book_reader_setting_theme_rbt_8:
                listener.onPageStyleChanged(PageStyle.BG_8);
                break;
            case R.id.book_reader_setting_theme_rbt_9:
                listener.onPageStyleChanged(PageStyle.BG_9);
                break;
        }
    }

    //==============================================================================================
    // 翻页模式
    //==============================================================================================

    private void initPageMode() {
        RadioGroup rg = findViewById(R.id.book_reader_setting_anim_rg);
        // Same seeding scheme as initTheme: -1 clears the group for a mode with no case.
        int checkedId = -1;
        switch (config.getPageMode()) {
            case SIMULATION:
                checkedId = R.id.book_reader_setting_anim_rbt_simulation;
                break;
            case COVER:
                checkedId = R.id.book_reader_setting_anim_rbt_cover;
                break;
            case SLIDE:
                checkedId = R.id.book_reader_setting_anim_rbt_slide;
                break;
            case NONE:
                checkedId = R.id.book_reader_setting_anim_rbt_none;
                break;
        }
        rg.check(checkedId);
        rg.setOnCheckedChangeListener((group, id) -> onPageModeChanged(group, id));
    }

    private void onPageModeChanged(RadioGroup group, int checkedId) {
        // Cases are in a different order from initPageMode but map each id back to the mode it was
        // seeded from.
        switch (checkedId) {
            case R.id.book_reader_setting_anim_rbt_cover:
                listener.onPageModeChanged(PageMode.COVER);
                break;
            case R.id.book_reader_setting_anim_rbt_none:
                listener.onPageModeChanged(PageMode.NONE);
                break;
            case R.id.book_reader_setting_anim_rbt_simulation:
                listener.onPageModeChanged(PageMode.SIMULATION);
                break;
            case R.id.book_reader_setting_anim_rbt_slide:
                listener.onPageModeChanged(PageMode.SLIDE);
                break;
        }
    }

    //==============================================================================================
    // 阅读器保持亮屏时间
    //==============================================================================================

    private void initWakeMode() {
        RadioGroup rg = findViewById(R.id.book_reader_setting_wake_rg);
        int checkedId = -1;
        switch (config.getScreenOnType()) {
            case SYSTEM:
                checkedId = R.id.book_reader_setting_wake_rbt_system;
                break;
            case FIVE_MIN:
                checkedId = R.id.book_reader_setting_wake_rbt_5;
                break;
            case FIFTEEN_MIN:
                checkedId = R.id.book_reader_setting_wake_rbt_15;
                break;
            case ALWAYS:
                checkedId = R.id.book_reader_setting_wake_rbt_always;
                break;
        }
        rg.check(checkedId);
        rg.setOnCheckedChangeListener((group, id) -> onWakeModeChanged(group, id));
    }

    private void onWakeModeChanged(RadioGroup group, int checkedId) {
        // Only the four known ids report a ScreenOnType; this dialog leaves storing the choice to
        // the listener, unlike volume-key paging.
        switch (checkedId) {
            case R.id.book_reader_setting_wake_rbt_15:
                listener.onScreenOnTypeChanged(ScreenOnType.FIFTEEN_MIN);
                break;
            case R.id.book_reader_setting_wake_rbt_5:
                listener.onScreenOnTypeChanged(ScreenOnType.FIVE_MIN);
                break;
            case R.id.book_reader_setting_wake_rbt_always:
                listener.onScreenOnTypeChanged(ScreenOnType.ALWAYS);
                break;
            case R.id.book_reader_setting_wake_rbt_system:
                listener.onScreenOnTypeChanged(ScreenOnType.SYSTEM);
                break;
        }
    }

    private void initOptions() {
        // Eye protection is applied to the dialog's own container here as well as through the
        // listener, so the panel itself reflects the setting as soon as it opens.
        boolean eyeProtect = ReaderSettings.getInstance().isEyeProtect();
        {
            this.eyesProguardView = this.findViewById(R.id.book_reader_setting_container);
            this.eyesProguardView.setEyeProtectionEnabled(eyeProtect);
            final CheckBox eyes = this.findViewById(R.id.book_reader_setting_eyes);
            eyes.setChecked(eyeProtect);
            eyes.setOnCheckedChangeListener((buttonView, isChecked) -> onEyeProtectChanged(buttonView, isChecked));
        }

        // text line-spacing
        LineSpacing lineSpacing = ReaderSettings.getInstance().getLineSpacing();
        {
            this.spacingView = this.findViewById(R.id.book_reader_setting_spacing);
            // The label embeds the numeric spacing field of the current LineSpacing into a
            // formatted string resource.
            this.spacingView.setText(this.getContext().getString(R.string.reader_setting_dialog_spacing, String.valueOf(lineSpacing.spacing)));
            this.spacingView.setOnClickListener(view -> onSpacingClick(view));
        }

        // 音量键翻页
        {
            CheckBox voiceKeyFlip = this.findViewById(R.id.book_reader_setting_voice_key_flip);
            voiceKeyFlip.setChecked(config.isVolumeTurnPage());
            voiceKeyFlip.setOnCheckedChangeListener((buttonView, isChecked) -> onVoiceKeyFlipChanged(buttonView, isChecked));
        }
        // 全屏
        {
            CheckBox fullScreen = this.findViewById(R.id.book_reader_setting_full_screen);
            fullScreen.setChecked(config.isFullScreen());
            fullScreen.setOnCheckedChangeListener((buttonView, isChecked) -> onFullScreenChanged(buttonView, isChecked));
        }
        // 横屏
        {
            CheckBox landscape = this.findViewById(R.id.book_reader_setting_landscape);
            landscape.setChecked(config.isLandscape());
            landscape.setOnCheckedChangeListener((buttonView, isChecked) -> onLandscapeChanged(buttonView, isChecked));
        }
    }

    private void onEyeProtectChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onEyeProtectToggled(isChecked);
        eyesProguardView.setEyeProtectionEnabled(isChecked);
    }

    private void onSpacingClick(View view) {
        // The next value is derived from the stored spacing, not the label, and is not stored
        // here; repeated taps advance only if the listener's handling updates config.
        LineSpacing lineSpacing = LineSpacing.next(ReaderSettings.getInstance().getLineSpacing());
        this.spacingView.setText(this.getContext().getString(R.string.reader_setting_dialog_spacing, String.valueOf(lineSpacing.spacing)));
        listener.onLineSpacingChanged(lineSpacing);
    }

    private void onVoiceKeyFlipChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored directly with no listener call; onKeyDown reads the setting on every key press,
        // so the change takes effect at once.
        config.setVolumeTurnPage(isChecked);
    }

    private void onFullScreenChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener handles the reader; the dialog's own window is then switched too, since it
        // is a separate window that would otherwise keep the old mode.
        listener.onFullScreenToggled(isChecked);
        activity.applyWindowMode(getWindow(), isChecked);
    }

    private void onLandscapeChanged(CompoundButton buttonView, boolean isChecked) {
        // Notifies before storing, so during onLandscapeToggled config.isLandscape() still returns
        // the previous value unless the listener changes it.
        listener.onLandscapeToggled(isChecked);
        config.setLandscape(isChecked);
    }

    //==============================================================================================
    // 阅读器设置监听
    //==============================================================================================

    public interface SettingListener {
        /**
         * Called for every touch the dialog receives, before normal dispatch.
         */
        void onTouchEvent(@NonNull MotionEvent event);

        void onLineSpacingChanged(LineSpacing lineSpacing);

        void onEyeProtectToggled(boolean isEyeProtect);

        void onPageStyleChanged(PageStyle pageStyle);

        void onPageModeChanged(PageMode pageMode);

        void onFontSizeChanged(int fontSize);

        void onScreenOnTypeChanged(ScreenOnType screenOnType);

        void onLandscapeToggled(boolean isLandscape);

        void onFullScreenToggled(boolean isFullScreen);

        /**
         * Its return value becomes onKeyDown's result for the volume-down key.
         */
        boolean onVolumeDownKey();

        boolean onVolumeUpKey();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The listener sees the event first but cannot stop it; the dialog's own views still get
        // it afterwards.
        this.listener.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Read on each key press. With volume-key paging off, or for any other key, the event
        // falls through to the default Dialog handling.
        boolean isVolumeTurnPage = ReaderSettings.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    // The listener's answer is returned as is; false reports the key as not
                    // handled.
                    return listener.onVolumeUpKey();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return listener.onVolumeDownKey();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
