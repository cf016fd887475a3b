/*
 * A track container whose button child rests at the top (on) or the bottom (off). A tap flips the
 * shared static ServerConfig.torchOn flag, moves the button, and calls turnOn or turnOff when the
 * context is a MainActivity. The button can also be dragged through ViewDragHelper, held to a
 * vertical line; on release it settles at one end and tells the listener its selection, but leaves
 * the flag and the activity alone. Every layout pulls the button down while the flag is off.
 */
package com.torreza.torchlight.sarah.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torreza.core.AppLog;
import com.torreza.core.ServerConfig;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.MainActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;

/**
 * 轨道上的按钮
 */

public class TorchButton extends RelativeLayout{
    private ImageView button;
    private ViewDragHelper dragHelper;
    private SelectChangeListener selectListener;
    /**
     * Kept so the click handler can reach the hosting activity.
     */
    private Context context;

    public TorchButton(Context context) {
        super(context);
        initialize(context);
    }

    public TorchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TorchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // The callback lets the helper capture only the button.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        AppLog.error("onLayout");
        // Every layout forces the button back down unless the torch is on (the shared static
        // ServerConfig.torchOn flag, which acts as the on/off state).
        if (!ServerConfig.torchOn) {
            collapse();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the drag helper and is consumed.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Drives the settle started in onViewReleased: each frame moves the view one step, and
        // invalidate asks for the next frame until settling ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button stays null until this runs, and collapse, expand and the drag callback all
        // read it.
        button = findViewById(R.id.h4);
        AppLog.error("onFinishInflate");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the move, so later layout passes see the new state.
                ServerConfig.torchOn = !ServerConfig.torchOn;
                if (ServerConfig.torchOn){
                    expand();
                    if (context instanceof MainActivity){
                        ((MainActivity) context).turnOn();
                    }
                }else {
                    collapse();
                    if (context instanceof MainActivity){
                        ((MainActivity) context).turnOff();
                    }
                }
            }
        });
    }

    /**
     * Acts only when the button sits exactly at the top, so repeated calls do not add up. With a
     * 300 px container and a 100 px button it moves down 200 px to top 200.
     */
    public void collapse() {
        if (button.getTop() == 0) {
            ViewCompat.offsetTopAndBottom(button, (getHeight() - button.getHeight()));
        }
    }

    /**
     * Moves up by the full track length, so from the bottom (top 200 in the example above) it
     * lands at 0.
     */
    public void expand() {
        if (button.getTop() > 0) {
            ViewCompat.offsetTopAndBottom(button, (button.getHeight() - getHeight()));
        }
    }

    public void setSelectChangeListener(SelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectChangeListener {
        void onSelectChanged(boolean selected);
    }

    class DragCallback extends ViewDragHelper.Callback {

        private DragCallback() {
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == button;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the button's top within 0 to the track length.
            return Math.max(Math.min(top, getHeight() - button.getHeight()), 0);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Gives the position along the track, from 0 at the top to 1 at the bottom.
            float factor = (float) releasedChild.getTop() / (getHeight() - button.getHeight());
            if (selectListener != null) {
                // Selected is true exactly when the button will settle at the top. With a 300 px
                // container, a 100 px button, top 150 and yvel 0, the factor is 0.75, so the
                // button settles at the bottom and selected is false. Any upward fling sends it to
                // the top.
                selectListener.onSelectChanged(!(yvel >= 0f) || !(factor > 0.5f));
            }
            int finalTop = (yvel >= 0f && factor > 0.5f) ? getHeight() - button.getHeight() : 0;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat the button as vertically draggable.
            return getHeight() - button.getHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
        }
    }
}
