/*
 * Declares a RecyclerView view holder whose subclasses must supply enter and exit animations, each
 * taking a ViewPropertyAnimatorListener, with optional no-op bind and unbind hooks.
 */
package app.core;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {
  protected AnimatedViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void animateIn(ViewPropertyAnimatorListener listener);
  
  public abstract void animateOut(ViewPropertyAnimatorListener listener);
  
  public void onBind() {}
  
  public void onUnbind() {}
}
