/*
 * Card that animates how a day's usage compares with a challenge target and with a second usage
 * figure. bindData stores the challenge config, the target and two usage summaries, and starts the
 * animation once all four are present. startAnimation builds a UsageAnimator, whose constructor
 * computes percentages and colours and starts both ring animations; it then posts the animator's
 * run after 200 ms. Each run advances the shown hours, minutes and percentages by fixed steps and
 * reposts itself every 20 ms until every value has reached its end. The card and the animator
 * share isRunning and uiHandler, and resetCard or detaching cancels pending ticks.
 */
package com.pl.getaway.advice.challenge;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldoublem.ringPregressLibrary.RingProgress;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;

import app.core.DimensionKey;
import app.core.CardUsageCompareBinding;
import app.core.Analytics2;
import app.core.DensityUtil;

import com.ldoublem.ringPregressLibrary.OnSelectRing;
import com.ldoublem.ringPregressLibrary.Ring;

import java.util.ArrayList;
import java.util.List;

public class UsageCompareCard extends AbsFrameLayoutCard {

    //特殊配色
    public static String ringColors[][] = new String[][]{
            new String[]{
                    "#009688",
                    "#009EFD",
            },
            new String[]{
                    "#FDA085",//橙色
                    "#F6D365",
            },
            new String[]{
                    "#F83600",//红色
                    "#F9D423",
            }
    };

    public CardUsageCompareBinding binding;
    public Context hostContext;
    public TextView timeText;
    public TextView usageText;
    public RingProgress ringProgress;
    public TextView compareText;
    public RingProgress compareRingProgress;
    /**
     * Built with the constructing thread's Looper, so every animator tick and its text updates run
     * on that thread.
     */
    public Handler uiHandler = new Handler();
    public TargetSaver targetSaver;//自律挑战时的已有目标
    public DimensionKey usageStats;
    public DimensionKey compareStats;
    /**
     * While set, further startAnimation calls do nothing.
     */
    public boolean isRunning = false;
    public boolean dirty;
    public SelfDisciplineChallengeConfig challengeConfig;

    /**
     * Passed unchanged to UsageStatisticsOfDayActivity.start on every click.
     */
    public int dayType = 3;

    public UsageCompareCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageCompareCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageCompareCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void onStatisticsClicked(View view) {
        Analytics2.onEvent("click_challenge_state_usage");
        UsageStatisticsOfDayActivity.start(hostContext, true, dayType);
    }

