package com.veltanex.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

/** "Skip" at the top right of the ad. */
public class SkipButton extends AdLabel {
    public SkipButton(Context context, AdParams adParams) {
        super(context, "Skip", Color.DKGRAY, WRAP, WRAP, Gravity.TOP | Gravity.RIGHT);
    }
}
