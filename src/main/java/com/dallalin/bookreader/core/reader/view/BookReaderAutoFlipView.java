/*
 * Turns pages automatically: a progress bar fills over one interval, then the
 * AutoFlipChangedListener is told, and the same countdown runs again. The interval in milliseconds
 * is read from ReaderSettings and written back whenever a speed button moves it by one second. A
 * non-null flipTimer is the only flipping state, and start and stop act only while the view is
 * visible. Opening the menu pauses the countdown and closing it resumes it; quit stops it and
 * hides both the menu and the view.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;

public class BookReaderAutoFlipView extends FrameLayout {
    private ProgressBar progressBar;
    private View menuView;
    private ImageView speedPlusButton;
    private ImageView speedMinusButton;
    private TextView speedText;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private int intervalMs;
    private CountDownTimer flipTimer;

    public BookReaderAutoFlipView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderAutoFlipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Read before inflating; updateSpeedViews below shows it in whole seconds.
        intervalMs = ReaderSettings.getInstance().getAutoFlipTime();

        inflate(getContext(), R.layout.view_book_reader_auto_flip, this);

        progressBar = findViewById(R.id.book_reader_auto_flip_progress_bar);
        menuView = findViewById(R.id.book_reader_auto_flip_menu);
        speedPlusButton = findViewById(R.id.book_reader_auto_flip_speed_plus);
        speedPlusButton.setOnClickListener(this::increaseSpeed);
        speedMinusButton = findViewById(R.id.book_reader_auto_flip_speed_minus);
        speedMinusButton.setOnClickListener(this::decreaseSpeed);
        speedText = findViewById(R.id.book_reader_auto_flip_speed_text);

        findViewById(R.id.book_reader_auto_flip_speed_quit).setOnClickListener(this::onQuitClick);

        updateSpeedViews();

        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        // The slide-out always runs for 200 ms, whatever the animation resource says.
        slideOutAnimation.setDuration(200);
    }

    private void increaseSpeed(View view) {
        // Adds one second to the interval, so pages turn less often, and saves it at once. No
        // bound is checked here; the limits come only from updateSpeedViews disabling the buttons.
        // A timer already built keeps its original length; startAutoFlip builds the next one with
        // the new value.
        intervalMs += 1000;

        ReaderSettings.getInstance().setAutoFlipTime(intervalMs);

        updateSpeedViews();
    }

    private void decreaseSpeed(View view) {
        // Removes one second, so pages turn more often; the same saving and bound rules as
        // increaseSpeed apply.
        intervalMs -= 1000;

        ReaderSettings.getInstance().setAutoFlipTime(intervalMs);

        updateSpeedViews();
    }

    private void onQuitClick(View view) {
        quit(true);
    }

    private void updateSpeedViews() {
        // Plus stays enabled below 15000 ms and minus above 3000 ms, so one-second steps keep a
        // whole-second interval between 3000 and 15000. For example, at 14000 plus gives 15000 and
        // then disables itself.
        speedPlusButton.setEnabled(intervalMs < 15000);
        speedMinusButton.setEnabled(intervalMs > 3000);

        // Integer division, so 3500 ms would show as 3.
        speedText.setText(String.valueOf(intervalMs / 1000));
    }

    public void show() {
        // Visibility must be set first, because startAutoFlip returns early unless the view is
        // showing.
        setVisibility(VISIBLE);

        startAutoFlip();
    }

    public void startAutoFlip() {
        // Returning while a timer exists keeps two countdowns from running at once.
        if (!isShowingFlip() || isFlipping()) {
            return;
        }

        progressBar.setProgress(0);
        progressBar.setMax(intervalMs);

        // Ticks every 50 ms and shows elapsed time: with a 5000 ms interval and 1200 ms left, the
        // bar stands at 3800 of 5000.
        flipTimer = new CountDownTimer(intervalMs, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress(intervalMs - (int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Turns no page when the view has been hidden or flipTimer cleared before the
                // finish arrived.
                if (!isShowingFlip() || !isFlipping()) {
                    return;
                }

                progressBar.setProgress(intervalMs);

                if (flipListener != null) {
                    flipListener.onAutoFlipChanged();
                }

                // Restarting the same timer loops with its original length. The null check covers
                // a listener that stopped flipping (for example through quit) during
                // onAutoFlipChanged.
                if (flipTimer != null) {
                    flipTimer.start();
                }
            }
        };

        flipTimer.start();
    }

    public void stopAutoFlip() {
        // Stopping only works while visible, which is why quit calls it before hiding the view.
        if (!(isShowingFlip() && isFlipping())) {
            return;
        }

        flipTimer.cancel();
        // Clearing the field is what makes isFlipping false again.
        flipTimer = null;
    }

    public void restartFlip() {
        stopAutoFlip();
        startAutoFlip();
    }

    public void quit(boolean showHint) {
        stopAutoFlip();

        // The menu is hidden too, so the next show starts with it closed and the countdown
        // running.
        menuView.setVisibility(GONE);
        setVisibility(GONE);

        if (showHint) {
            ToastUtils.show(getContext().getString(R.string.reader_auto_flip_quit));
        }
    }

    public void toggleMenu() {
        if (!isShowingFlip()) {
            return;
        }

        // The slide-out starts before GONE so the parent keeps drawing the menu while it animates
        // away. When opening, the menu is made visible before the slide-in so the animation can be
        // seen.
        if (isMenuShown()) {
            menuView.startAnimation(slideOutAnimation);
            menuView.setVisibility(GONE);

            // Closing the menu resumes the countdown from zero progress; opening it pauses the
            // countdown.
            startAutoFlip();
        } else {
            menuView.setVisibility(VISIBLE);
            menuView.startAnimation(slideInAnimation);

            stopAutoFlip();
        }
    }

    public boolean isFlipping() {
        return flipTimer != null;
    }

    public boolean isShowingFlip() {
        return getVisibility() == VISIBLE;
    }

    public boolean isMenuShown() {
        // A menu left VISIBLE inside a hidden overlay does not count as shown.
        return isShowingFlip() && menuView.getVisibility() == VISIBLE;
    }

    private AutoFlipChangedListener flipListener;

    public void setOnAutoFlipChangedListener(AutoFlipChangedListener listener) {
        flipListener = listener;
    }

    public interface AutoFlipChangedListener {
        void onAutoFlipChanged();
    }
}
