/*
 * A linear container for the reader's top title bar. Every constructor inflates the bar layout
 * into itself and loads a slide-in and a slide-out animation, with the slide-out cut to 200 ms.
 * The hosting screen shows and hides the bar through toggleVisibility and hide. It wires the
 * download, bookmark, cover and auto buttons by passing listeners, which are set on views found by
 * id in the inflated layout. The left image is wired here and asks the hosting reader activity to
 * confirm exit, so the view must be created with that activity as its context.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;

/**
 * @ClassName BookReaderTopMenuView
 * @Description 顶部的菜单View的容器
 */
public class BookReaderTopMenuView extends LinearLayout {

    private Animation showAnimation;
    private Animation hideAnimation;

    public BookReaderTopMenuView(Context context) {
        super(context);
        init();
    }

    public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderTopMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from each constructor, so the bar's child views exist before any setter below calls
     * findViewById; every setter relies on this having run.
     */
    private void init() {
        View.inflate(getContext(), R.layout.view_book_reader_title_bar, this);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
        hideAnimation.setDuration(200);
        findViewById(R.id.book_reader_title_bar_left_image).setOnClickListener(this::onLeftImageClick);
    }

    /**
     * The cast ties the view to BookReaderActivity: with any other context, the click throws
     * ClassCastException.
     */
    private void onLeftImageClick(View view) {
        ((BookReaderActivity)getContext()).confirmExit();
    }

    public void toggleVisibility() {
        // Only VISIBLE counts as shown, so a bar that is INVISIBLE or GONE takes the showing
        // branch. Hiding starts the slide-out before going GONE, and showing makes the view
        // visible before starting the slide-in.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnimation);
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
        }
    }

    /**
     * Guards the toggle, so calling hide on a bar that is not VISIBLE neither replays the
     * slide-out nor shows the bar.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            toggleVisibility();
        }
    }

    /**
     * 设置下载按钮的点击事件
     *
     * @param onClickListener
     */
    public void setDownloadOnClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.book_reader_title_bar_download).setOnClickListener(onClickListener);
    }

    /**
     * 设置书签按钮的点击事件
     *
     * @param onClickListener
     */
    public void setBookmarkOnClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.book_reader_title_bar_bookmark).setOnClickListener(onClickListener);
    }

    /**
     * 设置封面按钮的点击事件
     *
     * @param onClickListener
     */
    public void setCoverOnClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.book_reader_title_bar_cover).setOnClickListener(onClickListener);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden cover button keeps its slot in the layout.
     */
    public void setCoverButtonVisible(boolean visible) {
        findViewById(R.id.book_reader_title_bar_cover)
                .setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置自动阅读按钮的点击事件
     *
     * @param onClickListener
     */
    public void setAutoOnClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.book_reader_title_bar_auto).setOnClickListener(onClickListener);
    }

    /**
     * 设置书籍信息来源网址
     *
     * @param linkUrl 书籍信息来源网址
     */
    public void setLinkUrl(String linkUrl) {
        ((TextView) findViewById(R.id.book_reader_title_bar_link_url))
                .setText(getContext().getResources().getString(
                        R.string.reader_page_loader_format_source_url, linkUrl));
    }
}
