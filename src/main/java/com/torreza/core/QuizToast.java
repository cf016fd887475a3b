/*
 * Shows a correct or wrong message in one of two ways. create builds an overlay view that
 * addToWindow attaches through WindowManager and removes on its own 1200 ms later. show instead
 * wraps the same layout in a short standard Toast. The attached flag, shared by addToWindow, its
 * delayed removal and removeFromWindow, prevents adding or removing the same view twice.
 */
package com.torreza.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class QuizToast {

	private boolean persistent;
	private ImageView toastImage;
	private TextView toastText;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View toastView;
	private boolean attached;

	/**
	 * Prepares nothing; show inflates the view on its first use.
	 */
	public QuizToast() {

	}

	private QuizToast(Context context, boolean isCorrect, boolean persistent) {
		this.persistent = persistent;
		this.attached = false;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		bindContent(context, isCorrect);
		initLayoutParams();
	}

	private void bindContent(Context context, boolean isCorrect) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(toastView == null) {
			toastView = inflater.inflate(R.layout.quiz_toast_layout, null);
		}
		toastImage = toastView.findViewById(R.id.quiz_toast_image);
		toastText = toastView.findViewById(R.id.quiz_toast_text);
		if(isCorrect) {
			toastImage.setImageResource(R.drawable.quiz_toast_correct_image);
			toastText.setText("CORRECT!");
		} else {
			toastImage.setImageResource(R.drawable.quiz_toast_wrong_image);
			toastText.setText("WRONG!");
		}
	}

	@SuppressWarnings("deprecation")
	public void show(Context context, boolean isCorrect) {
		bindContent(context, isCorrect);
		Toast toast = new Toast(context);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, -155);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = windowType();
		// The overlay takes no touches and no focus, so taps reach the dialog below it, and it
		// keeps the screen on while attached.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.windowAnimations = R.style.quizToastEnterAnimation;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.y = 100;
	}

    /**
     * Picks the overlay window type by API level: system alert below KitKat, application overlay
     * from Oreo on, and the toast type in between.
     */
    public int windowType() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_TOAST;
    }

	public static QuizToast create(Context context, boolean isCorrect, boolean persistent) {
		return new QuizToast(context, isCorrect, persistent);

	}

	public boolean addToWindow() {
		if (!attached) {
			try {
				// On an exception the flag is reset and false is returned, which QuizDialog uses
				// to fall back to a plain Toast.
				attached = true;
				windowManager.addView(toastView, layoutParams);
				// remove the overlay again after a short delay
				Handler handler = new Handler(Looper.getMainLooper());
				// Posting to the main looper runs the removal on the UI thread. It removes the
				// view only if removeFromWindow has not already done so.
				Runnable runnable = new Runnable() {
				   @Override
				   public void run() {
					   if(attached) {
						   windowManager.removeView(toastView);
						   attached = false;
					   }
				   }
				};
				handler.postDelayed(runnable, 1200);
			} catch (Exception e) {
				attached = false;
				e.printStackTrace();
				return false;
			}
		}
		// Also returns true when the view was already attached, without adding it again.
		return true;
	}

	/**
	 * Removes only an attached view, so a call after the timed removal does nothing.
	 */
	public void removeFromWindow() {
		if (attached) {
			windowManager.removeView(toastView);
		}
		attached = false;
	}

}
