/*
 * Banner image that starts a Google Play subscription when tapped while visible. The image spans
 * the width, and its height scales with screen width at 80 pixels per 375 pixels of width, with a
 * small elevation. updateVisibility hides the banner for subscribed users and must be called by
 * the host, as subscription changes are not observed here.
 */
package com.dallalin.bookreader.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.googleplay.GooglePlayManager;

public class SubscribeBanner extends FrameLayout {

    public SubscribeBanner(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setOnClickListener((view) -> {
            handleClick(view);
        });
    }

    private void handleClick(View view) {
        if (getVisibility() == VISIBLE) {
            // Casts the context to Activity, so the banner must be inflated with an Activity
            // context or this throws ClassCastException.
            GooglePlayManager.getInstance().startSubscription((Activity) getContext());
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe_banner, this);
        ImageView iv = findViewById(R.id.subscribe_banner);
        float elevation = 3;
        iv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // At 1080 px width: 80 × 1080 / 375 = 230.4, truncated to 230 px.
        iv.getLayoutParams().height = (int) (80.0f * getContext().getResources().getDisplayMetrics().widthPixels / 375.0f);
        ViewCompat.setElevation(iv, elevation);
    }

    public void updateVisibility() {
        if (GooglePlayManager.getInstance().isSubscribed()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
