/*
 * Frame layout that shows a Lottie animation taken from a layout that is inflated once the view
 * itself has finished inflating from XML. The animation starts after that inflation and again on
 * attach, and is cancelled on detach. The isAnimating checks keep these calls from restarting a
 * running animation or cancelling one that has stopped.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ebook.reader.novel.hongyan.R;

public class LoadingView extends FrameLayout {

    private LottieAnimationView animationView;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only when the view is created from XML; if it is built in code, animationView stays
     * null and play and stop do nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating into this returns this frame itself, so the lookup below searches the newly
        // added children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_logo_animation, this);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        playLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    private void playLoading() {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void stopLoading() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
