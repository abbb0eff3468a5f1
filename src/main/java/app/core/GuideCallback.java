package app.core;

import android.view.View;

/**
 * The step listeners that screens hand to GuideHelper's showcase: each hears a tapped step of the
 * guide under the name the screen gives it.
 */
public final class GuideCallback {
    private GuideCallback() {
    }

    public interface Listener extends ShowcaseSequence.OnStepListener {
        void onStepShown(View view, int position);

        @Override
        default void onStep(View view, int position) {
            onStepShown(view, position);
        }
    }

    public interface StepClickListener extends ShowcaseSequence.OnStepListener {
        void onStepClick(View view, int position);

        @Override
        default void onStep(View view, int position) {
            onStepClick(view, position);
        }
    }

    public interface OnGuideClickListener extends ShowcaseSequence.OnStepListener {
        void onGuideClick(View view, int position);

        @Override
        default void onStep(View view, int position) {
            onGuideClick(view, position);
        }
    }

    public interface StepListener extends ShowcaseSequence.OnStepListener {
    }
}
