/*
 * Button whose background is a filled rectangle in a chosen color, rounded with a 20dp corner
 * radius. The background is a StateListDrawable holding one custom drawable under the enabled
 * state. Each color change builds a new drawable, and onLayout resizes the current one to the
 * button's width and height so that it fills the view.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class RoundCornerButton extends AppCompatButton {

    /**
     * Opaque black by default (full alpha in ARGB) until setButtonBgColor is called.
     */
    private int backgroundColor = 0xFF000000;
    private RoundCornerDrawable drawable = null;
    /**
     * Stays 0 for the one-argument constructor, which also skips updateBackground; such a button
     * keeps its theme background until a color is set, and then draws square corners.
     */
    private float cornerRadius = 0;

    public RoundCornerButton(Context context) {
        super(context);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = dpToPx(context, 20);
        updateBackground();
    }

    /**
     * Rounds to the nearest pixel: 20dp at density 1.33 gives 26.6 + 0.5 = 27.1, truncated to 27.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (drawable != null) {
            drawable.setSize(right - left, bottom - top);
        }
    }

    public void setButtonBgColor(@ColorInt int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        this.drawable = new RoundCornerDrawable(backgroundColor, cornerRadius);
        // Called from the constructor before layout, so width and height are usually 0 here;
        // onLayout later sets the real size.
        drawable.setSize(this.getWidth(), this.getHeight());

        StateListDrawable listDrawable = new StateListDrawable();
        // Only the enabled state has an entry, so a disabled button matches no state and shows no
        // background.
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
        setBackgroundDrawable(listDrawable);
    }

    private static class RoundCornerDrawable extends Drawable {
        final int color;
        final float radius;
        final Paint paint;
        private RectF bounds;

        RoundCornerDrawable(int color, float radius) {
            this.color = color;
            this.radius = radius;
            this.paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            this.bounds = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (this.radius == 0) {
                canvas.drawRect(this.bounds, this.paint);
            } else {
                canvas.drawRoundRect(this.bounds, radius, radius, paint);
            }
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        /**
         * Drawing uses only this RectF, not the Drawable's own bounds, so the size must come
         * through this method.
         */
        public void setSize(int width, int height) {
            this.bounds.left = 0;
            this.bounds.top = 0;
            this.bounds.right = width;
            this.bounds.bottom = height;
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
