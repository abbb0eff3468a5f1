/*
 * Ends the life of one floating count label: when its fade-and-rise animation finishes, the label
 * is taken out of the owning view and returned to that view's pool for reuse.
 */
package com.pl.getaway.muyu;

import android.animation.Animator;

public class FloatingTextAnimatorListener implements Animator.AnimatorListener {
    public final FloatingTextAttachListener attachListener;

    public FloatingTextAnimatorListener(FloatingTextAttachListener attachListener) {
        this.attachListener = attachListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removal comes before recycling, so a pooled label has no parent when it is handed out
        // and added again.
        attachListener.owner.removeView(attachListener.textView);
        attachListener.owner.recycleTextView(attachListener.textView);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
