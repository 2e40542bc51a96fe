/*
 * A book detail header that inflates its own layout and exposes setters for title, cover, author,
 * serial state, update time and two category labels. The chosen major and minor category ids are
 * kept in fields so the label click handlers can open a tag book list for them. The views are
 * bound in initView, which every constructor calls, so the setters can be used right after
 * construction.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.TagBookListActivity;

public class BookDetailHeaderView extends RelativeLayout {
    private TextView majorCateView;
    private TextView minorCateView;
    private ImageView coverView;
    /**
     * The category ids picked by setBookMajorCate; the click handlers read these fields, not the
     * label text.
     */
    private String majorCate;
    private String minorCate;

    public BookDetailHeaderView(Context context) {
        super(context);
        initView();
    }

    public BookDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_header, this);
        majorCateView = (TextView) findViewById(R.id.book_detail_major_cate);
        // Clicks are routed to handlers that read the stored category id at click time, so they
        // pick up the latest setBookMajorCate call.
        majorCateView.setOnClickListener((v) -> onMajorCateClick(v));
        minorCateView = (TextView) findViewById(R.id.book_detail_minor_cate);
        minorCateView.setOnClickListener((v) -> onMinorCateClick(v));
        coverView = (ImageView) findViewById(R.id.book_detail_image);
        // Raises the cover above its siblings so it casts a shadow.
        ViewCompat.setElevation(coverView, 15);
    }

    private void onMajorCateClick(View v) {
        getContext().startActivity(TagBookListActivity.createIntent(getContext(), majorCate));
    }

    private void onMinorCateClick(View v) {
        getContext().startActivity(TagBookListActivity.createIntent(getContext(), minorCate));
    }

    /**
     * Empty names are ignored, so the cover keeps whatever transition name it had.
     */
    public void setCoverTransitionName(String transitionName) {
        if (!TextUtils.isEmpty(transitionName)) {
            BookDetailActivity.setTransitionName(coverView, transitionName);
        }
    }

    /**
     * Empty covers are skipped, so the image view keeps its previous or layout-default image.
     */
    public void setBookCover(String cover) {
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.load(getContext(), cover, coverView);
        }
    }

    public void setBookTitle(String title) {
        ((TextView) findViewById(R.id.book_detail_name)).setText(title);
    }

    /**
     * Each category falls back to its alternate when the primary id is empty. Each name is chosen
     * by the same test, so it always matches the chosen id. Example: majorCate "" with
     * altMajorCate "a" stores "a" and shows altMajorCateName.
     */
    public void setBookMajorCate(String majorCate, String majorCateName,
                                 String altMajorCate, String altMajorCateName,
                                 String minorCate, String minorCateName,
                                 String altMinorCate, String altMinorCateName) {
        this.majorCate = !TextUtils.isEmpty(majorCate) ? majorCate : altMajorCate;
        // The test is on the primary id, not on the name, so an empty primary name is still used
        // whenever the primary id is present.
        majorCateName = !TextUtils.isEmpty(majorCate) ? majorCateName : altMajorCateName;
        this.minorCate = !TextUtils.isEmpty(minorCate) ? minorCate : altMinorCate;
        minorCateName = !TextUtils.isEmpty(minorCate) ? minorCateName : altMinorCateName;

        // When both resolve to the same id, the minor label is hidden so the same category is not
        // shown twice.
        if (this.majorCate != null && this.majorCate.equals(this.minorCate)) {
            this.minorCate = null;
        }

        // A label is shown only when its resolved id is non-empty; otherwise it is removed from
        // layout with GONE.
        if (TextUtils.isEmpty(this.majorCate)) {
            majorCateView.setVisibility(GONE);
        } else {
            majorCateView.setVisibility(VISIBLE);
            majorCateView.setText(majorCateName);
        }

        if (TextUtils.isEmpty(this.minorCate)) {
            minorCateView.setVisibility(GONE);
        } else {
            minorCateView.setVisibility(VISIBLE);
            minorCateView.setText(minorCateName);
        }
    }

    public void setBookSerial(boolean isSerial) {
        ((TextView) findViewById(R.id.book_detail_state)).setText(
                isSerial ? getContext().getString(R.string.common_book_serial_doing)
                        : getContext().getString(R.string.common_book_serial_done));
    }

    public void setBookAuthor(String author) {
        ((TextView) findViewById(R.id.book_detail_author)).setText(author);
    }

    /**
     * Parses the timestamp with a UTC-style pattern that has literal 'T' and 'Z', then puts the
     * formatted date into the localized update-time string.
     */
    public void setBookUpdateTime(String updated) {
        ((TextView) findViewById(R.id.book_detail_update_time))
                .setText(getContext().getString(R.string.common_update_time_format,
                        DateUtils.formatDate(updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
    }
}
