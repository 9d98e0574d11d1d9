/*
 * Adapts View.OnClickListener so that each click reaches the subclass's onClicked.
 */
package com.veltanex.video;

import android.view.View;

public abstract class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
