package internal.gold.marquee;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;

import java.util.Random;

/**
 * A 3x3 lucky panel: eight cells round a centre GO. start() lights the cells one after another
 * round the ring, fast at first, then slower, until the light stops by itself and onEnd is
 * called on the main thread. A tap on GO calls onGoClick.
 */
public class MarqueeView extends LinearLayout {

    public interface EndListener {
        void onEnd();

        void onGoClick();
    }

    /** The ring's cells clockwise from the top left, as row * 3 + column. */
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};

    private final View[] cells = new View[RING.length];
    private TextView goView;
    private EndListener endListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int litIndex;
    private int stepsLeft;
    private int delay;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View[] grid = new View[9];
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int column = 0; column < 3; column++) {
                View cell = row == 1 && column == 1 ? new TextView(context) : new View(context);
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(6, 6, 6, 6);
                line.addView(cell, params);
                grid[row * 3 + column] = cell;
            }
        }
        for (int i = 0; i < RING.length; i++) {
            cells[i] = grid[RING[i]];
            cells[i].setBackgroundResource(R.drawable.marquee_cell_off);
        }
        goView = (TextView) grid[4];
        goView.setText(R.string.go);
        goView.setTextSize(24);
        goView.setTextColor(Color.WHITE);
        goView.setGravity(Gravity.CENTER);
        goView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endListener != null) {
                    endListener.onGoClick();
                }
            }
        });
    }

    public void setGoBackground(int resId) {
        goView.setBackgroundResource(resId);
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public void setGoClickable(boolean clickable) {
        goView.setClickable(clickable);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs the light at least three times round and stops on a random cell.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        stepsLeft = RING.length * 3 + new Random().nextInt(RING.length);
        delay = 50;
        handler.post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            cells[litIndex].setBackgroundResource(R.drawable.marquee_cell_off);
            litIndex = (litIndex + 1) % cells.length;
            cells[litIndex].setBackgroundResource(R.drawable.marquee_cell_on);
            stepsLeft--;
            if (stepsLeft <= 0) {
                running = false;
                if (endListener != null) {
                    endListener.onEnd();
                }
                return;
            }
            // the last ten steps slow down
            if (stepsLeft < 10) {
                delay += 40;
            }
            handler.postDelayed(this, delay);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
        running = false;
    }
}
