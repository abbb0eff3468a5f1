/*
 * Timer task that asks the bound service which plan item is running and moves the adapter's
 * highlight to it. When the index is -1 or beyond the plan, it fires the time-up callback and
 * stops the view's timer instead.
 */
package com.pl.getaway.view;

import android.os.RemoteException;

import java.util.TimerTask;

// Polls the service for the running pomodoro index and highlights it.
public final class PomoAddView$3 extends TimerTask {
	
	final com.pl.getaway.view.PomoAddView this$0;
	
	public PomoAddView$3(com.pl.getaway.view.PomoAddView pomoaddview)
	{
		super();
		this.this$0 = pomoaddview;
	}
	
	public final void run()
	{
		try {
			if (this$0.remoteService != null) {
				this$0.currentIndex = this$0.remoteService.pomoIndex();
				if (this$0.pomoBean == null || this$0.pomoBean.items == null) {
					return;
				}
				// An index of -1, or one past the list, means the plan has finished. For example,
				// with 3 items an index of 3 ends here.
				if (this$0.currentIndex == -1 || this$0.currentIndex >= this$0.pomoBean.items.size()) {
					if (this$0.callback != null) {
						this$0.callback.onTimeUp();
						PomoAddView pomoaddview = this$0;
						if (pomoaddview.timer != null) {
							pomoaddview.timer.cancel();
							pomoaddview.timer = null;
						}
					}
					return;
				}
				this$0.adapter.selectedPosition = this$0.currentIndex;
				// The adapter refresh goes through post because run executes on the Timer's
				// background thread, not the UI thread.
				this$0.recyclerView.post(new Runnable() {
					@Override
					public void run() {
						this$0.adapter.itemAdapter.notifyDataSetChanged();
						this$0.adapter.highlightCurrent();
					}
				});
				return;
			}
		} catch (RemoteException remoteexception) {
			remoteexception.printStackTrace();
			return;
		}
	}
}
