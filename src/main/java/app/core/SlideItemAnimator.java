/*
 * Item animator where added rows slide in from the right while fading in, and removed rows slide
 * right while fading out. preAnimateAddImpl places a new row a quarter of the root view's width to
 * the right at zero alpha, and animateAddImpl moves it back to zero offset at full alpha.
 */
package app.core;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滑入滑出的条目动画
 */
public class SlideItemAnimator extends ItemAnimatorBase {
    @Override
    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationX(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new ItemAnimatorBase.AddListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }

    @Override
    public void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationX(holder.itemView.getRootView().getWidth() * 0.25f)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new ItemAnimatorBase.RemoveListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;

        ViewCompat.setTranslationX(itemView, itemView.getRootView().getWidth() * 0.25f);
        ViewCompat.setAlpha(holder.itemView, 0);
    }
}
