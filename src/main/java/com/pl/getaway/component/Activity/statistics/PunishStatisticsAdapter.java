/*
 * Feeds a RecyclerView with up to three sections built from three lists: configured pomodoro or
 * sleep situations, finished records paired with their situation, and punish situations paired
 * with the records they produced. Each non-empty list becomes a title row followed by one row per
 * element, always in that order, and a single empty-state row appears when all three lists are
 * empty. getItemCount writes the section sizes into shared fields that getItemViewType and the
 * position helpers read, so those fields reflect the lists as of the last count.
 * onCreateViewHolder picks a layout and holder class by view type, and onBindViewHolder maps the
 * adapter position back to a list index. Each holder then fills its row and forwards clicks to the
 * ItemClickListener.
 */
package com.pl.getaway.component.Activity.statistics;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;

import app.core.TimeUtil;
import app.core.CollectionUtils;

import java.util.List;

public class PunishStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes only need to be distinct, since getItemViewType returns them and
     * createViewHolder and inflateItemView compare against them. Any code that is not a body or
     * empty type is treated as a title.
     */
    private static final int ITEM_TYPE_EMPTY = 0x012f;
    private static final int ITEM_TYPE_HEADER_SITUATION = 102;
    private static final int ITEM_TYPE_BODY_SITUATION = 101;
    private static final int ITEM_TYPE_HEADER_STATISTICS = 103;
    private static final int ITEM_TYPE_BODY_STATISTICS = 100;
    private static final int ITEM_TYPE_HEADER_PUNISH = 203;
    private static final int ITEM_TYPE_BODY_PUNISH = 201;
    /**
     * When true, statistics rows use primary text colour and 10dip text, and prefix the record's
     * date. When false they use grey text at 14dip.
     */
    public boolean showDate = false;
    /**
     * Receives row clicks. The click handlers call it without a null check, so it must be set
     * through setListener before any row can be clicked.
     */
    public ItemClickListener listener;
    /**
     * Finished records. Each pair's first drives the row content, and its second is cast to the
     * handler class named by the record's type string.
     */
    public List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsList;
    public List<BaseSituationHandler> situationList;
    public List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishList;

    /**
     * The lists are stored by reference, so changes the caller makes to them are seen on the next
     * getItemCount.
     */
    public PunishStatisticsAdapter(@NonNull List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsList, @NonNull List<BaseSituationHandler> situationList, List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishList) {
        this.statisticsList = statisticsList;
        this.situationList = situationList;
        this.punishList = punishList;
    }

    /**
     * Maps an adapter position to a statisticsList index by skipping the situation section and the
     * statistics title row. With 2 situations (headerCount 3), position 4 gives 4 - 4 = 0. Returns
     * -1 for any other row type.
     */
    public int getStatisticsPosition(int position) {
        if (!isStatisticsItem(position)) {
            return -1;
        }
        int start = headerCount + 1;
        return position - start;
    }

    /**
     * Maps an adapter position to a punishList index by skipping both earlier sections and the
     * punish title. With headerCount 3 and statisticsCount 4, position 8 gives 8 - 8 = 0. Returns
     * -1 for rows that are not punish bodies.
     */
    public int getPunishPosition(int position) {
        if (!isPunishItem(position)) {
            return -1;
        }
        int start = headerCount + statisticsCount + 1;
        return position - start;
    }

    /**
     * Subtracts only the situation title row, so the result is a valid situationList index only
     * for situation body rows. Title rows also get position - 1 (row 0 gives -1), so the view type
     * has to be checked before the result is used as an index.
     */
    public int getSituationPosition(int position) {
        if (!isStatisticsItem(position) && !isPunishItem(position)) {
            return position - 1;
        }
        return -1;
    }

    /**
     * Both checks go through getItemViewType, so they depend on the counts from the last
     * getItemCount call.
     */
    public boolean isStatisticsItem(int position) {
        int type = getItemViewType(position);
        return type == ITEM_TYPE_BODY_STATISTICS;
    }

    public boolean isPunishItem(int position) {
        int type = getItemViewType(position);
        return type == ITEM_TYPE_BODY_PUNISH;
    }

    /**
     * Row count of each section: the list size plus one title row, or 0 when the list is empty.
     * Only getItemCount writes these.
     */
    public int headerCount;
    public int statisticsCount;
    public int punishCount;

    @Override
    public int getItemCount() {
        // Counts are recomputed from zero on each call, so a list that became empty drops its
        // whole section, title included. Example: 2 situations, 3 records and 1 punish entry give
        // 3 + 4 + 2 = 9 rows.
        int count = 0;
        headerCount = 0;
        statisticsCount = 0;
        punishCount = 0;
        if (situationList.size() > 0) {
            headerCount = situationList.size() + 1;
        }
        count += headerCount;
        if (statisticsList.size() > 0) {
            statisticsCount = statisticsList.size() + 1;
        }
        count += statisticsCount;
        if (punishList.size() > 0) {
            punishCount = punishList.size() + 1;
        }
        count += punishCount;
        // With all lists empty, one row is still reported so the empty-state view can be shown.
        return count != 0 ? count : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty type is returned only when every section count is 0. Row 0 is then the sole
        // row getItemCount reports.
        if (position == 0 && headerCount == 0
                && statisticsCount == 0
                && punishCount == 0) {
            return ITEM_TYPE_EMPTY;
        }
        // Sections follow in a fixed order: situations occupy [0, headerCount), statistics occupy
        // [headerCount, headerCount + statisticsCount), and punish rows come after. In the 3/4/2
        // example, rows 0, 3 and 7 are titles, rows 1-2 are situations, 4-6 are statistics and 8
        // is punish. An empty section has count 0, so its range is skipped; with no situations,
        // row 0 falls into the statistics range.
        if (position < headerCount) {
            if (position == 0) {
                return ITEM_TYPE_HEADER_SITUATION;
            } else {
                return ITEM_TYPE_BODY_SITUATION;
            }
        } else if (position >= headerCount && position < headerCount + statisticsCount) {
            if (position == headerCount) {
                return ITEM_TYPE_HEADER_STATISTICS;
            } else {
                return ITEM_TYPE_BODY_STATISTICS;
            }
        } else if (position == headerCount + statisticsCount) {
            return ITEM_TYPE_HEADER_PUNISH;
        } else {
            return ITEM_TYPE_BODY_PUNISH;
        }
    }

    /**
     * Body types get their own holder class, the empty type gets a bare holder, and all three
     * title types share TitleViewHolder, which onBindViewHolder tells apart.
     */
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        if (viewType == ITEM_TYPE_BODY_STATISTICS) {
            return new StatisticsViewHolder(view);
        } else if (viewType == ITEM_TYPE_BODY_SITUATION) {
            return new SituationViewHolder(view);
        } else if (viewType == ITEM_TYPE_BODY_PUNISH) {
            return new PunishViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            return new EmptyViewHolder(view);
        } else {
            return new TitleViewHolder(view);
        }
    }

    /**
     * All three body types inflate the same monitor layout, and each holder chooses which of its
     * views to show. The title types share the title layout. Passing attachToRoot false leaves
     * attaching the view to the RecyclerView.
     */
    public View inflateItemView(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_BODY_STATISTICS) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_job_monitor, parent, false);
        } else if (viewType == ITEM_TYPE_BODY_SITUATION) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_job_monitor, parent, false);
        } else if (viewType == ITEM_TYPE_BODY_PUNISH) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_job_monitor, parent, false);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_job_empty, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_job_title, parent, false);
        }
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout choice and holder choice both branch on the same viewType, so they always agree
        // on which layout goes with which holder class.
        View view = inflateItemView(parent, viewType);
        return createViewHolder(view, viewType);
    }

    public void setListener(ItemClickListener l) {
        this.listener = l;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Dispatches on the holder class, then rechecks the position's type before indexing into a
     * list, so each holder only reads from the list that matches its row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatisticsViewHolder) {
            StatisticsViewHolder viewHolder = (StatisticsViewHolder) holder;
            if (isStatisticsItem(position)) {
                int statisticsPosition = getStatisticsPosition(position);
                Pair<PunishStatisticsSaver, BaseSituationHandler> pair = statisticsList.get(statisticsPosition);
                viewHolder.bindStatistics(pair);
            }
        } else if (holder instanceof PunishViewHolder) {
            PunishViewHolder viewHolder = (PunishViewHolder) holder;
            if (isPunishItem(position)) {
                int punishPosition = getPunishPosition(position);
                Pair<PunishSituationHandler, List<PunishStatisticsSaver>> pair = punishList.get(punishPosition);
                viewHolder.bindPunish(pair);
            }
        } else if (holder instanceof SituationViewHolder) {
            SituationViewHolder viewHolder = (SituationViewHolder) holder;
            if (!isStatisticsItem(position) && !isPunishItem(position)) {
                int situationPosition = getSituationPosition(position);
                BaseSituationHandler situation = situationList.get(situationPosition);
                viewHolder.bindSituation(situation);
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // The title text depends on which header this row is: situation header, punish header,
            // or otherwise the statistics header.
            if (getItemViewType(position) == ITEM_TYPE_HEADER_SITUATION) {
                titleViewHolder.setTitle(
                        GetAwayApplication.getInstance().getString(R.string.check_job_adapter_todo_title));
            } else if (getItemViewType(position) == ITEM_TYPE_HEADER_PUNISH) {
                titleViewHolder.setTitle(
                        GetAwayApplication.getInstance().getString(R.string.check_job_adapter_monitor_title));
            } else {
                titleViewHolder.setTitle(
                        GetAwayApplication.getInstance().getString(R.string.check_job_adapter_done_title));
            }
        } else if (holder instanceof EmptyViewHolder) {
            // The empty row has nothing to bind; its layout is static.
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        }
    }

    /**
     * Draws one finished record: a tinted icon, a name built from the job tag and the situation
     * label, the start-end clock range, and the minutes worked, rested, slept or punished.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView iconView;
        public TextView timeView;
        public TextView nameView;
        public TextView intervalView;
        public TextView intervalTotalView;
        public TextView punishView;
        public ImageView needTagView;

        public StatisticsViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.situation_icon);
            nameView = (TextView) itemView.findViewById(R.id.situation_info_name);
            timeView = (TextView) itemView.findViewById(R.id.situation_info_time);
            intervalView = (TextView) itemView.findViewById(R.id.situation_info_interval);
            intervalTotalView = (TextView) itemView.findViewById(R.id.situation_info_interval_total);
            punishView = (TextView) itemView.findViewById(R.id.situation_info_punish);
            needTagView = itemView.findViewById(R.id.situation_need_tag);
        }

        /**
         * The row kind comes from the record's type string. Pomodoro and sleep are matched
         * exactly, and any other string is drawn as a punish record. pair.second is cast to the
         * matching handler class, so a handler of another class would throw.
         */
        public void bindStatistics(final Pair<PunishStatisticsSaver, BaseSituationHandler> pair) {
            String type = pair.first.getType();
            boolean isPomodoro = TextUtils.equals(type, "statistics_type_pomodoro");
            boolean isSleep = TextUtils.equals(type, "statistics_type_sleep");
            long start = 0;
            long end = 0;
            // end is the start plus the planned punish time and rest time, minus the skip time
            // when the record was skipped. Example: start 0, punish 1,500,000 ms, rest 300,000 ms
            // and a 600,000 ms skip give end 1,200,000 ms, 20 minutes after start.
            if (pair.first != null) {
                start = pair.first.getStartTimeMillis();
                if (pair.first.getSkiped()) {
                    end = start + pair.first.getPunishTimeMillis() + pair.first.getRestPunishTimeMillis() - pair.first.getSkip_time();
                } else {
                    end = start + pair.first.getPunishTimeMillis() + pair.first.getRestPunishTimeMillis();
                }
            }
            String startDate = TimeUtil.formatInZone(start);
            String endDate = TimeUtil.formatInZone(end);
            // Colours are set on every bind because holders are recycled and showDate may change
            // between binds.
            if (!showDate) {
                nameView.setTextColor(itemView.getResources().getColor(R.color.text_color_grey));
                timeView.setTextColor(itemView.getResources().getColor(R.color.text_color_grey));
            } else {
                nameView.setTextColor(itemView.getResources().getColor(R.color.primary_text));
                timeView.setTextColor(itemView.getResources().getColor(R.color.primary_text));
            }
            if (PunishStatisticsSaver.needToAddTag(pair.first)) {
                needTagView.setVisibility(View.VISIBLE);
            } else {
                needTagView.setVisibility(View.GONE);
            }
            // Only the first job tag is used. A null or empty tag list leaves tag null, and the
            // name then comes from the situation alone.
            List<String> jobTag = pair.first.getJobTag();
            String tag = null;
            if (!CollectionUtils.isEmpty(jobTag)) {
                tag = jobTag.get(0);
            }
            if (isPomodoro) {
                Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_pomodoro));
                DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_oringe));
                iconView.setImageDrawable(drawable);
                PomodoroSituationHandler pomodoroSituation = (PomodoroSituationHandler) pair.second;
                // If the tag equals the situation description, it is shown once. If the
                // description is empty, the tag stands alone. Otherwise StringUtil.smallText
                // builds HTML from the tag and the bracketed description, which Html.fromHtml
                // renders. Without a tag, a missing situation falls back to the no-name string.
                if (!TextUtils.isEmpty(tag)) {
                    String describe = "";
                    if (pomodoroSituation != null) {
                        describe = pomodoroSituation.getDescribe();
                    }
                    if (TextUtils.equals(describe, tag)) {
                        nameView.setText(describe);
                    } else if (TextUtils.isEmpty(describe)) {
                        nameView.setText(tag);
                    } else {
                        nameView.setText(Html.fromHtml(StringUtil.smallText(tag, "(" + describe + ")", 2)));
                    }
                } else {
                    if (pomodoroSituation != null) {
                        nameView.setText(pomodoroSituation.getDescribe());
                    } else {
                        nameView.setText(R.string.check_job_text_no_name_task);
                    }
                }
                // subtractTime compares the formatted end and start strings. When wrapsDay is set,
                // the next-day label goes before the end time.
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(endDate, startDate);
                timeView.setText(startDate + "-" + (timeSpan.wrapsDay ? GetAwayApplication.getInstance().getString(R.string.check_job_adapter_next_day) : "") + endDate);
                punishView.setVisibility(View.VISIBLE);
                intervalView.setVisibility(View.VISIBLE);
                // A negative skip time is clamped to 0 so it never increases the minutes shown.
                long skipTime = 0;
                if (pair.first.getSkiped()) {
                    skipTime = pair.first.getSkip_time();
                }
                skipTime = skipTime <= 0 ? 0 : skipTime;
                // Work minutes are the planned punish time less the skip, floored to whole
                // minutes; rest minutes are whatever remains of the start-end span. In the
                // example, work = 900,000 / 60000 = 15 and rest = (1,200,000 - 900,000) / 60000 =
                // 5. Zero or negative values show the no-work or no-rest strings instead.
                long workMinutes = (pair.first.getPunishTimeMillis() - skipTime) / 60000;
                long restMinutes = (end - start - workMinutes * 60000) / 60000;
                if (workMinutes > 0) {
                    punishView.setText(
                            GetAwayApplication.getInstance().getString(R.string.check_job_adapter_pomo_work, TimeUtil.formatMinuteLabel((int) workMinutes)));
                } else {
                    punishView.setText(R.string.check_job_text_no_work);
                }
                if (restMinutes > 0) {
                    intervalView.setText(
                            GetAwayApplication.getInstance().getString(R.string.check_job_adapter_pomo_rest, TimeUtil.formatMinuteLabel((int) restMinutes)));
                } else {
                    intervalView.setText(R.string.check_job_text_no_rest);
                }
            } else if (isSleep) {
                //睡眠
                Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_sleep));
                DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_purple));
                iconView.setImageDrawable(drawable);
                SleepSituationHandler sleepSituation = (SleepSituationHandler) pair.second;
                if (!TextUtils.isEmpty(tag)) {
                    String name = "";
                    if (sleepSituation != null) {
                        name = sleepSituation.getName();
                    }
                    if (TextUtils.equals(name, tag)) {
                        nameView.setText(name);
                    } else if (TextUtils.isEmpty(name)) {
                        nameView.setText(tag);
                    } else {
                        nameView.setText(Html.fromHtml(StringUtil.smallText(tag, "(" + name + ")", 2)));
                    }
                } else {
                    if (sleepSituation != null) {
                        nameView.setText(sleepSituation.getName());
                    } else {
                        nameView.setText(R.string.check_job_text_no_name_task);
                    }
                }
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(endDate, startDate);
                timeView.setText(startDate + "-" + (timeSpan.wrapsDay ? GetAwayApplication.getInstance().getString(R.string.check_job_adapter_next_day) : "") + endDate);
                punishView.setVisibility(View.VISIBLE);
                // Sleep rows have no rest part, so the interval line is hidden and only the sleep
                // duration appears.
                intervalView.setVisibility(View.GONE);
                long skipTime = 0;
                if (pair.first.getSkiped()) {
                    skipTime = pair.first.getSkip_time();
                }
                skipTime = skipTime <= 0 ? 0 : skipTime;
                // Slept minutes use the same clamped skip subtraction as work minutes, floored to
                // whole minutes.
                long sleepMinutes = (pair.first.getPunishTimeMillis() - skipTime) / 60000;
                punishView.setText(
                        GetAwayApplication.getInstance().getString(R.string.check_job_adapter_sleep, TimeUtil.formatMinuteLabel((int) sleepMinutes)));
            } else {
                Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_punish));
                DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_green));
                iconView.setImageDrawable(drawable);
                PunishSituationHandler punishSituation = (PunishSituationHandler) pair.second;
                if (!TextUtils.isEmpty(tag)) {
                    String name = "";
                    if (punishSituation != null) {
                        name = punishSituation.getName();
                    }
                    if (TextUtils.equals(name, tag)) {
                        nameView.setText(name);
                    } else if (TextUtils.isEmpty(name)) {
                        nameView.setText(tag);
                    } else {
                        nameView.setText(Html.fromHtml(StringUtil.smallText(tag, "(" + name + ")", 2)));
                    }
                } else {
                    if (punishSituation != null) {
                        nameView.setText(punishSituation.getName());
                    } else {
                        nameView.setText(R.string.check_job_text_no_name_task);
                    }
                }
                // Punish records show the plain range with no next-day label.
                timeView.setText(startDate + "-" + endDate);
                punishView.setVisibility(View.VISIBLE);
                intervalView.setVisibility(View.GONE);
                long skipTime = 0;
                if (pair.first.getSkiped()) {
                    skipTime = pair.first.getSkip_time();
                }
                skipTime = skipTime <= 0 ? 0 : skipTime;
                // Punish minutes are the planned punish time minus the clamped skip, floored. For
                // example, 1,200,000 ms with 300,000 ms skipped gives 15.
                long punishMinutes = (pair.first.getPunishTimeMillis() - skipTime) / 60000;
                punishView.setText(
                        GetAwayApplication.getInstance().getString(R.string.check_job_adapter_punish, TimeUtil.formatMinuteLabel((int) punishMinutes)));
            }
            // The cumulative-total view of the shared layout is never used for records.
            intervalTotalView.setVisibility(View.GONE);
            // The name line is hidden when no text was set, so an empty name leaves no blank gap.
            if (!TextUtils.isEmpty(nameView.getText())) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            // The date prefix is read after the branches above wrote the time range, so it is
            // prepended to the final time text.
            if (showDate) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                String time = timeView.getText().toString();
                timeView.setText(pair.first.getDate() + "  " + time);
            } else {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            // A new click handler is attached on every bind, replacing the one from the holder's
            // previous item, so clicks report the pair currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatisticClick(pair);
                }
            });
        }

    }

    /**
     * Draws one configured situation: its icon, name, configured start-end times, and a distance
     * description computed by the situation class.
     */
    public class SituationViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView timeView;
        public TextView nameView;
        public TextView intervalView;
        public TextView intervalTotalView;
        public TextView punishView;

        public SituationViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.situation_icon);
            iconView = (ImageView) itemView.findViewById(R.id.situation_icon);
            nameView = (TextView) itemView.findViewById(R.id.situation_info_name);
            timeView = (TextView) itemView.findViewById(R.id.situation_info_time);
            intervalView = (TextView) itemView.findViewById(R.id.situation_info_interval);
            intervalTotalView = (TextView) itemView.findViewById(R.id.situation_info_interval_total);
            punishView = (TextView) itemView.findViewById(R.id.situation_info_punish);
        }

        /**
         * Only pomodoro and sleep situations set the icon and texts; any other type goes straight
         * to the shared visibility and click steps.
         */
        public void bindSituation(final BaseSituationHandler situation) {
            boolean isPomodoro = situation instanceof PomodoroSituationHandler;
            boolean isSleep = situation instanceof SleepSituationHandler;
            if (isPomodoro) {
                Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_pomodoro));
                DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_oringe));
                iconView.setImageDrawable(drawable);
                PomodoroSituationHandler pomodoroSituation = (PomodoroSituationHandler) situation;
                nameView.setText(pomodoroSituation.getDescribe());
                timeView.setText(pomodoroSituation.getStart() + "-" + pomodoroSituation.getEnd());
                punishView.setVisibility(View.GONE);
                intervalView.setVisibility(View.VISIBLE);
                intervalView.setText(PomodoroSituationHandler.countDistanceDesc(pomodoroSituation));
            } else if (isSleep) {
                Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_sleep));
                DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_purple));
                iconView.setImageDrawable(drawable);
                SleepSituationHandler sleepSituation = (SleepSituationHandler) situation;
                nameView.setText(sleepSituation.getName());
                // A sleep situation that crosses midnight, as reported by isOverADay, gets the
                // next-day label before its end time.
                timeView.setText(sleepSituation.getStart() + "-" + (sleepSituation.isOverADay() ? GetAwayApplication.getInstance().getString(R.string.check_job_adapter_next_day) : "") + sleepSituation.getEnd());
                punishView.setVisibility(View.GONE);
                intervalView.setVisibility(View.VISIBLE);
                intervalView.setText(SleepSituationHandler.countDistanceDesc(sleepSituation));
            }
            intervalTotalView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(nameView.getText())) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSituationClick(situation);
                }
            });
        }

    }

    /**
     * Draws one punish situation with its rule settings and the number of records it produced.
     */
    public class PunishViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView usageView;
        public TextView intervalView;
        public TextView intervalTotalView;
        public TextView punishView;

        public PunishViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.situation_icon);
            nameView = (TextView) itemView.findViewById(R.id.situation_info_name);
            timeView = (TextView) itemView.findViewById(R.id.situation_info_time);
            intervalView = (TextView) itemView.findViewById(R.id.situation_info_interval);
            intervalTotalView = (TextView) itemView.findViewById(R.id.situation_info_interval_total);
            punishView = (TextView) itemView.findViewById(R.id.situation_info_punish);
            // The usage line and grey colours are set once here because no bind changes them. This
            // is the only holder that shows the usage view.
            usageView = (TextView) itemView.findViewById(R.id.situation_info_usage);
            usageView.setVisibility(View.VISIBLE);
            nameView.setTextColor(itemView.getResources().getColor(R.color.text_color_grey));
            timeView.setTextColor(itemView.getResources().getColor(R.color.text_color_grey));
        }

        /**
         * pair.first must be non-null, since its name and times are read directly.
         */
        public void bindPunish(final Pair<PunishSituationHandler, List<PunishStatisticsSaver>> pair) {
            PunishSituationHandler situation = pair.first;
            Drawable drawable = DrawableCompat.wrap(itemView.getResources().getDrawable(R.drawable.menu_punish));
            DrawableCompat.setTint(drawable, itemView.getResources().getColor(R.color.usage_green));
            iconView.setImageDrawable(drawable);
            nameView.setText(situation.getName());
            timeView.setText(situation.getStart() + "-" + situation.getEnd());
            punishView.setVisibility(View.VISIBLE);
            intervalView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nameView.getText())) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }

            // Cumulative-time rules add a line made of a label string followed by the situation's
            // total interval description.
            if (situation.isUseTotalPunishTime()) {
                intervalTotalView.setText(itemView.getResources().getString(R.string.check_job_adapter_cumulative_play) + situation.getTotalIntervalDesc());
                intervalTotalView.setVisibility(View.VISIBLE);
            } else {
                intervalTotalView.setVisibility(View.GONE);
            }
            // Interval rules show the interval and the punish duration, and a punish time of
            // exactly 0 shows the reset hint instead. Without interval rules, both lines are
            // hidden, overriding the visibility set above.
            if (situation.isUseIntervalPunishTime()) {
                intervalView.setText(itemView.getResources().getString(R.string.check_job_adapter_item_with_interval, situation.getIntervalDesc()));

                if (situation.getPunishMillis() == 0L) {
                    punishView.setText(itemView.getResources().getString(R.string.punish_reset_hint));
                } else {
                    punishView.setText(itemView.getResources().getString(R.string.check_job_adapter_item_with_punish, situation.getPunishDesc()));
                }
                punishView.setVisibility(View.VISIBLE);
                intervalView.setVisibility(View.VISIBLE);
            } else {
                intervalView.setVisibility(View.GONE);
                punishView.setVisibility(View.GONE);
            }
            // The usage count is pair.second.size(), formatted into an HTML string. A null or
            // empty list shows the not-triggered text instead.
            if (!CollectionUtils.isEmpty(pair.second)) {
                usageView.setText(Html.fromHtml(itemView.getResources().getString(R.string.check_job_adapter_usage_count, pair.second.size())));
            } else {
                usageView.setText(R.string.check_job_not_triggered);
            }


            // Clicks forward the whole pair, so the listener gets both the situation and its
            // records.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPunishClick(pair);
                }
            });
        }

    }

    /**
     * Title row shared by all three section headers; onBindViewHolder sets its text.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.target_title);
        }

        public void setTitle(String s) {
            titleView.setText(s);
        }
    }

    /**
     * Holder for the single row shown when all three lists are empty.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row click callbacks, one per body type. Title and empty rows register no click handler.
     */
    public interface ItemClickListener {
        void onStatisticClick(Pair<PunishStatisticsSaver, BaseSituationHandler> pair);

        void onPunishClick(Pair<PunishSituationHandler, List<PunishStatisticsSaver>> pair);

        void onSituationClick(BaseSituationHandler situation);
    }

}
