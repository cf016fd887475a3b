/*
 * Waiting dialog with a transparent window, a centre icon and a spinning progress image; its exit
 * button only dismisses, and dismiss() stops the spinner.
 */
package com.torreza.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class RewardsVideoBufferDialog extends Dialog {

    private ImageView exitButton;

    private TextView tipsText;

    private int iconRes;

    private ImageView progressView;

    private Animation rotateAnim;

    private ImageView centerIcon;

    public RewardsVideoBufferDialog(Context context, int icon) {
        super(context);

        // Must be set before setupDialog(), which reads it through bindViews().
        iconRes = icon;

        setupDialog();
    }

    private void setupDialog() {
        setContentView(R.layout.rewards_video_buffer_dia_layout);

        // A failure to make the background transparent is ignored and the dialog keeps its default
        // background.
        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {

        }

        bindViews();
        bindListeners();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing the view's animation and cancelling rotateAnim stops the spinner; the null
        // check skips this when loading failed.
        if (rotateAnim != null) {
            progressView.clearAnimation();
            rotateAnim.cancel();
        }
    }

    private void bindViews() {
        exitButton = findViewById(R.id.rewards_video_buffer_dialog_iv_exit);
        tipsText = findViewById(R.id.rewards_video_buffer_dialog_tv_tips);
        progressView = findViewById(R.id.rewards_video_buffer_dialog_iv_progress);

        centerIcon = findViewById(R.id.center_icon);
        // Zero means no icon was given: iconRes 0 shows gold_item_icon_video, any other value is
        // used as a drawable id.
        centerIcon.setImageResource(iconRes == 0 ? R.drawable.gold_item_icon_video : iconRes);

        try {
            rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_reward_buffering_progress);

            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnim.setInterpolator(interpolator);

            progressView.startAnimation(rotateAnim);
        } catch(Exception e) {

        }
    }

    private void bindListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
