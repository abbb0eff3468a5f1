/*
 * Fades RecyclerView items: added items start fully transparent and animate to alpha 1, and
 * removed items animate to alpha 0. Durations, delays, the interpolator and the completion
 * listeners all come from ItemAnimatorBase.
 */
package app.core;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeItemAnimator extends ItemAnimatorBase {

    @Override
    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(1).setDuration(getAddDuration()).
                setInterpolator(interpolator).setListener(new ItemAnimatorBase.AddListener(holder)).
                setStartDelay(getAddDelay(holder)).start();
    }

    @Override
    public void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(0).setDuration(getRemoveDuration()).
                setInterpolator(interpolator).setListener(new ItemAnimatorBase.RemoveListener(holder)).
                setStartDelay(getRemoveDelay(holder)).start();
    }

    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Runs before animateAddImpl, so the fade-in starts from invisible instead of jumping from
        // the current alpha.
        ViewCompat.setAlpha(holder.itemView, 0.f);
    }
}
