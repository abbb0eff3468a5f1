/*
 * Drives a bottom sheet in which the user reorders the host plan's items by long-press drag.
 * onShow works on a clone of the plan with untyped entries removed, so the live plan is changed
 * only when onDismiss copies the draft list back and appends a new type 0 add entry with 0
 * minutes. Each drag step is applied to the draft list by adjacent swaps, and the grid is fully
 * rebound half a second after a drag ends so shown positions and time ranges catch up.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import app.core.AppLog;
import app.core.BottomSheetHelper;

import java.util.Collections;

public class PomodoroAddActivity$ReorderSheetCallback extends BottomSheetHelper.Callback {
    public final PomodoroAddActivity host;
    /**
     * Null until onShow runs; onDismiss uses that to tell whether the sheet was ever shown.
     */
    public PomodoroPlan draftList;

    public PomodoroAddActivity$ReorderSheetCallback(PomodoroAddActivity pomodoroAddActivity) {
        super();
        this.host = pomodoroAddActivity;
    }

    @Override
    public String getPositiveText() {
        return GetAwayApplication.getInstance().getString(R.string.confirm_close);
    }

    @Override
    public void onShow(BottomSheetDialog dialog, View view) {
        final SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.pomo_list_in_drag_layout);
        // Six columns, orientation 1 (vertical), not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this.host, 6, 1, false));
        this.draftList = this.host.pomodoroPlan.clone();
        // Removing the untyped entries keeps the add entry out of dragging; onDismiss adds one
        // back at the end.
        this.draftList.removeUntypedPomos();
        // A null listener means tiles in the sheet get no click handlers.
        final PomodoroItemAdapter adapter = new PomodoroItemAdapter(this.draftList, null);
        recyclerView.setAdapter(adapter);
        // With auto start on, tiles show time ranges from the host's start time; otherwise the
        // time line is hidden.
        if (PomodoroAddActivity.isAutoStartFlag(this.host)) {
            adapter.setStartTime(PomodoroAddActivity.getStartHour(this.host), PomodoroAddActivity.getStartMinute(this.host));
        }else {
            adapter.setShowTime(false);
        }
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 15 combines the up, down, left and right drag directions; an empty or missing
                // draft disables dragging.
                if (draftList == null || draftList.getPomos().size() == 0) {
                    return 0;
                }
                return 15;
            }

            @Override
            public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        recyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // State 0 is idle, i.e. the drag has ended; the delayed full rebind recomputes
                // every tile's time range, and is skipped if the sheet's view has since left the
                // window.
                if (actionState == 0) {
                    recyclerView.postDelayed(() -> {
                        if (!recyclerView.isAttachedToWindow()){
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }, 500L);
                }
            }
        });
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(int position) {
                AppLog.debug("onItemDismiss+" + position);
            }

            @Override
            public boolean onItemMove(int firstId, int secondId) {
                // Positions outside the draft list reject the move by returning false.
                if (firstId < 0 || secondId < 0 || firstId >= draftList.getPomos().size() || secondId >= draftList.getPomos().size()) {
                    return false;
                }
                // Adjacent swaps shift the items between the two positions by one and keep their
                // order, e.g. moving 0 to 3 turns [A,B,C,D] into [B,C,D,A].
                if (firstId < secondId) {
                    for (int i = firstId; i < secondId; i++) {
                        Collections.swap(draftList.getPomos(), i, i + 1);
                    }
                } else {
                    for (int i = firstId; i > secondId; i--) {
                        Collections.swap(draftList.getPomos(), i, i - 1);
                    }
                }
                adapter.notifyItemMoved(firstId, secondId);
                return true;
            }
        });
    }

    @Override
    public void onDismiss() {
        // Never shown: the plan is untouched, so only a rebind is needed.
        if (this.draftList == null) {
            this.host.adapter.notifyDataSetChanged();
            return;
        }
        // The plan takes the draft's list, discarding the host's add entry that the clone had
        // removed.
        this.host.pomodoroPlan.setPomos(this.draftList.getPomos());
        // append the trailing "add" entry again
        this.host.pomodoroPlan.addPomo(new PomodoroPlan.PomoItem("", 0, 0));
        this.host.adapter.notifyDataSetChanged();
    }
}
