/*
 * Text view that counts down before calling CountDownListener.onCountDownFinished. It also calls
 * the listener early when the view is tapped. start() posts a Runnable that redraws the skip text
 * once a second, and cancel() or detaching from the window stops it. For example, after start the
 * view shows 3 at 1 s (and becomes visible), then 2 at 2 s and 1 at 3 s. At 4 s it shows 0 and
 * calls the listener.
 */
package com.dallalin.bookreader.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.ebook.reader.novel.hongyan.R;

public class CountDownView extends AppCompatTextView {

    private CountDownListener listener;
    private Runnable tick;

    /**
     * Starts at 3 on each start() and is decremented once per tick.
     */
    private int remainingSeconds;

    /**
     * Set by cancel() and onDetachedFromWindow, and no shown code clears it, so a tick that has
     * already been queued returns without doing anything.
     */
    private boolean cancelled = false;

    /**
     * Makes start() ignore repeat calls while a countdown is in progress. It becomes false at zero
     * or on cancel.
     */
    private boolean running = false;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(CountDownListener listener) {
        if (running) {
            return;
        }
        this.listener = listener;
        setOnClickListener(this::onViewClicked);
        this.remainingSeconds = 3;
        scheduleTick();
    }

    /**
     * A tap stops the pending tick and finishes right away, skipping the rest of the countdown.
     */
    private void onViewClicked(View v) {
        removeCallbacks(tick);
        if (listener != null) {
            listener.onCountDownFinished();
        }
    }

    private void scheduleTick() {
        running = true;
        postDelayed(tick = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                setText(getResources().getString(R.string.splash_skip_ad_format, remainingSeconds));
                if (remainingSeconds == 0) {
                    running = false;
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                } else {
                    if (remainingSeconds == 3) {
                        setVisibility(VISIBLE);
                    }
                    // The next tick is posted before the decrement, but it runs a second later, so
                    // it sees the decremented value.
                    postDelayed(this, 1000);
                    remainingSeconds--;
                }
            }
        }, 1000);
    }

    public void cancel() {
        removeCallbacks(tick);
        this.cancelled = true;
        running = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops ticks when the view leaves the window, so the listener is not called for a view that
     * is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        this.cancelled = true;
        super.onDetachedFromWindow();
    }

    /**
     * CountDownListener
     */
    public interface CountDownListener {

        void onCountDownFinished();
    }
}