    /**
     * Cancels ticks and puts the card title text back into the three value texts; the rings keep
     * their last state.
     */
    public void resetCard() {
        isRunning = false;
        uiHandler.removeCallbacksAndMessages(null);
        timeText.setText(R.string.card_title_statistics);
        usageText.setText(R.string.card_title_statistics);
        compareText.setText(R.string.card_title_statistics);
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    public void refresh() {

    }

    /**
     * Fields are replaced even when some values are null. The animation starts only when all four
     * are non-null, and not at all while a run is in progress, so data bound mid-run shows only on
     * the next start.
     */
    public void bindData(
            SelfDisciplineChallengeConfig challengeConfig,
            TargetSaver targetSaver,
            DimensionKey usageStats,
            DimensionKey compareStats) {
        this.challengeConfig = challengeConfig;
        this.targetSaver = targetSaver;
        this.usageStats = usageStats;
        this.compareStats = compareStats;
        if (challengeConfig != null && targetSaver != null && usageStats != null && compareStats != null)
            startAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    /**
     * Drops pending animation frames so the posted runnable stops touching views after the card
     * leaves the window; isRunning is cleared so a later startAnimation can run again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void setTitle(String text){
        ((TextView)findViewById(R.id.statistics_title)).setText(text);
    }

    /**
     * Ignored while a run is in progress; isRunning is cleared by resetCard, by detaching from the
     * window, or when UsageAnimator reaches every end value.
     */
    public void startAnimation() {
        if (isRunning)
            return;
        isRunning = true;
        // Any leftover tick is removed before the new animator is posted.
        uiHandler.removeCallbacksAndMessages(null);
        // The UsageAnimator constructor runs here and reads targetSaver, usageStats and
        // compareStats at once, which is why bindData checks them for null; the rings start now
        // and the text ticks 200 ms later.
        uiHandler.postDelayed(new UsageAnimator(), 200);
    }

    public void initView(Context context) {
        this.hostContext = context;
        // Inflated with attachToParent true, so the card layout becomes a child of this view.
        binding = CardUsageCompareBinding.inflate(LayoutInflater.from(context), this, true);
        timeText = binding.usedTimeText;
        usageText = binding.targetPercentText;
        ringProgress = binding.targetRing;
        compareText = binding.comparePercentText;
        compareRingProgress = binding.compareRing;

        // The same handler goes on both rings, the three value texts and the card itself.
        View.OnClickListener onClickListener = this::onStatisticsClicked;
        binding.compareRing.setOnClickListener(onClickListener);
        binding.targetRing.setOnClickListener(onClickListener);
        binding.targetPercentText.setOnClickListener(onClickListener);
        binding.comparePercentText.setOnClickListener(onClickListener);
        binding.usedTimeText.setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);

        // The ring row is pulled up by half of 29% of the screen height divided by three: with a
        // height of 2,000, 2000 × 0.29 / 3 gives 193, so topMargin becomes -96.
        double screenHeight = DensityUtil.getScreenHeight(DensityUtil.contextOf(this));
        int imageHeight = (int) (screenHeight * 0.29 / 3.0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ringLayout.getLayoutParams();
        layoutParams.topMargin = -(imageHeight / 2);
    }

    /**
     * ringColors holds three start/end pairs, checked from the top down: 100 or more gets one
     * fixed colour, 90 to below 100 pair 2, 75 to below 90 pair 1, 0 to below 75 pair 0. Negatives
     * and NaN fail every comparison and get black.
     */
    public static String pickStartColor(double per) {
        if (per >= 100.0) {
            return "#E6421A";
        }
        if (per >= 90) {
            return ringColors[2][0];
        }
        if (per >= 75) {
            return ringColors[1][0];
        }
        if (per >= 0) {
            return ringColors[0][0];
        }
        return "#000000";
    }

    /**
     * Same thresholds as pickStartColor, returning the second colour of each pair.
     */
    public static String pickEndColor(double per) {
        if (per >= 100.0) {
            return "#E6421A";
        }
        if (per >= 90) {
            return ringColors[2][1];
        }
        if (per >= 75) {
            return ringColors[1][1];
        }
        if (per >= 0) {
            return ringColors[0][1];
        }
        return "#000000";
    }

    public class UsageAnimator implements Runnable {
        /**
         * Durations split into whole hours and leftover minutes, with seconds dropped: 8,100,000
         * ms gives 2 hours and (8,100,000 - 7,200,000) / 60,000 = 15 minutes. These initializers
         * read the card's fields when the animator is built.
         */
        public long targetHours = targetSaver.getSelfDisciplineMillis() / 3600000;
        public long targetMinutes = (targetSaver.getSelfDisciplineMillis() - targetHours * 3600000) / 60000;
        public long usedHours = usageStats.stamp / 3600000;
        public long usedMinutes = (usageStats.stamp - usedHours * 3600000) / 60000;
        public long compareHours = compareStats.stamp / 3600000;
        public long compareMinutes = (compareStats.stamp - compareHours * 3600000) / 60000;

        /**
         * Counters shown in the time text; they start at 0 and climb toward compareHours and
         * compareMinutes.
         */
        public long elapsedHours;
        public long elapsedMinutes;
        public long animatedTargetWhole;//目标映射在进度条上时，动态改变的整数部分
        public long animatedCompareWhole;

        public double targetPercent;//目标与比较时长的百分比差距
        public double comparePercent;//比较时长对使用时长的百分比

        public boolean exceeded;//默认情况是小于目标的，表示目标还没达到
        public double animatedTargetPercent;//目标映射在进度条上时，动态改变的小数部分
        public double animatedComparePercent;//比较百分比动态改变的小数部分
        public long targetPercentStep;//目标映射在进度条上时，动态改变的整数部分的步进
        public long comparePercentStep;//比较时长比例值改变的步进
        public double percentStep;//动态改变的小数部分的步进
        public long minuteStep;//用于动态改变比较时长分钟
        public String usageColorStart;//当前时长显示的起始颜色
        public String usageColorEnd;
        public String usageTextColor;//当前时长显示的颜色
        public String compareColorStart;//参与比较的时长显示的起始颜色
        public String compareColorEnd;

        public UsageAnimator() {
            long targetGap;
            long totalTime;
            // targetGap is the absolute distance between the target and compareStats, always taken
            // relative to the target. With a 7,200,000 target, a compare value of 5,400,000 or
            // 9,000,000 both give a gap of 1,800,000 and a targetPercent of 25; exceeded tells the
            // two apart.
            exceeded = targetSaver.getSelfDisciplineMillis() < compareStats.stamp;
            if (!exceeded) {
                //目标的差值
                targetGap = targetSaver.getSelfDisciplineMillis() - compareStats.stamp;
                totalTime = targetSaver.getSelfDisciplineMillis();
            } else {
                targetGap = compareStats.stamp - targetSaver.getSelfDisciplineMillis();
                totalTime = targetSaver.getSelfDisciplineMillis();
            }
            //差值除以目标
            targetPercent = (double) 100 * targetGap / (double) totalTime;

            // compareStats as a share of usageStats: 5,400,000 over 3,600,000 gives 150. With zero
            // usage this is Infinity, or NaN when both are zero.
            comparePercent = (double) 100 * compareStats.stamp / (double) usageStats.stamp;

            // Larger percentages climb faster: the whole part rises by 26 per tick above 80, by 2
            // above 40, and by 1 otherwise. 150 takes six ticks: 26, 52, 78, 104, 130, then 156
            // clamped to 150.
            if (Math.abs(targetPercent) > 80) {
                targetPercentStep = 26;
            } else if (Math.abs(targetPercent) > 40) {
                targetPercentStep = 2;
            } else {
                targetPercentStep = 1;
            }
            if (Math.abs(comparePercent) > 80) {
                comparePercentStep = 26;
            } else if (Math.abs(comparePercent) > 40) {
                comparePercentStep = 2;
            } else {
                comparePercentStep = 1;
            }
            // The decimal part rises by 0.1 per tick for both percentages.
            percentStep = 0.1;
            // Minutes rise 2 per tick when compareMinutes exceeds 40, otherwise 1.
            if (compareMinutes > 40) {
                minuteStep = 2;
            } else {
                minuteStep = 1;
            }

            // Not exceeded, 100 - targetPercent is the share of the target compareStats has used:
            // 25% left gives 75 and pair 1. Exceeding always gives the fixed colour for 100.
            usageColorStart = pickStartColor(exceeded ? 100 : 100 - targetPercent);
            usageColorEnd = pickEndColor(exceeded ? 100 : 100 - targetPercent);
            usageTextColor = usageColorStart;
            // Picked before the Infinity and NaN replacement below, so zero usage gets the fixed
            // colour for 100, and both zero gets black.
            compareColorStart = pickStartColor(comparePercent);
            compareColorEnd = pickEndColor(comparePercent);

            //目标转时长显示的进度条
            ringProgress.setSweepAngle(270);
            ringProgress.k(true,
                    UsageCompareCard.this.getResources()
                            .getColor(R.color.new_ui_divider));
            ringProgress.setCorner(true);
            ringProgress.setOnSelectRing(new OnSelectRing() {
            });
            // The ring value is capped at 100 and truncated to an int, dropping the decimal.
            Ring ring = new Ring((int) (targetPercent > 100 ? 100 : targetPercent), "", "", Color.parseColor(usageColorStart), Color.parseColor(usageColorEnd));
            List<Ring> ringListAll = new ArrayList<>();
            ringListAll.add(ring);
            ringProgress.j(ringListAll, 1000);

            //当前时长用于比较的时长显示的进度条
            compareRingProgress.setSweepAngle(270);
            compareRingProgress.k(true,
                    UsageCompareCard.this.getResources()
                            .getColor(R.color.new_ui_divider));
            compareRingProgress.setCorner(true);
            compareRingProgress.setOnSelectRing(new OnSelectRing() {
            });
            // Infinity from a zero usage is replaced with 999 so the text shows a finite number;
            // NaN, when both are zero, is replaced with 0.
            if (Double.isInfinite(comparePercent)) {
                comparePercent = 999;
            }
            if (Double.isNaN(comparePercent)) {
                comparePercent = 0;
            }
            // comparePercent is finite by now, so the infinite case draws 100 and the NaN case 0.
            Ring ring2 = new Ring((int) (comparePercent > 100 ? 100 : comparePercent), "", "", Color.parseColor(compareColorStart), Color.parseColor(compareColorEnd));
            List<Ring> ringListAll2 = new ArrayList<>();
            ringListAll2.add(ring2);
            compareRingProgress.j(ringListAll2, 1000);
        }

        @Override
        public void run() {
            // loopEnd survives only if every counter overshot its end on this tick and was
            // clamped. A counter landing exactly on its end still counts as moving, so the loop
            // stops one tick later: with compareHours at 1, the first tick sets 1 and the second
            // clamps it.
            boolean loopEnd = true;
            elapsedHours++;
            if (elapsedHours > compareHours) {
                elapsedHours = compareHours;
            } else {
                loopEnd = false;
            }
            elapsedMinutes += minuteStep;
            if (elapsedMinutes > compareMinutes) {
                elapsedMinutes = compareMinutes;
            } else {
                loopEnd = false;
            }

            animatedTargetWhole += targetPercentStep;
            if (animatedTargetWhole > targetPercent) {
                animatedTargetWhole = (long) targetPercent;
            } else {
                loopEnd = false;
            }
            // The fractional end is the part after the decimal point, for instance 0.5 for 37.5,
            // so the shown digit climbs toward the true first decimal.
            animatedTargetPercent += percentStep;
            if (animatedTargetPercent > (targetPercent - (long) targetPercent)) {
                animatedTargetPercent = targetPercent - (long) targetPercent;
            } else {
                loopEnd = false;
            }

            animatedCompareWhole += comparePercentStep;
            if (animatedCompareWhole > comparePercent) {
                animatedCompareWhole = (long) comparePercent;
            } else {
                loopEnd = false;
            }
            animatedComparePercent += percentStep;
            if (animatedComparePercent > comparePercent - (long) comparePercent) {
                animatedComparePercent = comparePercent - (long) comparePercent;
            } else {
                loopEnd = false;
            }

            //UI变化
            //显示时长
            timeText.setText(Html.fromHtml("<font size=33 color=\"" + usageTextColor + "\">" +
                    (elapsedHours == 0 ? "" : ("<b><big><big><big><big><big>" + elapsedHours + "</big></big></big></big></big></b>" + GetAwayApplication.getInstance().getString(R.string.usage_compare_hour))) +
                    "<b><big><big><big><big><big>" + (elapsedMinutes) + "</big></big></big></big></big></b>" + GetAwayApplication.getInstance().getString(R.string.usage_compare_minute) +
                    "</font>"
            ));
            // In the time text above, the hours part is left out while elapsedHours is 0; minutes
            // always appear, in usageTextColor.
            binding.usedTimeTitle.setText(R.string.challenge_already_used);

            //已使用百分比显示
            usageText.setText(Html.fromHtml("<br/><font size=33 color=\"" + usageColorStart + "\"><b><big><big><big>"
                    + animatedTargetWhole + "." + (int) (animatedTargetPercent * 10)
                    + "</big></big></big></b>%</font><br/>"
                    + "/" + (targetHours == 0 ? "" : (targetHours + hostContext.getString(R.string.usage_compare_hour_suffix) + " "))
                    + targetMinutes + GetAwayApplication.getInstance().getString(R.string.usage_compare_minute)));
            // The percent text above shows whole.tenths%, with the tenths digit truncated from the
            // fraction, then the target duration with hours omitted when 0; its title switches on
            // exceeded.
            binding.targetPercentTitle.setText(exceeded ?
                    GetAwayApplication.getInstance().getString(R.string.usage_compare_exceed_target) :
                    GetAwayApplication.getInstance().getString(R.string.usage_compare_target_remain)
            );
            //比较百分比显示
            compareText.setText(Html.fromHtml("<br/><font size=33 color=\"" + compareColorStart + "\"><b><big><big><big>"
                    + animatedCompareWhole + "." + (int) (animatedComparePercent * 10)
                    + "</big></big></big></b>%</font><br/>"
                    + "/" + (usedHours == 0 ? "" : (usedHours + hostContext.getString(R.string.usage_compare_hour_suffix) + " "))
                    + usedMinutes + GetAwayApplication.getInstance().getString(R.string.usage_compare_minute)
            ));
            // The compare text above uses the same format, followed by the usageStats duration
            // rather than the target.
            binding.comparePercentTitle.setText(R.string.challenge_compare_before_challenge);

            // Once every value has settled, the run flag is cleared so startAnimation works again;
            // otherwise the next tick comes in 20 ms.
            if (loopEnd) {
                isRunning = false;
            } else {
                uiHandler.postDelayed(this, 20);
            }
        }
    }
}
