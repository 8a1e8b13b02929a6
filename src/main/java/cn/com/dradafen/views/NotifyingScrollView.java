/*
 * While the page is at its top, a downward drag grows the header's layout height by half the drag,
 * and release animates it back to headerHeight. Every scroll change, and each setZoomView or
 * setTitleAlwaysShow call, recomputes the title background's alpha from the scroll offset. Until
 * setZoomView runs, header and titleView are null and both effects are skipped.
 */
package cn.com.dradafen.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView with a zooming header: pulled down at the top the header grows, let go it springs
 * back, and the title view's background fades in from transparent as the page scrolls past the header.
 */
public class NotifyingScrollView extends ScrollView {

    private View header;
    private int headerHeight;
    private View titleView;
    private int titleHeight;
    private boolean titleAlwaysShow;
    /**
     * The y of the first move seen at the top, or -1 when no pull is under way; the pull is
     * measured from here, not from the down event.
     */
    private float downY = -1;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header zooms from headerHeight; the title is opaque once the page has scrolled titleHeight.
     */
    public void setZoomView(View header, int headerHeight, View titleView, int titleHeight) {
        this.header = header;
        this.headerHeight = headerHeight;
        this.titleView = titleView;
        // At least 1, so the alpha division in updateTitle never divides by zero.
        this.titleHeight = Math.max(1, titleHeight);
        if (titleView.getBackground() != null) {
            // Mutating gives this view its own drawable state, so its alpha changes do not reach
            // other views using the same drawable resource.
            titleView.getBackground().mutate();
        }
        updateTitle(getScrollY());
    }

    /** With true the title stays opaque whatever the scroll position. */
    public void setTitleAlwaysShow(boolean titleAlwaysShow) {
        this.titleAlwaysShow = titleAlwaysShow;
        updateTitle(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTitle(t);
    }

    private void updateTitle(int scrollY) {
        Drawable background = titleView == null ? null : titleView.getBackground();
        if (background != null) {
            // A linear fade: with titleHeight 200, scrollY 100 gives alpha 127, and anything from
            // 200 up stays at 255; an overscroll below 0 counts as 0.
            background.setAlpha(titleAlwaysShow ? 255 : Math.min(255, Math.max(0, scrollY) * 255 / titleHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null && header.getVisibility() == View.VISIBLE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Once the page has scrolled down the drag scrolls normally, and a later pull
                    // at the top starts from a fresh point.
                    if (getScrollY() > 0) {
                        downY = -1;
                        break;
                    }
                    if (downY < 0) downY = ev.getY();
                    // Halved so the header grows at half the finger's speed: a 100-pixel drag adds
                    // 50.
                    int pull = (int) ((ev.getY() - downY) / 2);
                    if (pull > 0) {
                        setHeaderHeight(headerHeight + pull);
                        // Consumed so that the scroll view does not also scroll during the pull.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    springBack();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    private void springBack() {
        int from = header.getLayoutParams().height;
        // Nothing to undo when the header was never pulled past its normal height.
        if (from <= headerHeight) return;
        // Runs for 200 ms from the pulled height down to headerHeight, setting the layout height
        // on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(from, headerHeight).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
