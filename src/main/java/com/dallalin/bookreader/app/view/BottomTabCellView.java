/*
 * Inflates the layout for one bottom tab, sets its icon and label from the BottomTabCellView
 * styled attributes, and keeps a reference to a flag view that BottomTabBarView shows or hides
 * through setFlagGone. Selection state uses the inherited setSelected. Its child views react
 * through whatever the inflated layout defines.
 */
package com.dallalin.bookreader.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.AppStyleables;

/**
 * 底部的选项卡里的一项
 */
public class BottomTabCellView extends FrameLayout {

    /**
     * Looked up once in initView. setFlagGone only toggles it between GONE and VISIBLE.
     */
    private View flagView;

    public BottomTabCellView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab_cell, this, true);
        ImageView imgBottomTab = (ImageView) findViewById(R.id.bottom_tab_cell_img);
        TextView textView = (TextView) findViewById(R.id.bottom_tab_cell_text);
        flagView = findViewById(R.id.bottom_tab_cell_flag);

        // With no attribute set, as from the one-argument constructor, the cell keeps the layout's
        // default icon and text.
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, AppStyleables.styleable.BottomTabCellView);
            // Index 0 is the icon resource and index 1 is the label, matching the order of the
            // styleable array. An icon id of 0 means none was given, so the image is left alone.
            int iconId = attr.getResourceId(0, 0);
            String text = attr.getString(1);
            // In the layout editor's preview the attribute values are not applied, so the preview
            // shows the layout defaults.
            if (!isInEditMode() && text != null) {
                textView.setText(text);
            }

            if (!isInEditMode() && iconId > 0) {

                imgBottomTab.setImageResource(iconId);

            }
            // Hands the TypedArray back for reuse. It must not be read after this.
            attr.recycle();
        }
    }

    public void setFlagGone(boolean isGone) {
        flagView.setVisibility(isGone ? GONE : VISIBLE);
    }

}
