/*
 * A compound view that inflates its layout into itself, keeps its child views, and spins one icon
 * all the time it is attached to a window. The rotation is built and started on attach. On detach,
 * stopAnimations cancels it and stops both bubble views. showMessage switches the view to a result
 * state, and the bubble views stay hidden from construction onward.
 */
package com.torreza.torchlight.sarah.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;

public class ResultCircleView extends RelativeLayout {
    private TextView hintText;
    private ImageView resultIcon;
    private ImageView spinnerIcon;
    private TextView messageText;
    private TextView secondaryText;
    /**
     * Holds the running rotation, or null when none is running. Each attach builds a new one, and
     * stopAnimations clears it so a second call skips the cancel.
     */
    private ObjectAnimator rotationAnimator;
    private CircleBubblesView leftBubbles;
    private CircleBubblesView rightBubbles;

    public ResultCircleView(Context context) {
        this(context, null);
    }

    public ResultCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the root adds the layout's views as children, so the lookups
        // below find them; it has to come before them.
        inflate(getContext(), R.layout.by, this);
        hintText = findViewById(R.id.ue);
        resultIcon = findViewById(R.id.g5);
        spinnerIcon = findViewById(R.id.g8);
        messageText = findViewById(R.id.uk);
        secondaryText = findViewById(R.id.ul);
        leftBubbles = findViewById(R.id.i_);
        rightBubbles = findViewById(R.id.re);
        leftBubbles.setVisibility(GONE);
        rightBubbles.setVisibility(GONE);
    }

    /**
     * Shows the message and the fixed result icon, and hides the secondary text and the hint. The
     * spinner is not touched and keeps rotating.
     */
    public void showMessage(String text) {
        messageText.setVisibility(VISIBLE);
        messageText.setText(text);
        secondaryText.setVisibility(GONE);
        resultIcon.setVisibility(VISIBLE);
        resultIcon.setImageResource(R.drawable.kj);
        hintText.setVisibility(GONE);
    }

    private void startRotation() {
        int duration = 6000;
        rotationAnimator = ObjectAnimator
                .ofFloat(spinnerIcon, "rotation", 360, 0).setDuration(duration);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Linear timing with RESTART keeps the speed even, and because 360 and 0 are the same
        // angle the jump at each restart cannot be seen.
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    public void stopAnimations() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (leftBubbles != null) {
            leftBubbles.stop();
        }
        if (rightBubbles != null) {
            rightBubbles.stop();
        }
    }
}
