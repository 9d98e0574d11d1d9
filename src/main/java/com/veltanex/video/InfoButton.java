package com.veltanex.video;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/** "Info" at the top left of the ad, width x height when those are not 0, else sized to its word. */
public class InfoButton extends AdLabel {
    public InfoButton(Context context, AdParams adParams, int width, int height) {
        super(context, "Info", 0xFF1565C0, width != 0 ? width : WRAP, height != 0 ? height : WRAP,
                Gravity.TOP | Gravity.LEFT);
    }

    /** Caps the width; a width that is not in pixels, such as MATCH_PARENT, sets no cap. */
    public void setButtonMaxWidth(int maxWidth) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so this check skips them.
        if (maxWidth > 0) {
            setMaxWidth(maxWidth);
            ViewGroup.LayoutParams params = getLayoutParams();
            // A WRAP_CONTENT width is negative and is never lowered here. setMaxWidth alone caps
            // it.
            if (params.width > maxWidth) {
                params.width = maxWidth;
                setLayoutParams(params);
            }
        }
    }
}
