/*
 * Builds Animator listeners from optional Runnables, so callers can attach start, end, cancel or
 * repeat callbacks without implementing every listener method. addEndAction and createListener
 * both pass their Runnables to createFullListener and fill the slots they do not take with null.
 */
package app.core;

import android.animation.Animator;

public class AnimatorUtils {
    /**
     * Attaches a listener that only reacts to the end event, then returns the same animator so the
     * call can be chained.
     */
    public static Animator addEndAction(Animator anim, final Runnable endAction) {
        anim.addListener(createListener(null, endAction, null));
        return anim;
    }

    public static Animator.AnimatorListener createListener(Runnable startAction, Runnable endAction, Runnable cancelAction) {
        return createFullListener(startAction, endAction, cancelAction, null);
    }

    /**
     * Each callback is null-checked before it runs, so any of the four Runnables may be null and
     * its event is then ignored.
     */
    public static Animator.AnimatorListener createFullListener(final Runnable startAction, final Runnable endAction, final Runnable cancelAction, final Runnable repeatAction) {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (repeatAction != null) {
                    repeatAction.run();
                }
            }
        };
    }
}
