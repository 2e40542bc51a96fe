/*
 * Wraps the search page's title bar, made of a left image, a text field, a right button and a
 * clear button. It exposes setters so the host can wire up listeners and read or change the query.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;

public class SearchTitleBarView extends RelativeLayout {

    private ImageView leftImage;
    private EditText searchEdit;
    private TextView rightButton;
    private ImageView clearButton;

    public SearchTitleBarView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public SearchTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout is inflated into this view before the four lookups. The casts rely on the
        // view types declared in that layout.
        inflate(context, R.layout.view_search_title_bar, this);

        leftImage = (ImageView) findViewById(R.id.search_title_bar_left_image);
        searchEdit = (EditText) findViewById(R.id.search_title_bar_edit);
        rightButton = (TextView) findViewById(R.id.search_title_bar_right_image);
        clearButton = (ImageView) findViewById(R.id.search_title_bar_clear_button);
    }

    public void setSearchText(CharSequence text) {
        searchEdit.setText(text);
        // Moves the cursor to the end of the new text. Text must not be null, since its length is
        // read.
        searchEdit.setSelection(text.toString().length());
    }

    public CharSequence getSearchText() {
        // Returns the field's live Editable rather than a snapshot of the text.
        return searchEdit.getText();
    }

    public void addTextWatcher(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        // Removal needs the same watcher instance that was added.
        searchEdit.removeTextChangedListener(watcher);
    }

    public void setSearchOnKeyListener(TextView.OnEditorActionListener listener) {
        // Receives the field's editor actions, such as the keyboard's action key, rather than raw
        // key events.
        searchEdit.setOnEditorActionListener(listener);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setClearOnClickListener(OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

    public void setClearVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
