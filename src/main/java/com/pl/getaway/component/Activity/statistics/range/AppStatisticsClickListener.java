/*
 * Handles a tap on the app-statistics button in a ranking detail dialog. It first checks whether
 * the viewer may see another user's app usage, then opens UsageRangeFragment in a container
 * activity for the tapped entry. The dialog supplies the fragment, the room and the entry data,
 * and the day comes from the statistics passed in.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.ToastUtil;

import java.util.Date;

public class AppStatisticsClickListener implements View.OnClickListener {

    private final DailyUsageStatistics statistics;
    private final RangeDetailDialog detailDialog;

    public AppStatisticsClickListener(RangeDetailDialog detailDialog, DailyUsageStatistics statistics) {
        this.detailDialog = detailDialog;
        this.statistics = statistics;
    }

    @Override
    public void onClick(View view) {
        // Looks up the room of the range being shown. A myOldRange of -1 means the local user has
        // no rank there, and that blocks viewing when the room asks for an upload before others
        // can be checked.
        UsageRankingRoom room = UsageRankingRoom.loadRoomWithObjectId(DailyUsageRangeInTypeFragment.UsageRangeKey.getRoomId(detailDialog.handler.fragment.currentRange));
//        检测在排行榜中没有上传
        if (room.getUploadAppUsageBeforeCheck() && detailDialog.handler.fragment.myOldRange == -1) {
            ToastUtil.show(detailDialog.handler.fragment.getString(R.string.daily_usage_range_in_type_upload_first_to_view_others));
            return;
        }
        // The day and the entry are handed over through static fields, so they are assigned before
        // the container activity is started.
        UsageRangeFragment.selectedDay = CalendarDay.from(new Date(statistics.getDateMillis()));
        UsageRangeFragment.usageRangeData = detailDialog.data;
        FragmentActivity activity = detailDialog.handler.fragment.getActivity();
        SimpleModeContainerActivity.startContainer(activity, detailDialog.handler.fragment.getString(R.string.daily_usage_range_user_app_statistics, detailDialog.data.getUserName()), UsageRangeFragment.class);
    }
}
