/*
 * Shows the search page's list of past searches as one text row per entry, and lets the user tap a
 * row or clear them all. setData and addSearchHistory change the in-memory list, and
 * refreshHistoryViews then rebuilds the rows from it. The clear button and each new entry go
 * through SearchManager with that same list. A row tap hands the row's text to the
 * OnItemClickListener set by the caller.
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
import com.dallalin.bookreader.core.index.data.model.SearchHistory;

import java.util.LinkedList;

/**
 * @class: SearchHistoryView
 *
 * @description:
 * 搜索首页 - 搜索历史界面
 *
 */
public class SearchHistoryView extends LinearLayout {

    /**
     * Working copy of the entries in display order. It is the list object handed to SearchManager,
     * so the rows are rebuilt from whatever that call leaves in it.
     */
    private LinkedList<SearchHistory> history = new LinkedList<>();

    private LayoutInflater inflater;
    private LinearLayout historyContainer;

    private OnItemClickListener itemClickListener;

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout as children. That must happen before
     * the two findViewById calls, or they find nothing and setOnClickListener fails. The inflater
     * is kept for rows added later.
     */
    private void initView() {
        inflater = LayoutInflater.from(getContext());

        inflate(getContext(), R.layout.view_search_history, this);

        findViewById(R.id.search_history_clean).setOnClickListener(this::onClearClick);
        historyContainer = (LinearLayout) findViewById(R.id.search_history_list);

    }

    /**
     * SearchManager works on the list first, then every row is dropped and the whole section is
     * hidden.
     */
    private void onClearClick(View view) {
        SearchManager.getInstance().clearHistory(history);

        historyContainer.removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Reuses existing child rows by position and inflates only the missing ones. With 3 entries
     * and 5 rows already present, rows 0 to 2 are rewritten and rows 3 and 4 are removed.
     */
    private void refreshHistoryViews() {
        for (int i = 0; i < history.size(); i++) {
            SearchHistory item = history.get(i);

            View existsView = historyContainer.getChildAt(i);
            if (existsView == null) {
                existsView = inflater.inflate(R.layout.view_search_history_item, historyContainer, false);
                historyContainer.addView(existsView);
            }

            TextView textView = (TextView) existsView.findViewById(R.id.search_history_item_text);
            // The tag carries the text that onHistoryItemClick casts back to String and reports.
            textView.setTag(item.getDisplayText());
            textView.setText(item.getDisplayText());
            textView.setOnClickListener(this::onHistoryItemClick);

            View divider = existsView.findViewById(R.id.search_history_item_divider);
            // Only the last row hides its divider: with 3 entries, i = 2 gives 2 + 1 == 3.
            divider.setVisibility(i + 1 == history.size() ? GONE : VISIBLE);

        }
        // rows past the end of a shorter list are dropped
        if (historyContainer.getChildCount() > history.size()) {
            historyContainer.removeViews(history.size(), historyContainer.getChildCount() - history.size());
        }
    }

    private void onHistoryItemClick(View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick((String) view.getTag());
        }
    }

    /**
     * A null or empty list only hides the view and returns, leaving the stored entries and rows as
     * they were. Otherwise the entries are copied into the working list before the rows are
     * rebuilt.
     */
    public void setData(LinkedList<SearchHistory> list) {

        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return ;
        }
        history.clear();
        history.addAll(list);
        setVisibility(VISIBLE);

        refreshHistoryViews();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /*
    即时更新历史
     */
    public void addSearchHistory(String text) {
        // This local shadows the field, hence this.history in the next call. The timestamp is the
        // moment of adding.
        SearchHistory history = new SearchHistory(text, System.currentTimeMillis());
        SearchManager.getInstance().addHistory(this.history, history);

        setVisibility(VISIBLE);
        refreshHistoryViews();
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
