package com.torreza.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the app's own text views; it adds nothing to TextView.
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
