/*
 * A vertical section with a label and up to four recommendation tiles taken from the inflated
 * layout, plus a "more" control. setData hides everything first and then fills and shows one tile
 * per book, in list order. Clicking a tile opens the book detail screen and passes the tile's
 * cover image for a shared-element transition under a fixed transition name.
 */
package com.dallalin.bookreader.core.index.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.BookInfo;

import java.util.List;

public class BookDetailRecommendView extends LinearLayout {
    public BookDetailRecommendView(Context context) {
        super(context);
        initView();
    }

    public BookDetailRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this layout, so the four tiles, label and more control become children
        // that later calls find by id.
        inflate(getContext(), R.layout.view_book_detail_recommend, this);
    }

    public void setLabel(String label) {
        ((TextView)findViewById(R.id.book_detail_recommend_label)).setText(label);
    }

    public void setData(List<BookInfo> books) {
        // Resets the whole section and all four tiles, so leftovers from an earlier call never
        // stay visible.
        setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_1).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_2).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_3).setVisibility(GONE);
        findViewById(R.id.book_detail_recommend_4).setVisibility(GONE);

        // A null or empty list leaves the section hidden.
        if (books == null || books.isEmpty()) {
            return;
        }

        setVisibility(VISIBLE);
        int maxCount = 4;
        // Caps the count at four, for example seven books fill tiles 1 to 4, and two books fill
        // tiles 1 and 2 while 3 and 4 stay hidden.
        int size = books.size() > maxCount ? maxCount : books.size();
        for (int i = 0; i < size; i++) {
            final BookInfo book = books.get(i);
            BookDetailRecommendBookView view = null;
            // Maps each index to its fixed tile id; because size is at most four, the default
            // branch would only run if maxCount were raised.
            switch (i) {
                case 0:
                    view = (BookDetailRecommendBookView)findViewById(R.id.book_detail_recommend_1);
                    view.setVisibility(VISIBLE);
                    break;
                case 1:
                    view = (BookDetailRecommendBookView)findViewById(R.id.book_detail_recommend_2);
                    view.setVisibility(VISIBLE);
                    break;
                case 2:
                    view = (BookDetailRecommendBookView)findViewById(R.id.book_detail_recommend_3);
                    view.setVisibility(VISIBLE);
                    break;
                case 3:
                    view = (BookDetailRecommendBookView)findViewById(R.id.book_detail_recommend_4);
                    view.setVisibility(VISIBLE);
                    break;
                default:
                    return;
            }
            view.setImage(book.cover);
            view.setBookName(book.getDisplayTitle());
            view.setAuthor(book.getDisplayAuthor());
            view.setChapter(book.getDisplayLastChapter());
            // book is a final per-iteration local, so each listener captures its own book.
            view.setOnClickListener((v) -> onBookClick(book, v));
        }
    }

    /**
     * Casts the context to Activity, so this view must be hosted in an Activity context; the
     * clicked tile's cover image is the transition source.
     */
    private void onBookClick(final BookInfo book, View bookView) {
        BookDetailActivity.startWithTransitionName((Activity) getContext(),
                book._id, book.author, book.cover,
                (ImageView)bookView.findViewById(R.id.book_detail_recommend_book_image),
                BookDetailActivity.TRANSITION_NAME_BOOK_COVER_2);
    }

    /**
     * The listener goes on the more control, not on this section.
     */
    public void setMoreOnClickListener(OnClickListener listener) {
        findViewById(R.id.book_detail_recommend_book_more).setOnClickListener(listener);
    }

    /**
     * Hidden uses GONE, so the control takes no space.
     */
    public void setMoreVisible(boolean visible) {
        findViewById(R.id.book_detail_recommend_book_more).setVisibility(visible ? VISIBLE : GONE);
    }
}
