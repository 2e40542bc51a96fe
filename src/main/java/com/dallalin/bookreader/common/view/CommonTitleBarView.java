/*
 * Title bar that inflates a layout into itself and keeps references to five child views: a left
 * image, a title, a search field and two right images. Every constructor funnels into initViews,
 * so these references are set before any setter runs. Setting a title or an image resource also
 * forces that child visible, while the visibility setters call setVisibility only when the value
 * actually changes. Click listeners are handed straight to the child views.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;

public class CommonTitleBarView extends RelativeLayout {
    private ImageView leftImage, rightImage, rightImage2;
    private TextView titleView, searchView;


    public CommonTitleBarView(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    /**
     * RelativeLayout has its four-argument constructor only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below resolve within this bar.
        inflate(context, R.layout.view_common_title_bar, this);
        this.leftImage = findViewById(R.id.common_title_bar_left_image);
        this.titleView = findViewById(R.id.common_title_bar_title);
        this.searchView = findViewById(R.id.common_title_bar_search);
        this.rightImage = findViewById(R.id.common_title_bar_right_image);
        this.rightImage2 = findViewById(R.id.common_title_bar_right_image_2);
    }

    public void setTitle(CharSequence text) {
        // Setting text makes the title visible even if setTitleVisibility hid it earlier.
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
    }

    public void setTitleVisibility(int visibility) {
        // Comparing first skips a redundant setVisibility call; the value is expected to be
        // VISIBLE, INVISIBLE or GONE.
        if (this.titleView.getVisibility() != visibility) {
            this.titleView.setVisibility(visibility);
        }
    }

    public void setSearchVisibility(int visibility) {
        if (this.searchView.getVisibility() != visibility) {
            this.searchView.setVisibility(visibility);
        }
    }

    public void setSearchOnClickListener(OnClickListener l) {
        searchView.setOnClickListener(l);
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        // Like setTitle, assigning an image undoes any earlier hiding of this view.
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(resId);
    }

    public void setLeftImageVisibility(int visibility) {
        if (this.leftImage.getVisibility() != visibility) {
            this.leftImage.setVisibility(visibility);
        }
    }


    public void setLeftImageOnClickListener(OnClickListener l) {
        this.leftImage.setOnClickListener(l);
    }

    public void setRightImageResource(@DrawableRes int resId) {
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    public void setRightImageVisibility(int visibility) {
        if (this.rightImage.getVisibility() != visibility) {
            this.rightImage.setVisibility(visibility);
        }
    }


    public void setRightImageOnClickListener(OnClickListener l) {
        this.rightImage.setOnClickListener(l);
    }

    public void setRightImage2Resource(@DrawableRes int resId) {
        // Same rule as the other image setters: a new resource makes the second right image
        // visible.
        this.rightImage2.setVisibility(VISIBLE);
        rightImage2.setImageResource(resId);
    }

    public void setRightImage2Visibility(int visibility) {
        if (this.rightImage2.getVisibility() != visibility) {
            this.rightImage2.setVisibility(visibility);
        }
    }

    public void setRightImage2OnClickListener(OnClickListener l) {
        this.rightImage2.setOnClickListener(l);
    }
}
