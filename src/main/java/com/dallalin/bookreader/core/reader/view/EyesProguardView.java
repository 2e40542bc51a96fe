/*
 * A frame container that can paint a translucent tint over its children after they draw. Switching
 * the setting on or off redraws the view at once. The tint always uses level 30.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @ClassName EyesProguardView
 * @Description 保护眼睛的View容器
 */
public class EyesProguardView extends FrameLayout {

    private boolean eyeProtectionEnabled;

    public EyesProguardView(Context context) {
        super(context);
    }

    public EyesProguardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EyesProguardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EyesProguardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * invalidate makes dispatchDraw run again, so the change shows without waiting for another
     * redraw.
     */
    public void setEyeProtectionEnabled(boolean enabled) {
        eyeProtectionEnabled = enabled;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the colour lands on top of them rather than under them.
        super.dispatchDraw(canvas);
        if (eyeProtectionEnabled) {
            canvas.drawColor(tintColorForLevel(30));
        }
    }

    /**
     * Tint color for a protection level, clamped to [10 - 80].
     */
    private static int tintColorForLevel(int value) {
        if (value < 10)
            value = 10;
        else if (value > 80)
            value = 80;
        // Example: level 30 gives weight 30/80 = 0.375, so after truncation the tint is alpha 67,
        // red 128, green 116, blue 37. Level 5 is raised to 10, and 100 is cut to 80, which gives
        // weight 1, alpha 180, red 10, green 10, blue 0.
        float weight = ((float) value) / 80;
        return Color.argb( (int) (180 * weight), (int) (200 - 190 * weight), (int) (180 - 170 * weight), (int) (60 - 60 * weight) );
    }
}
