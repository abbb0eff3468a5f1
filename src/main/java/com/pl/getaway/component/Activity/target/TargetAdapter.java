/*
 * Feeds a RecyclerView with up to three titled sections of targets: self-discipline first, then
 * ongoing, then completed. These are flattened into one position range, where each non-empty
 * section takes a title row followed by its items and an empty section takes no rows. Every
 * position method derives section bounds from the three list sizes on each call, so setTargets
 * must supply all three lists before the adapter is counted or bound. Target rows bind through
 * TargetViewHolder and titles through DividerViewHolder. Clicks report the flat adapter position
 * to the shared OnItemClickListener.
 */
package com.pl.getaway.component.Activity.target;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.advice.challenge.SelfDisciplineScore;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.CircleProgressBar;
import com.pl.getaway.view.HintTextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import app.core.CollectionUtils;
import app.core.DividerLayoutBinding;
import app.core.DensityUtil;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TargetAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    public List<TargetSaver> selfDisciplineTargets;
    public List<TargetSaver> ongoingTargets;
    public List<TargetSaver> completedTargets;
    public OnItemClickListener itemClickListener;
    /**
     * Flat adapter position of the highlighted row, compared directly with the bound position;
     * completed rows are never highlighted even if it matches.
     */
    public int selectedPosition;
    /**
     * Replaces the ongoing section's title when non-empty; otherwise the string resource is used.
     */
    public String ongoingTitle;
    /**
     * Passed to every bound target row, but only self-discipline rows ever show the circle, and
     * only while this is false.
     */
    public boolean hideCircleProgress=false;

    // Item view types: target rows use 1xx, section titles use 2xx
    private static final int TYPE_NORMAL_TARGET = 100;
    private static final int TYPE_ONGOING_TARGET = 101;
    private static final int TYPE_SELF_DISCIPLINE_TARGET = 102;
    private static final int TYPE_ONGOING_TITLE = 200;
    private static final int TYPE_COMPLETED_TITLE = 201;
    private static final int TYPE_SELF_DISCIPLINE_TITLE = 202;

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        // Tests the same three target types as onCreateContentView, so the target layout always
        // gets a TargetViewHolder and the title layout a DividerViewHolder.
        if(viewType == TYPE_NORMAL_TARGET || viewType == TYPE_ONGOING_TARGET || viewType == TYPE_SELF_DISCIPLINE_TARGET) {
            return new TargetAdapter.TargetViewHolder(itemView);
        } else {
            return new DividerViewHolder(itemView);
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        if(viewType == TYPE_NORMAL_TARGET || viewType == TYPE_ONGOING_TARGET || viewType == TYPE_SELF_DISCIPLINE_TARGET) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target,
                    parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_title,
                    parent, false);
        }
    }

    /**
     * Maps a flat position to an index in ongoingTargets. The ongoing title sits at
     * getSelfDisciplineSectionEnd(), so the first ongoing item is one past it: with two
     * self-discipline targets the title is at 3 and position 4 gives index 0.
     */
    public int getOngoingIndex(int position) {
        int ongoingStart = getSelfDisciplineSectionEnd();
        if(position <= ongoingStart) return -1; // Not an ongoing target
        if(isCompletedSection(position)) return -1; // Not an ongoing target
        return position - ongoingStart - 1;
    }

    public int getCompletedIndex(int position) {
        // Completed items start after the completed title, which sits at getOngoingSectionEnd();
        // listNum recounts that same offset from the sizes. Example: 2 self-discipline and 3
        // ongoing targets give listNum 3 + 4 = 7, the title at 7, and position 8 maps to index 0.
        if(position <= getOngoingSectionEnd()) return -1; // Not a completed target
        int listNum = 0;
        if (selfDisciplineTargets.size() > 0)listNum +=1+selfDisciplineTargets.size();
        if (ongoingTargets.size() > 0)listNum +=1+ongoingTargets.size();

        return position - listNum - 1;
    }

    /**
     * Returns the self-discipline row count including its title, which is also the position of the
     * next section's title; 0 when that list is empty. With 2 targets, rows 0 to 2 belong to it
     * and 3 is returned.
     */
    public int getSelfDisciplineSectionEnd(){
        int selfDisciplineTarget = selfDisciplineTargets.size() > 0 ? 1 : 0;
        return selfDisciplineTargets.size()+selfDisciplineTarget;
    }
    /**
     * Position of the completed title: all self-discipline and ongoing rows, where each section
     * counts its title only when non-empty. With 2 and 3 targets this is 3 + 4 = 7.
     */
    public int getOngoingSectionEnd(){
        int selfDisciplineTarget = selfDisciplineTargets.size() > 0 ? 1 : 0;
        int ongoingTarget = ongoingTargets.size() > 0 ? 1 : 0;
        return selfDisciplineTargets.size()+selfDisciplineTarget+ongoingTarget+ongoingTargets.size();
    }

    /**
     * Position 0 is the title, so only positions 1 to size() are self-discipline items.
     */
    public boolean isSelfDisciplineSection(int position) {
        if(selfDisciplineTargets.size() > 0 && position <= selfDisciplineTargets.size() && position >0 ) {
            return true;
        }
        return false;
    }


    /**
     * Items follow the title at 0, so the index is position - 1; callers test
     * isSelfDisciplineSection first, because position 0 would yield -1 here.
     */
    public int getSelfDisciplineIndex(int position) {
        int selfDisciplineStart = getSelfDisciplineSectionEnd();
        if(position > selfDisciplineStart) return -1; // Not a self-discipline target
        if(isCompletedSection(position)) return -1; // Not a self-discipline target
        return position - 1;
    }


    @Override
    public int getItemViewType(int position) {
       // Sections are tested in order. A position past both earlier sections is either the
       // completed title or a completed item, and TYPE_NORMAL_TARGET marks the latter.
       if(selfDisciplineTargets.size() > 0 && position <= selfDisciplineTargets.size()) {
            if(position == 0) {
                return TYPE_SELF_DISCIPLINE_TITLE;
            } else {
                return TYPE_SELF_DISCIPLINE_TARGET;
            }
        } else {
            int ongoingStart = getSelfDisciplineSectionEnd();
            // When the self-discipline list is empty, ongoingStart is 0, so the ongoing title
            // takes position 0.
            if(ongoingTargets.size() > 0 && position <= ongoingStart + ongoingTargets.size()) {
                if(position == ongoingStart) {
                    return TYPE_ONGOING_TITLE;
                } else {
                    return TYPE_ONGOING_TARGET;
                }
            }
        }
        // With no ongoing targets getOngoingSectionEnd() equals getSelfDisciplineSectionEnd(), so
        // the completed title directly follows the self-discipline rows.
        if(position == getOngoingSectionEnd()) return TYPE_COMPLETED_TITLE;
        return TYPE_NORMAL_TARGET;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds its items plus one title row; for example, sizes 2, 3 and 4
        // give 3 + 4 + 5 = 12.
        int count = 0;
        if(CollectionUtils.size(selfDisciplineTargets) > 0) {
            count += selfDisciplineTargets.size() + 1;
        }
        if(CollectionUtils.size(ongoingTargets) > 0) {
            count += ongoingTargets.size() + 1;
        }
        if(CollectionUtils.size(completedTargets) > 0) {
            count += completedTargets.size() + 1;
        }
        return count;
    }

    /**
     * Keeps the given lists by reference and redraws everything; later edits to these lists appear
     * only after another notify.
     */
    public void setTargets(@NonNull List<TargetSaver> selfDisciplineTargets,@NonNull List<TargetSaver> ongoingTargets,  @NonNull List<TargetSaver> completedTargets) {
        this.selfDisciplineTargets = selfDisciplineTargets;
        this.ongoingTargets = ongoingTargets;
        this.completedTargets = completedTargets;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the flag reaches only rows bound afterwards.
     */
    public void setHideCircleProgress(boolean hideCircleProgress){
        this.hideCircleProgress = hideCircleProgress;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tholder, int position) {
        if(tholder instanceof TargetViewHolder) {
            TargetViewHolder holder = (TargetViewHolder) tholder;
            TargetSaver target;
            // The section test picks which list and index mapping to use; any target row that is
            // neither self-discipline nor completed is treated as ongoing.
            if(isSelfDisciplineSection(position)) {
                target = selfDisciplineTargets.get(getSelfDisciplineIndex(position));
                holder.bindTarget(target, position == selectedPosition, this.hideCircleProgress);
            } else if(isCompletedSection(position)) {
                target = completedTargets.get(getCompletedIndex(position));
                // Completed targets are always bound unselected.
                holder.bindTarget(target, false, hideCircleProgress);
            } else {
                target = ongoingTargets.get(getOngoingIndex(position));
                holder.bindTarget(target, position == selectedPosition, hideCircleProgress);
            }
            // Set on every bind so a recycled holder reports to the current listener.
            holder.setItemClickListener(itemClickListener);
        } else if(tholder instanceof DividerViewHolder) {
            DividerViewHolder holder = (DividerViewHolder) tholder;
            // Only title rows reach here; the completed title is the fallback case.
            if (getItemViewType(position) == TYPE_ONGOING_TITLE) {
                holder.setTitle(TextUtils.isEmpty(ongoingTitle)?GetAwayApplication.getInstance().getString(R.string.target_adapter_on_going):ongoingTitle);
            } else if (getItemViewType(position) == TYPE_SELF_DISCIPLINE_TITLE) {
                 holder.setTitle(GetAwayApplication.getInstance().getString(R.string.target_adapter_self_discipline));
            } else {
                holder.setTitle(GetAwayApplication.getInstance().getString(R.string.target_adapter_completed));
            }
        }
    }

    public void setOngoingTitle(String title) {
        this.ongoingTitle = title;
        notifyDataSetChanged();
    }

    /**
     * True for completed items only; the completed title itself sits at getOngoingSectionEnd() and
     * is not counted.
     */
    public boolean isCompletedSection(int position) {
        return position > getOngoingSectionEnd();
    }

    /**
     * True only for an ongoing item holding the very instance returned by
     * TargetSaver.getDefault(); the comparison is by reference, not equals().
     */
    public boolean isDefaultTarget(int position) {
        if(isCompletedSection(position)) return false;
        if(isSelfDisciplineSection(position)) return false;
        int index = getOngoingIndex(position);
        return ongoingTargets.get(index) == TargetSaver.getDefault();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Takes a flat adapter position, the same kind OnItemClickListener receives; no redraw is
     * requested.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Receives the flat adapter position with title rows counted, so listeners map it back through
     * the get*Index methods.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerLayoutBinding binding;

        public DividerViewHolder(View itemView) {
            super(itemView);
            // The divider inside the title layout is hidden; only the title text is used.
            binding = DividerLayoutBinding.bind(itemView.findViewById(R.id.divider_layout));
            binding.divider.setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            binding.title.setText(title);
        }
    }

    public static class TargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public HintTextView contentText;
        public TextView daysText;
        public final View tagView;
        public final View doneView;
        public OnItemClickListener itemClickListener;
        public TextView descText;
        public CircleProgressBar progressCircle;

        /**
         * The whole row is the click target; onClick forwards to the listener set at bind time.
         */
        public TargetViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            contentText = (HintTextView) itemView.findViewById(R.id.terget_content);
            daysText = (TextView) itemView.findViewById(R.id.target_days);
            tagView = itemView.findViewById(R.id.select_tag);
            doneView = itemView.findViewById(R.id.target_done);
            descText=itemView.findViewById(R.id.desc);
            progressCircle=itemView.findViewById(R.id.circle);

        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void bindTarget(TargetSaver target, boolean isSelected, boolean hideCircleProgress) {
            // Day difference between today and the target's since date. Its sign selects the
            // today, remaining or passed text for ordinary targets; the self-discipline branch
            // ignores it.
            long diffDays = TimeUtil.daysBetweenStrings(TimeUtil.getTodayString(), target.getSince());
            // Self-discipline targets show a From/To date range, a time limit and an average-score
            // circle instead of a day count.
            if(target.getSelfDisciplineTarget()){
                descText.setVisibility(View.VISIBLE);
                if (hideCircleProgress) {
                    progressCircle.setVisibility(View.GONE);
                }else {
                    progressCircle.setVisibility(View.VISIBLE);
                }
                contentText.setHintSize(12);
                contentText.setMsgSize(12);
                contentText.setHintMargin(0);
                daysText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
                descText.setPadding(0,0,0,0);
                if (target.getSelfDisciplineIndex() != 0 ){
                   descText.setText(target.getSelfDisciplineIndex()+".");
                }
                contentText.setGravity(Gravity.LEFT);
                contentText.setMsg("From \t"+target.getStartDate());
                contentText.setHint("To \t\t\t"+target.getSince());
                contentText.setHintColor(contentText.getResources().getColor(R.color.new_ui_setting_text_black_text));
                daysText.setVisibility(View.VISIBLE);
                doneView.setVisibility(View.GONE);
                ArrayList<String> targets = new ArrayList<>();
                ArrayList<Integer> targetColors = new ArrayList<>();
                // Converts milliseconds to whole minutes, truncated: 5,400,000 ms gives 90
                // minutes, which formatHourMinuteShort renders.
                String time = TimeUtil.formatHourMinuteShort((int) (target.getSelfDisciplineMillis()/(1000L*60L)));
                String progress = GetAwayApplication.getInstance().getString(R.string.target_adapter_less_than_time,time);
                targets.add(time);
                targetColors.add(itemView.getResources().getColor(R.color.colorAccent));
                // Only the formatted time inside the sentence is styled: accent colour, bold, and
                // 18 dp converted to pixels.
                daysText.setText(StringUtil.buildListSpansWithSize(progress, targets, targetColors,Typeface.DEFAULT_BOLD,(int)DensityUtil.dpToPx(18)));

                // Averages the per-day percent values with integer division: 80, 90 and 95 give
                // 265 / 3 = 88. A null or empty score list leaves 0, and num guards the division.
                int totalScore = 0;
                int num = 0;
                List<SelfDisciplineScore> selfDisciplineScore = target.getSelfDisciplineScore();
                if(!CollectionUtils.isEmpty(selfDisciplineScore)) {
                    for(SelfDisciplineScore score : selfDisciplineScore) {
                        totalScore += score.percent;
                        num ++;
                    }
                }
                if(num != 0) {
                    totalScore = totalScore / num;
                }
                progressCircle.setProgress(totalScore);
                // The circle colour follows the same percent-to-colour scale as the usage card.
                progressCircle.setProgressColor(UsageStatisticsTodayCard.percentToColor(totalScore));

            }else {
                // Ordinary targets hide the views the self-discipline branch shows, since one
                // holder type serves both kinds of target.
                descText.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                contentText.setHintSize(12);
                contentText.setMsgSize(16);
                daysText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                contentText.setHintColor(contentText.getResources().getColor(R.color.new_ui_setting_text_light_grey));
                contentText.setMsg(target.getDescription());
                contentText.setHint(target.getSince());

                // Unfinished targets show a day count; finished ones swap it for the done marker.
                if(!target.getFinish()) {
                    daysText.setVisibility(View.VISIBLE);
                    doneView.setVisibility(View.GONE);
                    // Zero means the since date is today. The text is wrapped in a font tag and
                    // nested big tags so it is enlarged within the HTML.
                    if (diffDays == 0) {
                        daysText.setText(Html.fromHtml("<font size=33 color=\"#009688\"><b><big><big><big><big>" + daysText.getContext().getString(R.string.target_today) + "</big></big></big></big></b></font>"));
                    } else if (diffDays > 0) {
                        // Positive differences use a string resource chosen by remainDaysRes for
                        // that count. Negative ones use the passed-days string with the absolute
                        // value in a different colour.
                        daysText.setText(Html.fromHtml(daysText.getContext().getString(StringUtil.remainDaysRes(diffDays),"<font size=33 color=\"#009688\"><b><big><big><big><big>" + Math.abs(diffDays) + "</big></big></big></big></b></font>")));
                    } else {
                        daysText.setText(Html.fromHtml(daysText.getContext().getString(R.string.target_passed_days,"<font size=33 color=\"#FF5435\"><b><big><big><big><big>" + Math.abs(diffDays) + "</big></big></big></big></b></font>")));
                    }
                }else {
                    daysText.setVisibility(View.GONE);
                    doneView.setVisibility(View.VISIBLE);
                }
            }
            // The tag is shown only on the selected row and hidden otherwise, so a recycled row
            // drops a stale highlight.
            if (isSelected) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View view) {
            if(itemClickListener != null) {
                // getAdapterPosition() is the flat position with title rows included, and it can
                // be RecyclerView.NO_POSITION while the row is being removed.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
