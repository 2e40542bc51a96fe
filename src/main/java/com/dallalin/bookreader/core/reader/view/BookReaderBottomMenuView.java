/*
 * Lays out the reader's bottom bar: the current chapter title, a page seek bar with an "n/total"
 * label, a day/night button whose text and icon follow ReaderSettings, and a subscribe view. The
 * other buttons have no behaviour of their own; each setter hands a click listener straight to one
 * child view. A page jump reaches the ChapterChangedListener only when the user lets go of the
 * seek bar, not on every progress step. toggleMenu and hide slide the whole bar in or out with a
 * 200 ms slide-out.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.view.SubscribeView;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;

import java.util.Locale;

/**
 * 书籍底部菜单栏
 */
public class BookReaderBottomMenuView extends LinearLayout {
    private SubscribeView subscribeView;
    private TextView chapterText;
    private SeekBar seekBar;
    private TextView pageProgressText;
    private TextView nightModeText;
    
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    
    private ChapterChangedListener pageListener;
    
    public BookReaderBottomMenuView(Context context) {
        super(context);
        initView();
    }
    
    public BookReaderBottomMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public BookReaderBottomMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    
    private void initView() {
        // Children of the inflated layout stack top to bottom.
        setOrientation(VERTICAL);
        
        inflate(getContext(), R.layout.view_book_reader_bottom_bar, this);
        
        subscribeView = findViewById(R.id.subscribe_view);
        subscribeView.setMode(false);

        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        // Overrides the resource duration, so hiding always takes 200 ms.
        slideOutAnimation.setDuration(200);
        
        chapterText = findViewById(R.id.book_reader_bottom_bar_current_chapter);
        pageProgressText = findViewById(R.id.book_reader_bottom_bar_page_progress_text);
        
        seekBar = findViewById(R.id.book_reader_bottom_bar_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based and the label one-based: with max 9 and progress 0 it
                // reads 1/10. It also fires for changes made in code, so setSeekBarProgress
                // refreshes the label whenever it changes the value.
                pageProgressText.setText(String.format(Locale.getDefault(), "%1$d/%2$d", progress + 1, seekBar.getMax() + 1));
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reporting only on release means one drag produces a single jump, to the page
                // under the thumb when it is let go.
                if (pageListener != null) {
                    pageListener.onPageChanged(seekBar.getProgress());
                }
            }
        });
        
        nightModeText = findViewById(R.id.book_reader_bottom_bar_night);
        updateNightModeText();
    }
    
    public void updateNightModeText() {
        // In night mode the day text and daytime icon are shown, and the night ones otherwise.
        // Nothing refreshes this on its own, so callers must call it after night mode changes.
        if (ReaderSettings.getInstance().isNightMode()) {
            nightModeText.setText(R.string.reader_bottom_bar_day);
            Drawable topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_reader_bottom_daytime);
            // The icon sits above the text at its intrinsic size.
            nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else {
            nightModeText.setText(R.string.reader_bottom_bar_night);
            Drawable topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_reader_bottom_night);
            nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        }
    }
    
    public void refreshSubscribeView() {
        if (subscribeView != null) {
            subscribeView.refresh();
        }
    }
    
    public void setSubscribeViewOnClickListener(@Nullable OnClickListener listener) {
        subscribeView.setOnClickListener(listener);
    }
    
    public void setLastChapterOnClickListener(@Nullable OnClickListener listener) {
        // The child is looked up on every call; passing null clears its handler.
        findViewById(R.id.book_reader_bottom_bar_last_chapter).setOnClickListener(listener);
    }
    
    public void setNextChapterOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.book_reader_bottom_bar_next_chapter).setOnClickListener(listener);
    }
    
    public void setCatalogOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.book_reader_bottom_bar_catalog).setOnClickListener(listener);
    }
    
    public void setSourceOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.book_reader_bottom_bar_sources).setOnClickListener(listener);
    }
    
    public void setSettingOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.book_reader_bottom_bar_setting).setOnClickListener(listener);
    }
    
    public void setListenOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.book_reader_bottom_bar_listen).setOnClickListener(listener);
    }
    
    public void setNightModeOnClickListener(@Nullable OnClickListener listener) {
        nightModeText.setOnClickListener(listener);
    }
    
    public void toggleMenu() {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and gets the
        // slide-in.
        if (getVisibility() == VISIBLE) {
            startAnimation(slideOutAnimation);
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            startAnimation(slideInAnimation);
        }
    }
    
    public void hide() {
        // Only a visible bar is toggled, so hide never makes a hidden bar appear.
        if (getVisibility() == VISIBLE) {
            toggleMenu();
        }
    }

    public void setSeekBarMax(int pageCount, boolean enabled) {
        // Max is the last zero-based page index: 10 pages give max 9, while 0 or 1 page both give
        // 0 instead of a negative value.
        seekBar.setMax(Math.max(0, pageCount - 1));
        // Always back to the first page; callers set the real page afterwards with
        // setSeekBarProgress.
        seekBar.setProgress(0);
        seekBar.setEnabled(enabled);
    }
    
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }
    
    public void setChapter(String chapter) {
        chapterText.setText(chapter);
    }
    
    public void setOnChapterChangedListener(ChapterChangedListener listener) {
        pageListener = listener;
    }
    
    public interface ChapterChangedListener {
        /**
         * pagePos is the zero-based seek bar progress at release.
         */
        void onPageChanged(int pagePos);
    }
}
