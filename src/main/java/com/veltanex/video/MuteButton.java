package com.veltanex.video;

import android.content.Context;
import android.view.Gravity;

/** "Mute" at the bottom right of the ad; "Unmute" on another colour while muted. */
public class MuteButton extends AdLabel {
    private static final int SOUND_ON_COLOR = 0xFF2E7D32;
    private static final int MUTED_COLOR = 0xFFC62828;

    public MuteButton(Context context) {
        super(context, "Mute", SOUND_ON_COLOR, WRAP, WRAP, Gravity.BOTTOM | Gravity.RIGHT);
    }

    public void setMuted(boolean muted) {
        setText(muted ? "Unmute" : "Mute");
        setBackgroundColor(muted ? MUTED_COLOR : SOUND_ON_COLOR);
    }
}
