/*
 * A HorizontalScrollView that flings at a quarter of the given velocity and passes every scroll
 * change to a listener. When startScrollCheck is called, it checks the position every 100 ms until
 * two samples match, then reports that scrolling stopped and whether it rests at the left edge,
 * the right edge or between them. The content width used for the right edge test is the sum of the
 * direct children's widths, worked out when checking starts.
 */
package com.torreza.torchlight.sarah.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TorchHorScrollView extends HorizontalScrollView {
    private OnScrollStopListener scrollStopListener;
    /**
     * Compares scrollX with the sample taken 100 ms before. If it has moved, the runnable stores
     * the new value and posts itself again, repeating until the position holds still.
     */
    private Runnable scrollCheckRunnable = new Runnable() {
        public void run() {
            int currentScrollX = getScrollX();
            if (lastScrollX - currentScrollX == 0) {
                // Without a stop listener the polling ends with no report.
                if (scrollStopListener == null) return;
                scrollStopListener.onScrollStopped();
                Rect bounds = new Rect();
                TorchHorScrollView.this.getDrawingRect(bounds);
                if (getScrollX() == 0) {
                    scrollStopListener.onScrollLeftEdge();
                } else if ((contentWidth + getPaddingLeft() + getPaddingRight()) == bounds.right) {
                    scrollStopListener.onScrollRightEdge();
                } else {
                    scrollStopListener.onScrollMiddle();
                }
            } else {
                lastScrollX = getScrollX();
                TorchHorScrollView.this.postDelayed(scrollCheckRunnable, scrollStopDelay);
            }
        }
    };
    private OnScrollChangedListener scrollViewListener = null;
    private int scrollStopDelay = 100;
    private int lastScrollX;
    private int contentWidth = 0;

    public TorchHorScrollView(Context context) {
        super(context);
    }

    public TorchHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorchHorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void fling(int velocityX) {
        int divideFactor = 4;
        // Integer division, so a velocity of 2000 becomes 500.
        super.fling(velocityX / divideFactor);
    }

    /**
     * 开启scroll状态监听
     */
    public void startScrollCheck() {
        // The baseline is taken now, and the first comparison runs 100 ms later.
        lastScrollX = getScrollX();
        this.postDelayed(scrollCheckRunnable, scrollStopDelay);
        computeContentWidth();
    }

    /**
     * 计算content宽度
     */
    private void computeContentWidth() {
        // A positive width is kept for later calls. If the children still measure 0, as before
        // layout, the sum stays 0 and is taken again on the next call.
        if (contentWidth > 0){
            return;
        }
        for (int i = 0 ; i < getChildCount() ; i++){
            contentWidth += getChildAt(i).getWidth();
        }
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 滚动监听
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(TorchHorScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnScrollStopListener {
        void onScrollStopped();

        void onScrollLeftEdge();

        void onScrollRightEdge();

        void onScrollMiddle();
    }

    /**
     * 滚动停止监听器
     */
    public void setOnScrollStopListener(OnScrollStopListener listener) {
        scrollStopListener = listener;
    }

}
