package com.pl.getaway.component.Activity.statistics.usage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppInfoUtil;
import app.core.AppUsageRecord;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The usage timeline of one day: a title (the day) over the list of what happened, in time order:
 * sessions of use (the apps used and for how long, split into normal, monitored and situation
 * time) and the markers (screen unlocked/locked, boot, power off, process start/stop, punishment
 * start/end). {@link Item} is one entry; {@link ItemHolder} shows one.
 */
public class UsageTimeLineLayout extends LinearLayout {
    /** Longest time one entry may cover. */
    private static final long MAX_ITEM_MILLIS = 24 * 60 * 60 * 1000L;

    private final TextView titleView;
    private final RecyclerView listView;
    private final List<Item> items = new ArrayList<>();
    private String dateLabel;

    public UsageTimeLineLayout(Context context) {
        this(context, null);
    }

    public UsageTimeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.theme_card_elevation) * 4;
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
            @NonNull
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_doctor_time_line, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                holder.bind(items.get(position), true);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Shows the day's timeline from its usage records and punishment records (until now when the
     * day is today). dataSource is the source the records were read from; it is shown nowhere.
     */
    public void showData(CalendarDay day, String dateLabel, List<? extends AppUsageRecord> usageRecords,
                         List<PunishStatisticsSaver> dayRecords, int dataSource) {
        this.dateLabel = dateLabel;
        Calendar calendar = day.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        long end = Math.min(start + 24 * 60 * 60 * 1000L, TimeUtil.currentMillis());
        items.clear();
        items.addAll(UsageTimelineHelper.buildTimeline(start, end, MAX_ITEM_MILLIS,
                true, true, true, true, true, true, true, true, usageRecords, dayRecords));
        titleView.setText(getContext().getString(R.string.usage_time_line) + "  " + (dateLabel == null ? "" : dateLabel));
        listView.getAdapter().notifyDataSetChanged();
    }

    /** Shares the shown timeline as text, one line per entry. */
    public void export() {
        StringBuilder text = new StringBuilder();
        text.append(getContext().getString(R.string.usage_time_line));
        if (!TextUtils.isEmpty(dateLabel)) {
            text.append(' ').append(dateLabel);
        }
        for (Item item : items) {
            text.append('\n').append(TimeUtil.formatClock(item.startTime)).append("  ").append(describe(getContext(), item));
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, getContext().getString(R.string.usage_time_line));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
    }

    /** Minutes (and hours) of a length of time. */
    public static String formatLength(Context context, long millis) {
        long minutes = Math.max(0, millis) / 60000;
        if (minutes >= 60) {
            return minutes / 60 + context.getString(R.string.unite_hour_zn) + minutes % 60 + context.getString(R.string.unite_min);
        }
        if (minutes == 0) {
            return millis / 1000 + context.getString(R.string.unite_sec_zh);
        }
        return minutes + context.getString(R.string.unite_min);
    }

    /** The text of an entry: the apps and time of a session, or what the marker stands for. */
    public static String describe(Context context, Item item) {
        if ("normal_use".equals(item.type)) {
            StringBuilder apps = new StringBuilder();
            for (String packageName : item.packageNames) {
                if (apps.length() > 0) {
                    apps.append(", ");
                }
                apps.append(AppInfoUtil.getAppLabel(context, packageName));
            }
            return apps + "  " + formatLength(context, item.duration);
        }
        int res;
        switch (item.type == null ? "" : item.type) {
            case "unlock_screen":
                res = R.string.time_line_unlock_screen;
                break;
            case "lock_screen":
                res = R.string.time_line_lock_screen;
                break;
            case "boot_up":
                res = R.string.time_line_boot_up;
                break;
            case "power_off":
                res = R.string.time_line_power_off;
                break;
            case "process_start":
                res = R.string.time_line_process_start;
                break;
            case "process_stop":
                res = R.string.time_line_process_stop;
                break;
            case "punish_start":
                res = R.string.time_line_punish_start;
                break;
            case "punish_end":
                res = R.string.time_line_punish_end;
                break;
            default:
                return item.type == null ? "" : item.type;
        }
        String text = context.getString(res);
        return item.duration > 0 ? text + "  " + formatLength(context, item.duration) : text;
    }

    /**
     * One entry of the timeline: a marker (type names the event) or a session of use
     * (type "normal_use") with its apps, records and how its time splits.
     */
    public static class Item {
        public String type;
        public long startTime;
        public long duration;
        public Set<String> packageNames = new LinkedHashSet<>();
        public List<AppUsageRecord> events = new ArrayList<>();
        /** Time used while a situation (lock) was running. */
        public long situationMillis;
        /** Time used in apps that were being monitored. */
        public long monitorMillis;
        /** The rest of the time used. */
        public long normalMillis;
    }

    /** The views of one entry (layout item_play_doctor_time_line). */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final View lineView;
        public final TextView detailText;
        public final TextView actionView;

        public ItemHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_text);
            lineView = itemView.findViewById(R.id.line_view);
            detailText = itemView.findViewById(R.id.detail_text);
            actionView = itemView.findViewById(R.id.action_view);
        }

        /** Shows the entry; with showSplit a session also shows its normal/monitored/situation time. */
        public void bind(Item item, boolean showSplit) {
            Context context = itemView.getContext();
            timeText.setText(TimeUtil.formatClock(item.startTime));
            detailText.setText(describe(context, item));
            boolean session = "normal_use".equals(item.type);
            if (showSplit && session && (item.monitorMillis > 0 || item.situationMillis > 0)) {
                actionView.setVisibility(VISIBLE);
                actionView.setText(formatLength(context, item.normalMillis) + " / "
                        + formatLength(context, item.monitorMillis) + " / "
                        + formatLength(context, item.situationMillis));
            } else {
                actionView.setVisibility(GONE);
            }
        }
    }
}
