/*
 * Connects the ranking adapter's events to the fragment. Load-more and refresh adjust the
 * fragment's paging fields before calling refreshRanking, upload opens the upload dialog, and a
 * row tap builds a RangeDetailDialog for that entry.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import java.util.Calendar;

public class RankListClickHandler implements RangeAdapter.RangeAdapterListener {
    public final DailyUsageRangeInTypeFragment fragment;

    public RankListClickHandler(DailyUsageRangeInTypeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int itemCount) {
        // Setting loadedCount to the number of raw entries makes it differ from lastRequestOffset,
        // so refreshRanking fetches the next page from that offset.
        fragment.loadedCount = fragment.rawItems.size();
        fragment.refreshRanking();
    }

    @Override
    public void onUploadRequested() {
        fragment.showUploadDialog();
    }

    @Override
    public void onItemClicked(int position, UsageRangeData data, int chosenType) {
        // Position 0 or below is the user's own card; a listed entry carrying the user's id also
        // counts as their own.
        boolean isMine = position <= 0 || TextUtils.equals(data.getUser().getId(), fragment.userObjectId);
        Dialog.Builder builder = new RangeDetailDialog(RankListClickHandler.this, R.style.SimpleDialogLight, isMine, chosenType, data);
        builder.contentView(R.layout.dialog_daily_range_detail)
                .positiveAction(fragment.getActivity().getString(R.string.confirm));
        String front = " —— ";
        String name = data.getUserName();
        String textName = front + name;
        if (position > 0) {
            builder.title(fragment.getString(R.string.usage_range_position, String.valueOf(position), textName));
        } else {
            builder.title(fragment.getString(R.string.usage_range_not_uploaded, textName));
        }
        Calendar today = TimeUtil.today().getCalendar();
        today.add(Calendar.DATE, -1);
        CalendarDay yesterday = CalendarDay.from(today);
        boolean showWriteIn = fragment.currentRange.day.equals(TimeUtil.today()) || fragment.currentRange.day.equals(yesterday);
        // The upload button is added only to the own card and only for today or yesterday, the
        // same rule that populateItems uses.
        if (position <= 0 && showWriteIn) {
            builder.neutralAction(fragment.getString(R.string.daily_usage_range_in_type_upload_my_score));
        }
        DialogFragment dialog = DialogFragmentHelper.newInstance(builder);
        try {
            dialog.show(fragment.getActivity().getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing loadedRange makes refreshRanking treat the range as switched, so it resets
        // paging and refetches from 0.
        fragment.loadedRange = null;
        fragment.refreshRanking();
    }
}
