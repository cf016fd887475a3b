/*
 * Keeps a cover bitmap the size of the view and draws it in onDraw over whatever lies under this
 * view, erasing it along each finger stroke with a CLEAR paint. Alongside the pixels, scratch
 * samples points along the stroke and marks the cells of an 8x8 grid near them. Once 60% of the
 * cells are marked, the cover is wiped in full and the listener is told. onSizeChanged creates the
 * bitmap and its canvas, so nothing is painted or erased before the view has a size; reset
 * repaints into them.
 */
package internal.gold.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torreza.torchlight.app.R;

/**
 * The grey cover of a scratch card. The finger rubs it away; once most of it is gone the rest
 * clears and the listener hears onRevealed, once per card. reset() puts a new cover on. A
 * disabled cover cannot be scratched.
 */
public class ScratchCardView extends View {

    public interface Listener {
        void onRevealed();
    }

    /** The cover is tracked as GRID x GRID cells; this share of them scratched reveals the card. */
    private static final int GRID = 8;
    /**
     * With 64 cells, 0.6 gives a threshold of 38.4, so the 39th marked cell reveals the card.
     */
    private static final float REVEAL_SHARE = 0.6f;

    /**
     * Holds one flag per cell, indexed as row * GRID + column. scratchedCount counts the true
     * flags, so the reveal check needs no scan.
     */
    private final boolean[] scratched = new boolean[GRID * GRID];
    private int scratchedCount;
    /**
     * Once this is true, touches are refused and paintCover wipes the cover instead of drawing
     * grey. Only reset sets it back.
     */
    private boolean revealed;
    private Listener listener;

    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Brush radius in pixels, 18 dp (for example 54 px at density 3). The erase stroke is twice
     * this wide, so it matches the brush's diameter.
     */
    private final float brush;
    private float lastX;
    private float lastY;

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush = 18 * getResources().getDisplayMetrics().density;
        // CLEAR on the cover's own canvas makes the stroked pixels transparent, so the view's
        // content below shows through.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(brush * 2);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A whole cover again, for a new card. */
    public void reset() {
        java.util.Arrays.fill(scratched, false);
        scratchedCount = 0;
        revealed = false;
        // paintCover does nothing before the first layout; in that case onSizeChanged paints the
        // grey once the view has a size.
        paintCover();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cover is only built for a real size, because createBitmap does not accept a zero
        // width or height.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            paintCover();
        }
    }

    private void paintCover() {
        if (coverCanvas == null) {
            return;
        }
        // After a reveal the cover is wiped to transparent instead of grey, so a revealed card
        // stays open even when the bitmap is rebuilt for a new size.
        if (revealed) {
            coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            coverCanvas.drawColor(Color.LTGRAY);
            // textPaint's CENTER alignment centres the hint horizontally. The y value is the
            // baseline, so the text sits just above the middle.
            coverCanvas.drawText(getContext().getString(R.string.scratch_hint), cover.getWidth() / 2f,
                    cover.getHeight() / 2f, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so this view does not go on to scratch with the
        // rest of it.
        if (!isEnabled() || revealed || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // On DOWN the stroke starts at the touch point itself, so the first scratch call draws a
        // zero-length dot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            scratch(lastX, lastY, x, y);
            lastX = x;
            lastY = y;
        }
        return true;
    }

    /** Rubs the cover along a stroke and reveals the card once enough of it is gone. */
    private void scratch(float fromX, float fromY, float toX, float toY) {
        if (coverCanvas != null) {
            coverCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        }
        float length = (float) Math.hypot(toX - fromX, toY - fromY);
        // Samples a point about every half brush radius so that a fast move skips no cell. For
        // example, a 100 px move with a 54 px brush gives 100 / 27 = 3 steps, which is 4 points
        // including both ends. A dot of zero length still gets one step.
        int steps = Math.max(1, (int) (length / (brush / 2)));
        for (int i = 0; i <= steps; i++) {
            markCells(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        invalidate();
        // The check runs after every stroke. Setting revealed refuses later touches, so onRevealed
        // fires once per card.
        if (scratchedCount >= GRID * GRID * REVEAL_SHARE) {
            revealed = true;
            paintCover();
            invalidate();
            if (listener != null) {
                listener.onRevealed();
            }
        }
    }

    private void markCells(float x, float y) {
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float dx = (column + 0.5f) * cellWidth - x;
                float dy = (row + 0.5f) * cellHeight - y;
                // A cell counts once its centre lies within the brush radius plus half the cell's
                // longer side from the point. That way a brush reaching roughly the cell's edge
                // already marks it.
                if (!scratched[row * GRID + column] && Math.hypot(dx, dy) <= brush + Math.max(cellWidth, cellHeight) / 2) {
                    scratched[row * GRID + column] = true;
                    scratchedCount++;
                }
            }
        }
    }
}
