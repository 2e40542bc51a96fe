/*
 * A FrameLayout that renders book pages through a swappable PageAnimation and turns touches into
 * page turns. The view owns the animation, which setPageMode builds from the current size, while
 * one lazily created PageControllerImpl reports page availability, draws pages and handles page
 * changes. Touches go to the TouchListener for center and top-right taps and to the animation
 * otherwise. The animation calls back through animationCallback to ask for pages, report page
 * changes and toggle the animating flag that blocks touches. The touch listener must be set before
 * touches arrive, and dispatchDraw, computeScroll and abortAnimation expect an animation to exist.
 */
package com.dallalin.bookreader.core.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dallalin.bookreader.core.reader.page.animation.CoverAnimation;
import com.dallalin.bookreader.core.reader.page.animation.NoneAnimation;
import com.dallalin.bookreader.core.reader.page.animation.PageAnimation;
import com.dallalin.bookreader.core.reader.page.animation.ScrollAnimation;
import com.dallalin.bookreader.core.reader.page.animation.ScrollableAnimation;
import com.dallalin.bookreader.core.reader.page.animation.SimulationAnimation;
import com.dallalin.bookreader.core.reader.page.animation.SlideAnimation;
import com.dallalin.bookreader.app2.AppUtils;

public class PageView extends FrameLayout {
    private static final String TAG = "BookPageWidget";

    /**
     * Null until setPageMode runs with a known size; replaced by each such call and cleared on
     * detach.
     */
    private PageAnimation animation;
    /**
     * 唯一的页面控制器(和本页面交互的接口)
     */
    private PageController pageController;
    /**
     * 翻页动画/滑动结束回调
     */
    private AnimListener animListener;
    /**
     * 点击监听回调
     */
    private TouchListener touchListener;
    /**
     * Set when the first size arrives and never cleared here; refreshPage and redrawPage do
     * nothing until then.
     */
    private boolean sizeChanged;
    /**
     * True between the animation's start and end callbacks; onTouchEvent swallows every event
     * while it is set.
     */
    private boolean animating;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Where the current gesture began; compared against the touch slop to tell a tap from a drag.
     */
    private int downX = 0;
    private int downY = 0;
    private boolean moved = false;
    /**
     * Painted under the animation on every draw; setBgColor replaces it.
     */
    private int bgColor = 0xFFCEC29C;

    /**
     * Kept even when setPageMode returns early because the size is still zero.
     */
    private PageMode pageMode = PageMode.SIMULATION;
    /**
     * Decided by the touch listener at each ACTION_DOWN; while it is false the rest of that
     * gesture is consumed unseen.
     */
    private boolean touchEnabled = true;

    /**
     * Tap zones are built lazily from the view size on the first tap, and onSizeChanged resets
     * them to null so the next tap rebuilds them for the new size.
     */
    private RectF centerRect = null;
    private RectF topRightRect = null;


    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取控制层实现，包括绘制和点击滑动等功能
     *
     * @return 控制器
     */
    public PageController getPageController(BookPage page) {

        // Creates one controller per view until detach clears it; later calls ignore their page
        // argument.
        if (pageController != null) {
            return pageController;
        }

        pageController = new PageControllerImpl(this, page);
        // Passes the size on if onSizeChanged has already run; otherwise onSizeChanged passes it
        // later.
        if (viewWidth != 0 || viewHeight != 0) {
            pageController.setViewSize(viewWidth, viewHeight);
        }

        return pageController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        centerRect = null;
        topRightRect = null;

        // The animation is not rebuilt here; it keeps the size it was built with until setPageMode
        // runs again.
        sizeChanged = true;

        // No controller exists before getPageController runs; it picks up the stored size when it
        // is created.
        if (pageController != null) {
            pageController.setViewSize(w, h);
        }
    }

