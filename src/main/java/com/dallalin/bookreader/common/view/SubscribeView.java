/*
 * Subscription card with two alternate containers, one prompting the user to subscribe with an
 * icon, title and button, and one showing current subscription details. A mode flag selects the
 * styling: true gives a white background, blue title and the common button, and false gives a gray
 * background and the dark button. refresh reads the subscription state from GooglePlayManager, and
 * in false mode the reader's landscape setting. It then chooses which container to show, or hides
 * the whole view. initView starts in mode true; callers set the mode and then call refresh.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.googleplay.GooglePlayManager;

public class SubscribeView extends FrameLayout {

    /**
     * True means light styling with the subscribed details shown in the card; false means dark
     * styling, where a subscribed user hides the whole view.
     */
    private boolean subscribeMode;
    private View subscribeContainer, subscribedContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView subscribeButton;

    private TextView subscribedContent;

    public SubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe, this);
        this.subscribeContainer = findViewById(R.id.subscribe_container);
        this.subscribedContainer = findViewById(R.id.subscribed_container);
        this.iconView = findViewById(R.id.sub_iv);
        this.titleView = findViewById(R.id.sub_title);
        this.subscribeButton = findViewById(R.id.sub_btn);

        this.subscribedContent = findViewById(R.id.subscribed_content);

        float elevation = 3;
        ViewCompat.setElevation(subscribeContainer, elevation);
        ViewCompat.setElevation(subscribedContainer, elevation);
        // Applies the light styling at construction, before any caller chooses a mode.
        setMode(true);
    }

    public void setMode(boolean mode) {
        this.subscribeMode = mode;
        applyMode();
    }

    /**
     * Both branches set the same icon; only colors and the button background differ.
     */
    private void applyMode() {
        if (subscribeMode) {
            subscribeContainer.setBackgroundColor(getResources().getColor(R.color.white));
            iconView.setImageResource(R.drawable.ico_view_subscribe);
            titleView.setTextColor(getResources().getColor(R.color.common_blue));
            subscribeButton.setBackgroundResource(R.drawable.shape_common_button);
            subscribeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            subscribeContainer.setBackgroundColor(getResources().getColor(R.color.common_gray));
            iconView.setImageResource(R.drawable.ico_view_subscribe);
            titleView.setTextColor(getResources().getColor(R.color.load_txt_color_c));
            subscribeButton.setBackgroundResource(R.drawable.shape_common_dark_button);
            subscribeButton.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    /**
     * Four cases: subscribed in mode true shows the details; subscribed in false hides the view;
     * unsubscribed in true shows the prompt; unsubscribed in false hides the view in landscape and
     * shows the prompt otherwise.
     */
    public void refresh() {
        if (GooglePlayManager.getInstance().isSubscribed()) {
            if (subscribeMode) {
                // Mode true never changes this view's own visibility, so a view hidden earlier in
                // false mode stays hidden.
                subscribedContainer.setVisibility(VISIBLE);
                subscribedContent.setText(GooglePlayManager.getInstance().getSubscriptionInfo());
                subscribeContainer.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
        } else {
            if (subscribeMode) {
                subscribeContainer.setVisibility(VISIBLE);
                subscribedContainer.setVisibility(GONE);
            } else {
                // Orientation comes from the reader's settings rather than the device
                // configuration.
                if (ReaderSettings.getInstance().isLandscape()) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    subscribeContainer.setVisibility(VISIBLE);
                    subscribedContainer.setVisibility(GONE);
                }
            }
        }
    }

}
