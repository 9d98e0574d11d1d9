package com.veltanex.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A word in white on a solid colour, in a corner of the ad: the buttons and the countdown. */
class AdLabel extends TextView {
    static final int WRAP = FrameLayout.LayoutParams.WRAP_CONTENT;

    AdLabel(Context context, String word, int color, int width, int height, int gravity) {
        super(context);
        setText(word);
        setTextColor(Color.WHITE);
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        // Padding is in raw pixels whatever the screen density: 24 left and right, 12 top and
        // bottom.
        setPadding(24, 12, 24, 12);
        setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
    }

    /** Drops the click listener. */
    public void release() {
        // Clearing the listener means a released label no longer refers back to the view that set
        // it.
        setOnClickListener(null);
    }
}
