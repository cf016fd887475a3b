package internal.gold.slotomania.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.torreza.core.ItemFilter;
import com.torreza.core.OnWheelScrollListener;
import com.torreza.core.ViewAdapter;
import com.torreza.core.WheelRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical reel: the adapter's items stacked in a column, visibleItems of them in view with the
 * current item in the middle. scroll moves it a number of items on, animated, and then tells the
 * scrolling listeners it has finished. A cyclic reel wraps around its items.
 */
public class WheelView extends View {

    private ViewAdapter viewAdapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;

    private int currentItem;
    /** How far past currentItem the reel has moved, in items (0 to 1). */
    private float offset;

    /** The item views around the current item; child 0 shows position firstItem. */
    private final LinearLayout itemsLayout;
    private int firstItem;
    private final WheelRecycler recycler = new WheelRecycler(this);

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private ValueAnimator scroller;

    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xCC111111, 0x00111111});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xCC111111, 0x00111111});

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewAdapter(ViewAdapter adapter) {
        viewAdapter = adapter;
        itemsLayout.removeAllViews();
        recycler.clearAll();
        invalidate();
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Moves the reel items positions on (back for a negative count) over time ms, slowing down
     * towards the end. A scroll still running is first brought to its end; a finished one is left
     * alone, as end() would start it again and report its finish twice.
     */
    public void scroll(final int items, int time) {
        if (scroller != null && scroller.isStarted()) {
            scroller.end();
        }
        final int start = currentItem;
        scroller = ValueAnimator.ofFloat(0, items);
        scroller.setDuration(time);
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition(start + (float) animation.getAnimatedValue());
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setPosition(start + items);
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        scroller.start();
    }

    private void setPosition(float position) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int item = (int) Math.floor(position);
        offset = position - item;
        if (count == 0) {
            item = 0;
        } else if (cyclic) {
            item = ((item % count) + count) % count;
        } else if (item < 0 || item >= count) {
            item = Math.max(0, Math.min(count - 1, item));
            offset = 0;
        }
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || getHeight() == 0) {
            return;
        }
        int itemHeight = getHeight() / visibleItems;
        buildItems(itemHeight);
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());

        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, (firstItem - currentItem - offset) * itemHeight + (getHeight() - itemHeight) / 2f);
        itemsLayout.draw(canvas);
        canvas.restore();

        if (drawShadows) {
            topShadow.setBounds(0, 0, getWidth(), itemHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    /**
     * Keeps item views for the visible positions plus one on each side, reusing the views that
     * moved out of range.
     */
    private void buildItems(int itemHeight) {
        int first = currentItem - visibleItems / 2 - 1;
        int count = visibleItems / 2 * 2 + 3;
        firstItem = recycler.filterLayout(itemsLayout, firstItem, new ItemFilter(first, count));
        if (itemsLayout.getChildCount() == 0) {
            firstItem = first;
        }
        while (firstItem > first) {
            firstItem--;
            itemsLayout.addView(itemView(firstItem, itemHeight), 0);
        }
        for (int position = firstItem + itemsLayout.getChildCount(); position < first + count; position++) {
            itemsLayout.addView(itemView(position, itemHeight));
        }
    }

    private View itemView(int position, int itemHeight) {
        int count = viewAdapter.getItemsCount();
        View view;
        if (cyclic || (position >= 0 && position < count)) {
            view = viewAdapter.getItemView(((position % count) + count) % count, recycler.pollItemView(), itemsLayout);
        } else {
            view = viewAdapter.getEmptyItemView(recycler.pollExtraView(), itemsLayout);
            if (view == null) {
                view = new View(getContext());
            }
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }
}