    /**
     * 设置翻页的模式
     */
    void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
        // No animation can be built without a size, so only the mode is stored, and setPageMode
        // has to be called again after layout to create one.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        switch (this.pageMode) {
            case SIMULATION:
                animation = new SimulationAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case COVER:
                animation = new CoverAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case SLIDE:
                animation = new SlideAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case NONE:
                animation = new NoneAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case SCROLL:
                // SCROLL reads the margin height from pageController, so getPageController must
                // have run first.
                animation = new ScrollAnimation(viewWidth, viewHeight, 0, pageController.getMarginHeight(), this, animationCallback);
                break;
            // Runs only for a PageMode constant that has no case here; such a mode falls back to
            // the simulation turn.
            default:
                animation = new SimulationAnimation(viewWidth, viewHeight, this, animationCallback);
        }
    }

    /**
     * Null before the first animation exists or after detach.
     */
    public Bitmap getCurBitmap() {
        if (animation == null) {
            return null;
        } else {
            return animation.getCurBitmap();
        }
    }

    public Bitmap getNextBitmap() {
        if (animation == null) {
            return null;
        } else {
            return animation.getNextBitmap();
        }
    }

    /**
     * 向前翻一页
     *
     * @return 是否可以向前翻页，如果不可则不进行任何操作
     */
    public boolean prevPage() {
        // In scroll mode no turn is started. Otherwise true only means a turn was attempted, since
        // startAnimation may still stop when there is no previous page.
        if (animation instanceof ScrollAnimation) {
            return false;
        }
        startAnimation(PageAnimation.Direction.PRE);
        return true;
    }

    /**
     * 向后翻一页
     *
     * @return 是否可以向后翻页，如果不可则不进行任何操作
     */
    public boolean nextPage() {
        if (animation instanceof ScrollAnimation) {
            return false;
        }
        startAnimation(PageAnimation.Direction.NEXT);
        return true;
    }

    /**
     * Fakes a touch at a bottom corner: (viewWidth, viewHeight) for NEXT and (0, viewHeight) for
     * PRE, e.g. (1080, 1920) for a next turn on a 1080x1920 view. Without a touch listener nothing
     * happens, because the page checks call into it.
     */
    private void startAnimation(PageAnimation.Direction direction) {
        if (touchListener == null) {
            return;
        }

        // Ends any running turn before the start and touch points are reset.
        abortAnimation();
        // 初始化动画
        if (direction == PageAnimation.Direction.NEXT) {
            int x = viewWidth;
            int y = viewHeight;
            //设置点击点
            animation.setStartPoint(x, y);
            //设置触摸点
            animation.setTouchPoint(x, y);
            // The next check runs before setDirection, while the PRE branch sets the direction
            // first. In both cases a missing page returns before startAnimation, leaving the
            // points and direction set but nothing animating.
            boolean hasNext = hasNextPage();
            animation.setDirection(direction);
            if (!hasNext) {
                return;
            }
        } else {
            int x = 0;
            int y = viewHeight;
            //设置点击点
            animation.setStartPoint(x, y);
            //设置触摸点
            animation.setTouchPoint(x, y);
            //设置方向
            animation.setDirection(direction);

            if (!hasPrevPage()) {
                return;
            }
        }
        // postInvalidate may be called from any thread and leads to dispatchDraw painting the
        // first frame.
        animation.startAnimation();
        postInvalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws the background color first, then the animation, then child views on top.
        canvas.drawColor(bgColor);
        animation.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Swallows every event while a turn animates, so a new gesture cannot break into it.
        if (animating) {
            return true;
        }

        // If the listener declined this gesture at ACTION_DOWN, its moves and up are consumed
        // without action.
        if (!touchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // The listener decides per gesture, and the animation receives the down either
                // way.
                touchEnabled = touchListener.shouldHandleTouch();
                animation.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // 系统能识别为滑动的最小距离
                final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the finger passes the slop on either axis the gesture stays a drag; e.g.
                // with a slop of 8 px, a 10 px horizontal move sets moved.
                if (!moved) {
                    float dx = Math.abs(downX - event.getX());
                    float dy = Math.abs(downY - event.getY());
                    moved = dx > touchSlop || dy > touchSlop;
                }

                if (moved) {
                    animation.onTouchEvent(event);
                    touchListener.onTouchMove();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap is checked against the two zones first; taps outside both fall through to
                // the animation.
                if (!moved) {
                    if (centerRect == null) {
                        // Spans one fifth to four fifths of the width and one third to two thirds
                        // of the height with integer division; on 1080x1920 that is (216, 640) to
                        // (864, 1280).
                        centerRect = new RectF(viewWidth / 5, viewHeight / 3,
                                viewWidth * 4 / 5, viewHeight * 2 / 3);
                    }

                    if (centerRect.contains(x, y) && touchListener != null) {
                        touchListener.onCenterClick();
                        return true;
                    }

                    if (topRightRect == null) {
                        // A strip 60 dp wide that ends 25 dp from the right edge and is 30 dp tall
                        // from the top.
                        topRightRect = new RectF(viewWidth - AppUtils.dpToPx(85.0F), 0,
                                viewWidth - AppUtils.dpToPx(25.0F), AppUtils.dpToPx(30.0F));
                    }

                    if (topRightRect.contains(x, y) && touchListener != null) {
                        touchListener.onTopRightClick();
                        return true;
                    }
                }
                // Drags and unhandled taps reach the animation here.
                animation.onTouchEvent(event);
                break;
        }
        return true;
    }

    //是否有上一页
    private boolean hasPrevPage() {
        // The listener hears of the attempt before the controller reports whether a previous page
        // exists; both are called even when there is none.
        touchListener.onPrevFlip();
        return pageController.hasPrevPage();
    }

    //是否有下一页
    private boolean hasNextPage() {
        touchListener.onNextFlip();
        return pageController.hasNextPage();
    }

    /**
     * Tells the listener first, then the controller.
     */
    private void onPageChanged() {
        touchListener.onPageFlipped();
        pageController.onPageChanged();
    }

    @Override
    public void computeScroll() {
        //滚动动画
        animation.scroll();
        super.computeScroll();
    }

    /**
     * 停止动画
     */
    public void abortAnimation() {
        // Throws NullPointerException when no animation exists yet.
        animation.abort();
    }

    public boolean isAnimationRunning() {
        // Returns false when there is no animation, unlike abortAnimation, which needs one.
        return animation == null ? false : animation.isRunning();
    }

    public boolean isSizeChanged() {
        return sizeChanged;
    }

    /**
     * @param touchListener 必需设置
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Resets scroll for any ScrollableAnimation, while redrawPage resets only a ScrollAnimation
     * and only when statusOnly is false.
     */
    public void refreshPage() {
        // Skipped until the first size has arrived.
        if (!sizeChanged) {
            return;
        }
        if (animation instanceof ScrollableAnimation) {
            ((ScrollableAnimation) animation).resetScroll();
        }
        // Full redraw into the current bitmap; getCurBitmap gives null when there is no animation.
        pageController.drawPage(getCurBitmap(), false);
    }

    public void redrawPage(boolean statusOnly) {
        if (!sizeChanged) {
            return;
        }

        // A status-only redraw keeps the scroll position.
        if (!statusOnly) {
            if (animation instanceof ScrollAnimation) {
                ((ScrollAnimation) animation).resetScroll();
            }
        }
        pageController.drawPage(getCurBitmap(), statusOnly);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Both the animation and the controller are dropped only when an animation exists, so a
        // reattached view needs getPageController and setPageMode again.
        if (animation != null) {
            animation.abort();
            animation.recycle();
            pageController = null;
            animation = null;
        }
    }

    /**
     * Optional; animationCallback tells it when a turn animation starts and ends.
     */
    public interface AnimListener {

        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * 处理完自己处理的操作之后需要自己处理下一步如何处理
     */
    public interface TouchListener {
        //是否处理该touch事件
        boolean shouldHandleTouch();

        // 点击事件处理
        void onCenterClick();

        // 右上角事件处理
        void onTopRightClick();

        //处理文本加载
        //拿到上一页
        void onPrevFlip();

        /**
         * Counterpart of onPrevFlip, called before the controller is asked whether a next page
         * exists.
         */
        void onNextFlip();

        //表示已发生翻页
        void onPageFlipped();

        //表示准备翻页或者滚动
        void onTouchMove();
    }

    /**
     * Bridges the animation back to this view: page queries and page changes go to the listener
     * and the controller, and start and end set the animating flag before the optional
     * AnimListener is told.
     */
    private PageAnimation.AnimationCallback animationCallback = new PageAnimation.AnimationCallback() {
        @Override
        public boolean hasPrevPage() {
            return PageView.this.hasPrevPage();
        }

        @Override
        public boolean hasNextPage() {
            return PageView.this.hasNextPage();
        }

        @Override
        public void onPageChanged() {
            PageView.this.onPageChanged();
        }

        @Override
        public void onAnimationStart() {
            animating = true;
            if (animListener != null) {
                animListener.onAnimationStart();
            }
        }

        @Override
        public void onAnimationEnd() {
            animating = false;
            if (animListener != null) {
                animListener.onAnimationEnd();
            }
        }
    };
}
