/*
 * Base for one user's row in the usage ranking. It holds the rank, the server data and a rangeType
 * code that picks which score and which clock-in counts apply. bindViewHolder shows a medal for
 * the top three or a numbered rank otherwise, computes the score through getScore and colours it
 * by threshold. It then fills the clock-in counts through the nested holder's bindClockInInfo and
 * loads a round avatar. Subclasses supply the item type code, and the first-row item also uses the
 * nested holder and its static clock-in binder.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.CircleTransform;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;
import com.squareup.picasso.Picasso;

public abstract class UsageRangeItem implements RangeItem {
    public int rank;
    public UsageRangeData data;
    /**
     * Selects the score source and the clock-in fields. Codes 5, 6, 7 and 9 are handled; any other
     * value scores 0 and leaves the clock-in views as they were.
     */
    public int rangeType;


    public UsageRangeItem(int rank, UsageRangeData data, int rangeType) {
        this.rank = rank;
        this.data = data;
        this.rangeType = rangeType;
    }

    /**
     * The holder must be a UsageRangeItemViewHolder, as built by createNormalViewHolder.
     */
    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder rangeAdapterViewHolder, int position, Context context, RangeAdapter adapter) {
        UsageRangeItemViewHolder holder = (UsageRangeItemViewHolder) rangeAdapterViewHolder;
        // Ranks 1 to 3 get a medal image. A rank of 0 or below also enters this branch but matches
        // no case, so the medal keeps whatever image it had.
        if (rank <= 3) {
            holder.rangeNumber.setVisibility(View.GONE);
            holder.rangeMedal.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    holder.rangeMedal.setImageResource(R.drawable.usage_ranke_first);
                    break;
                case 2:
                    holder.rangeMedal.setImageResource(R.drawable.usage_ranke_second);
                    break;
                case 3:
                    holder.rangeMedal.setImageResource(R.drawable.usage_ranke_third);
                    break;
            }
        } else {
            holder.rangeNumber.setVisibility(View.VISIBLE);
            holder.rangeMedal.setVisibility(View.GONE);
        }

        holder.userName.setText(data.getUserName());
        // The number text is set in both cases; only its visibility depends on the medal branch.
        holder.rangeNumber.setText(rank + ".");
        UsageRangeItemViewHolder.bindClockInInfo(holder, rangeType, data);
        final int score = getScore();
        holder.userScore.setText(score + getScoreUnit());
        // Colour thresholds: 300 and above uses usage_oringe, 150 to 299 uses usage_yellow, and
        // below 150 uses usage_green. A score of exactly 150 is yellow.
        if (score >= 300)
            holder.userScore.setTextColor(context.getResources().getColor(R.color.usage_oringe));
        else if (score >= 150)
            holder.userScore.setTextColor(context.getResources().getColor(R.color.usage_yellow));
        else
            holder.userScore.setTextColor(context.getResources().getColor(R.color.usage_green));
        holder.itemView.setOnClickListener(view -> onItemClick(adapter, view));
        // A null or empty URL loads the default avatar directly. Otherwise that drawable serves as
        // placeholder and error image, and all images are circle-cropped.
        String avatarUrl = data.getUserAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(holder.userAvatar);
        } else {
            Picasso.get().load(avatarUrl).placeholder(R.drawable.default_avatar_icon).error(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(holder.userAvatar);
        }
    }

    /**
     * The click reaches the listener only when both the adapter and its listener are non-null.
     */
    private void onItemClick(RangeAdapter adapter, View view) {
        if (adapter != null && adapter.getOnItemClickListener() != null) {
            adapter.getOnItemClickListener().onItemClicked(rank, data, rangeType);
        }
    }

    /**
     * Type 9 adds the pomo, sleep and monitor scores, with pomo and sleep each truncated by their
     * int cast before summing: 12.7, 30.2 and 50 give 92. A null monitor adds nothing, and under
     * type 6 it leaves the score at 0. Unknown types return 0.
     */
    @NonNull
    public int getScore() {
        int score = 0;
        switch (rangeType) {
            case 9:
                score = (int) data.getPomo() + (int) data.getSleep();
                if (data.getMonitor() != null) {
                    score += data.getMonitor().score;
                }
                break;
            case 6:
                if (data.getMonitor() != null) {
                    score = data.getMonitor().score;
                }
                break;
            case 5:
                score = (int) data.getPomo();
                break;
            case 7:
                score = (int) data.getSleep();
                break;

        }

        return score;
    }

    /**
     * Read from the application instance, so it needs no bind context.
     */
    @NonNull
    public String getScoreUnit() {
        return GetAwayApplication.getInstance().getString(R.string.usage_range_score_unit);
    }

    /**
     * Inflates the normal row layout without attaching it to the parent.
     */
    public static RangeAdapter.RangeAdapterViewHolder createNormalViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_normal, parent, false);
        return new UsageRangeItemViewHolder(view);
    }

    /**
     * Caches the shared row views by id. The binders use these fields directly, so each id they
     * touch must exist in the wrapped layout.
     */
    public static class UsageRangeItemViewHolder extends RangeAdapter.RangeAdapterViewHolder {
        public TextView userName;
        public TextView rangeNumber;
        public ImageView userAvatar;
        public TextView userScore;
        public ImageView rangeMedal;
        public TextView userRange;

        /**
         * Day counts for the clock-in categories; the matching layout fields carry the visibility
         * toggled for each rangeType.
         */
        public TextView clockInPomo;
        public TextView clockInSleep;
        public TextView clockInMonitor;
        public TextView clockInWakeUp;

        public View clockInPomoLayout;
        public View clockInSleepLayout;
        public View clockInMonitorLayout;
        public View clockInWakeUpLayout;

        public UsageRangeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userScore = itemView.findViewById(R.id.user_score);
            userRange = itemView.findViewById(R.id.user_range);
            rangeNumber = itemView.findViewById(R.id.range_number);
            userAvatar = itemView.findViewById(R.id.user_info_avatar);
            rangeMedal = itemView.findViewById(R.id.range_medal);

            clockInPomo = itemView.findViewById(R.id.clock_in_pomo);
            clockInSleep = itemView.findViewById(R.id.clock_in_sleep);
            clockInMonitor = itemView.findViewById(R.id.clock_in_monitor);
            clockInWakeUp = itemView.findViewById(R.id.clock_in_wake_up);

            clockInPomoLayout = itemView.findViewById(R.id.clock_in_pomo_layout);
            clockInSleepLayout = itemView.findViewById(R.id.clock_in_sleep_layout);
            clockInMonitorLayout = itemView.findViewById(R.id.clock_in_monitor_layout);
            clockInWakeUpLayout = itemView.findViewById(R.id.clock_in_wake_up_layout);
        }

        /**
         * Types 5, 6 and 7 show only the pomo, monitor or sleep count respectively. Type 9 shows
         * all four and is the only type that shows wake-up. Any other type changes nothing, so the
         * views keep their earlier state. Each count is formatted into the usage_range_days
         * string.
         */
        public static void bindClockInInfo(UsageRangeItemViewHolder holder, int rangeType, UsageRangeData data) {
            switch (rangeType) {
                case 6:
                    holder.clockInPomoLayout.setVisibility(View.GONE);
                    holder.clockInSleepLayout.setVisibility(View.GONE);
                    holder.clockInMonitorLayout.setVisibility(View.VISIBLE);
                    holder.clockInWakeUpLayout.setVisibility(View.GONE);
                    holder.clockInMonitor.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInMonitor())));
                    break;
                case 5:
                    holder.clockInPomoLayout.setVisibility(View.VISIBLE);
                    holder.clockInSleepLayout.setVisibility(View.GONE);
                    holder.clockInMonitorLayout.setVisibility(View.GONE);
                    holder.clockInWakeUpLayout.setVisibility(View.GONE);
                    holder.clockInPomo.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInPomo())));
                    break;
                case 7:
                    holder.clockInPomoLayout.setVisibility(View.GONE);
                    holder.clockInSleepLayout.setVisibility(View.VISIBLE);
                    holder.clockInMonitorLayout.setVisibility(View.GONE);
                    holder.clockInWakeUpLayout.setVisibility(View.GONE);
                    holder.clockInSleep.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInSleep())));
                    break;
                case 9:
                    holder.clockInPomoLayout.setVisibility(View.VISIBLE);
                    holder.clockInSleepLayout.setVisibility(View.VISIBLE);
                    holder.clockInMonitorLayout.setVisibility(View.VISIBLE);
                    holder.clockInWakeUpLayout.setVisibility(View.VISIBLE);

                    holder.clockInPomo.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInPomo())));
                    holder.clockInSleep.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInSleep())));
                    holder.clockInMonitor.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInMonitor())));
                    holder.clockInWakeUp.setText(GetAwayApplication.getInstance().getString(R.string.usage_range_days, String.valueOf(data.getClockInWakeUp())));
                    break;
            }
        }
    }
}
