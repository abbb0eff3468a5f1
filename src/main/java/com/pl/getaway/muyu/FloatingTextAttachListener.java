/*
 * Starts a floating label's animation once the label is really in the window, placing it from the
 * image's current position, then hands cleanup to the animator listener.
 */
package com.pl.getaway.muyu;

import android.view.View;
import android.widget.TextView;

import app.core.AppLog;

public class FloatingTextAttachListener implements View.OnAttachStateChangeListener {
    public final MuYuView owner;
    public final TextView textView;

    public FloatingTextAttachListener(MuYuView owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removed at once so that a pooled label, attached again later, fires only the new
        // listener added for that use.
        textView.removeOnAttachStateChangeListener(this);

        float messageStart = owner.binding.muyuImage.getY();
        AppLog.LogDebug("MuYuView", "binding.muyuImage.getY()=" + messageStart);
        // Example: an image Y of 400 px starts the label at 360 and ends it at 180, fading to
        // transparent over 500 ms.
        textView.setY(messageStart * 0.90f);
        textView.setAlpha(1f);
        textView.animate()
                .alpha(0f)
                .y(messageStart * 0.45f)
                .setDuration(500)
                .setListener(new FloatingTextAnimatorListener(this))
                .start();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
