/*
 * A CoordinatorLayout behavior that gives overscroll a stretch effect. Nested-scroll distance left
 * unused while pulling down grows a header's height, and unused distance while pushing up slides a
 * footer upward, with resistance that grows as each one moves further. When the nested scroll
 * stops, both spring back over 200 ms. The header and footer are looked up inside the child
 * whenever a dependency changes, and because layoutDependsOn accepts every sibling this happens on
 * any sibling change.
 */
package com.torreza.torchlight.sarah.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.torreza.torchlight.app.R;

public class ScrollAnimBehavior extends CoordinatorLayout.Behavior<View> {

    private float scrollOffset;
    private View headerView;
    private View footerView;
    /**
     * The header's resting height in pixels. 0 means it has not been taken yet.
     */
    private int headerHeight;

    public ScrollAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAnimBehavior() {
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Only NestedScrollView and DrawerLayout children are searched; any other child reports no
        // change.
        if (child instanceof NestedScrollView || child instanceof DrawerLayout) {
            headerView = child.findViewById(R.id.st);
            footerView = child.findViewById(R.id.ip);
            // Taken once, as the resting height; later passes may see it stretched. The release
            // animation restores the header to this value.
            if (headerView != null && headerHeight == 0) {
                headerHeight = headerView.getHeight();
            }
            return (headerView != null || footerView != null);
        } else {
            return false;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        if (footerView != null) {
            scrollOffset = footerView.getMeasuredHeight() - target.getHeight();
        }
        // Accepts every nested scroll on any axis, so onNestedScroll and onStopNestedScroll run
        // for all of them.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0) {
            if (headerView != null) {
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                // Resistance grows with the stretch beyond the resting height. With a rest of 300
                // and a current height of 550 the factor is 0.5, so dyUnconsumed -20 adds 10 px.
                // At 500 px of stretch the factor reaches 1 and growth stops; the float result is
                // truncated back into the int height.
                float factor = (params.height - headerHeight) / 500f;
                float val = dyUnconsumed * (1 - factor);
                params.height -= val;
                headerView.setLayoutParams(params);
            }
        } else if (dyUnconsumed > 0) {
            if (footerView != null) {
                // Upward translation is negative, so the factor shrinks the step. At -250 the
                // factor is -0.5, so dy 20 moves the footer 10 px to -260. Movement stops at -500.
                float factor = footerView.getTranslationY() / 500f;
                float val = dyUnconsumed * (1 + factor);
                footerView.setTranslationY(footerView.getTranslationY() - val);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        if (headerView != null) {
            final ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // Animates the height from its current value back to the resting height. Each frame
            // writes into the same params object and sets it again so a new layout takes place.
            ValueAnimator animator = ValueAnimator.ofInt(params.height, headerHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.height = (int) animation.getAnimatedValue();
                    headerView.setLayoutParams(params);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        if (footerView != null) {
            ViewCompat.animate(footerView)
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Depends on every sibling, so any sibling change calls onDependentViewChanged.
        return true;
    }
}
