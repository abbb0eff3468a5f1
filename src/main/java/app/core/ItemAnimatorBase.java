package app.core;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

/**
 * Base of the app's list item animators: a subclass animates an item in or out with
 * ViewCompat.animate(...) and sets AddListener or RemoveListener on it, which tell the
 * RecyclerView when the animation starts and ends and put the view back in its plain state.
 */
public abstract class ItemAnimatorBase extends BaseItemAnimator {
    public Interpolator interpolator;

    public ItemAnimatorBase() {
        interpolator = getInterpolator();
    }

    /**
     * Tells the RecyclerView that all animations are over once none is running any more.
     */
    public final void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Puts a view back to full opacity, no offset and no scale.
     */
    public static void clear(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

    public class AddListener extends ViewPropertyAnimatorListenerAdapter {
        public final RecyclerView.ViewHolder holder;

        public AddListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            clear(view);
            ViewCompat.animate(view).setListener(null);
            dispatchAddFinished(holder);
            getAddAnimations().remove(holder);
            dispatchFinishedWhenDone();
        }
    }

    public class RemoveListener extends ViewPropertyAnimatorListenerAdapter {
        public final RecyclerView.ViewHolder holder;

        public RemoveListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            clear(view);
            ViewCompat.animate(view).setListener(null);
            dispatchRemoveFinished(holder);
            getRemoveAnimations().remove(holder);
            dispatchFinishedWhenDone();
        }
    }
}
