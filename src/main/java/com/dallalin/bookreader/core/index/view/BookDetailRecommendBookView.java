/*
 * One recommended-book tile that inflates its own layout with a cover image and text rows for
 * name, author and latest chapter. Each setter looks up its child view by id on every call and
 * fills it. Every constructor inflates the layout before returning, so the setters can be used
 * right away.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.utils.ImageLoader;

public class BookDetailRecommendBookView extends RelativeLayout {
    public BookDetailRecommendBookView(Context context) {
        super(context);
        initView();
    }

    public BookDetailRecommendBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailRecommendBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookDetailRecommendBookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflating into this view makes the layout's views its children; the cover gets elevation so
     * it casts a shadow.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_recommend_book, this);
        View image = findViewById(R.id.book_detail_recommend_book_image);
        ViewCompat.setElevation(image, 15);
    }

    /**
     * Unlike the header view, there is no empty check here; the image string goes straight to
     * ImageLoader.
     */
    public void setImage(String image) {
        ImageView imageView = (ImageView) findViewById(R.id.book_detail_recommend_book_image);
        ImageLoader.load(getContext(), image, imageView);
    }

    /**
     * Like the other text setters, this looks up the child by id on each call instead of keeping a
     * reference.
     */
    public void setBookName(String title) {
        ((TextView)findViewById(R.id.book_detail_recommend_book_name)).setText(title);
    }

    public void setAuthor(String author) {
        ((TextView)findViewById(R.id.book_detail_recommend_book_author)).setText(author);
    }

    public void setChapter(String chapter) {
        ((TextView)findViewById(R.id.book_detail_recommend_book_chapter)).setText(chapter);
    }
}
