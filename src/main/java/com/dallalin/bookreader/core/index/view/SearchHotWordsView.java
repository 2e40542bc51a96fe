/*
 * Shows the hot search words five at a time and moves to the next five when the change button is
 * pressed. setData stores the word list and resumes from the offset SearchManager returns.
 * renderHotWords fills the wrap layout and writes the advanced offset back, so the next page
 * starts where the last one ended. A word tap reports that word's text to the OnItemClickListener.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.search.SearchManager;
import com.dallalin.bookreader.core.index.data.model.SearchHotWord;

import java.util.List;

/**
 * @class: SearchHotWordsView
 *
 * @description:
 * 搜索首页 - 热门搜索界面
 *
 */
public class SearchHotWordsView extends LinearLayout {

    private static final int WORDS_PER_PAGE = 5;

    private WrapLayout wrapLayout;

    private LayoutInflater inflater;

    private List<SearchHotWord> hotWords;
    /**
     * Index of the next word to show. It grows by five per render and is read modulo wordCount.
     */
    private int pageOffset;
    private int wordCount;

    private OnItemClickListener itemClickListener;

    public SearchHotWordsView(Context context) {
        super(context);
        initView();
    }

    public SearchHotWordsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHotWordsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchHotWordsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());

        inflate(getContext(), R.layout.view_search_hot_words, this);

        findViewById(R.id.search_hot_words_change).setOnClickListener(this::onChangeClick);
        wrapLayout = (WrapLayout) findViewById(R.id.search_hot_words_wrap_layout);

    }

    private void onChangeClick(View view) {
        // nothing to page through before setData brings the first words
        if (hotWords != null) {
            renderHotWords();
        }
    }

    /**
     * The end is fixed before the loop, so exactly five words are shown even though pageOffset
     * rises inside it, and i % wordCount wraps around the list. With 7 words and pageOffset 5,
     * indices 5, 6, 0, 1, 2 are shown and pageOffset becomes 10. With fewer than five words, some
     * repeat on one page.
     */
    private void renderHotWords() {

        wrapLayout.removeAllViews();

        int end = pageOffset + WORDS_PER_PAGE;
        for (int i = pageOffset; i < end; i++) {
            SearchHotWord hotWord = hotWords.get(i % wordCount);
            addHotWordView(hotWord);
            pageOffset++;
        }

        SearchManager.getInstance().setIndex(pageOffset);
    }

    private void addHotWordView(SearchHotWord hotWord) {

        // Each word gets a fresh view, since removeAllViews dropped the previous page.
        TextView textView = (TextView) inflater.inflate(R.layout.view_search_hot_words_item, wrapLayout, false);

        textView.setTag(hotWord.getDisplayText());
        textView.setText(hotWord.getDisplayText());
        textView.setOnClickListener(this::onHotWordClick);

        wrapLayout.addView(textView);
    }

    private void onHotWordClick(View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick((String) view.getTag());
        }
    }

    public void setData(List<SearchHotWord> hotWords) {

        if (hotWords == null || hotWords.isEmpty()) {
            setVisibility(GONE);
            return ;
        }

        setVisibility(VISIBLE);

        this.hotWords = hotWords;
        // Cached for the modulo in renderHotWords. setData keeps the caller's list object itself
        // rather than a copy, so this count must match that list's size.
        wordCount = hotWords.size();
        //读取上次结束点
        pageOffset = SearchManager.getInstance().getIndex();

        renderHotWords();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
