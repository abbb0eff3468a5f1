package app.core;

import android.view.View;

/**
 * Hears the app's guides: one beginning, ending (stopped or done), finishing all steps, or
 * changing (shown by the user or on its own). A listener overrides what it needs.
 */
public interface GuideListener {
    default void onBegin() {
    }

    default void onEnd(boolean isStop) {
    }

    default void onGuideFinished() {
    }

    default void onGuideChanged(boolean autoShown) {
    }

    /**
     * Hears a tapped step of a guide.
     */
    interface OnStepClick extends ShowcaseSequence.OnStepListener {
        void onStepClick(View view, int step);

        @Override
        default void onStep(View view, int step) {
            onStepClick(view, step);
        }
    }
}
