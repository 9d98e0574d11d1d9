package com.veltanex.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/** The seconds left to play, at the bottom left of the ad. */
public class CountdownView extends AdLabel {
    public CountdownView(Context context) {
        // Starts with empty text until setTime is first called.
        super(context, "", Color.BLACK, WRAP, WRAP, Gravity.BOTTOM | Gravity.LEFT);
    }

    public void setTime(int seconds) {
        setText(String.valueOf(seconds));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE, so the label keeps its space and nothing shifts when it
        // shows again.
        setVisibility(View.INVISIBLE);
    }
}
