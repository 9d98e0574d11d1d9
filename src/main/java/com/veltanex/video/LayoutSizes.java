package com.veltanex.video;

import android.view.ViewGroup;

public final class LayoutSizes {
    public static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;

    private LayoutSizes() {
    }
}
