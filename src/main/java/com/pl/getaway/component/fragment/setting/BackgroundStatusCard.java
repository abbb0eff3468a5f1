/*
 * Shows how steadily the app has kept running in the background, using records that
 * DealBreakChecker returns for 24-hour, 72-hour and 7-day windows. refresh() subscribes to
 * DealBreakChecker.requestRecords(false), copies each record and its stable and unstable millis
 * into fields, then picks a status message and colours from the unstable durations and the days
 * since install. Tapping the card opens a bottom sheet built from those same fields, where each
 * row opens DealMakeActivity with that window's intervals, and a refresh row clears the fields and
 * requests again. While attached, the card is registered with the host BaseActivity so every
 * resume runs refresh() again, and detaching unregisters it and disposes the pending subscription.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.BackgroundRecord;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealMakeActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.Disposable;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.CollectionUtils;
import app.core.RxSchedulers;
import app.core.IndexedValueListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.DensityUtil;

public class BackgroundStatusCard extends AbsSettingCard {
    /**
     * These strings are read from the application once, when the class is initialised, and stay
     * fixed for the life of the process.
     */
    public static final String typeDescText = GetAwayApplication.getInstance().getString(R.string.background_status_type_desc);
    public static final String unstableMsgText = GetAwayApplication.getInstance().getString(R.string.background_status_unstable_msg);
    public static final String stableMsgText = GetAwayApplication.getInstance().getString(R.string.background_status_stable_msg);
    public static final String stableDescText = GetAwayApplication.getInstance().getString(R.string.background_status_stable_desc);

    /**
     * Both colours are assigned only inside refresh's callback, so a dialog opened before the
     * first complete result uses the int default 0 for its spans.
     */
    public int unstableColor;
    public int stableColor;
    public boolean shortMode = false;
    public TextView statusText;
    public SwitchTextView runningSwitch;
    /**
     * Holds the subscription of the latest refresh, so the next refresh or a detach can cancel it
     * before it writes to the views.
     */
    public Disposable refreshDisposable;
    // 24小时。
    public BackgroundRecord record24h;
    // 72小时 == 3天
    public BackgroundRecord record72h;
    // 7天
    public BackgroundRecord record7d;

    /**
     * -1 means "not computed yet": the dialog shows a please-wait text for it, refresh replaces it
     * with the record's value, and the dialog's refresh row puts it back.
     */
    public long stableMillis24h = -1;
    public long stableMillis72h = -1;
    public long stableMillis7d = -1;
    public long unstableMillis24h = -1;
    public long unstableMillis72h = -1;
    public long unstableMillis7d = -1;

    public BackgroundStatusCard(Context context) {
        this(context, false);
    }

    public BackgroundStatusCard(Context context, boolean shortMode) {
        this(context, null, shortMode);
    }

    public BackgroundStatusCard(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * shortMode must be stored before initView, because initView picks the compact layout from it;
     * compact mode also drops the card look with a transparent background and square corners. A
     * forced record request is started only when DealBreakChecker.resultIdle() reports true, and
     * the observable it returns is not subscribed here.
     */
    public BackgroundStatusCard(Context context, AttributeSet attrs, boolean shortMode) {
        super(context, attrs);
        this.shortMode = shortMode;
        if (shortMode) {
            setBackgroundColor(getResources().getColor(R.color.trans));
            setRadius(0);
        }
        initView(context);
        if (DealBreakChecker.resultIdle()) {
            DealBreakChecker.requestRecords(true);
        }
    }

    public final void initView(final Context context) {
        // The unwrapped context is kept for the casts to BaseActivity in the click handlers and in
        // attach and detach, while inflation below still uses the context that was passed in.
        this.context = DensityUtil.unwrapContext(context);

        View.inflate(context, shortMode ? R.layout.card_background_status_short : R.layout.card_background_status, this);
        statusText = findViewById(R.id.background_running_status_detail);
        runningSwitch = findViewById(R.id.background_running);

        // The whole card is the click target, not just the status text.
        setOnClickListener(this::showStatusDialog);

        // refresh runs last, after statusText and runningSwitch are found, because its callback
        // writes to both.
        refresh();
    }

    public void setStatusTextSize(int unit, float size) {
        if (statusText != null)
            statusText.setTextSize(unit, size);
    }

    /**
     * Unlike the other setters here, this one does not check runningSwitch for null.
     */
    public void resetRunningSwitch() {
        runningSwitch.reset();
        runningSwitch.setText(context.getString(R.string.background_status_recent_background_operation));
    }

    /**
     * The cast picks the int overload of setTitleTextSize and truncates the size, so 14.7f becomes
     * 14.
     */
    public void setRunningSwitchTextSizeInt(int unit, float size) {
        if (runningSwitch != null)
            runningSwitch.setTitleTextSize(unit, (int) size);
    }

    public void setRunningSwitchTextSize(int unit, float size) {
        if (runningSwitch != null)
            runningSwitch.setTitleTextSize(unit, size);
    }

    /**
     * The dialog is built from the cached fields at the moment it opens; it does not update while
     * it stays open.
     */
    private void showStatusDialog(View view) {
        //当点击背景稳定状态卡片时，显示详细的记录。

        BottomSheetDialog dialog = new BottomSheetDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_check_background_running_state_bottomsheet, null, false);
        final TextView unstable_24 = dialogView.findViewById(R.id.show_in_24_hour_unstable);
        final TextView unstable_72 = dialogView.findViewById(R.id.show_in_72_hour_unstable);
        final TextView unstable_7_day = dialogView.findViewById(R.id.show_in_7_days_unstable);
        final TextView stable_24 = dialogView.findViewById(R.id.show_in_24_hour_stable);
        final TextView stable_72 = dialogView.findViewById(R.id.show_in_72_hour_stable);
        final TextView stable_7_day = dialogView.findViewById(R.id.show_in_7_days_stable);
        final TextView refresh = dialogView.findViewById(R.id.refresh_state);
        final TextView cancel = dialogView.findViewById(R.id.cancel_check);

        // Each duration is turned from milliseconds into whole seconds before formatting,
        // truncating the remainder: 95,500 ms becomes 95 s.
        String unStable24Text = unstableMillis24h != -1 ? TimeUtil.formatDuration((int) (unstableMillis24h / (1000))) : context.getString(R.string.background_status_calculating_please_wait);
        // Less than one minute of unstable time in the last 24 hours completes a guide key; this
        // check runs before the install-age overrides below, so it can fire on a new install too.
        if (unstableMillis24h != -1 && unstableMillis24h < 60 * 1000) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_background_stable_24");
        }
        String unStable72Text = unstableMillis72h != -1 ? TimeUtil.formatDuration((int) (unstableMillis72h / (1000))) : context.getString(R.string.background_status_calculating_please_wait);
        String unStable7dText = unstableMillis7d != -1 ? TimeUtil.formatDuration((int) (unstableMillis7d / (1000))) : context.getString(R.string.background_status_calculating_please_wait);
        String stable24Text = stableMillis24h != -1 ? TimeUtil.formatDuration((int) (stableMillis24h / (1000))) : context.getString(R.string.background_status_calculating_please_wait);
        String stable72Text = stableMillis72h != -1 ? TimeUtil.formatDuration((int) (stableMillis72h / (1000))) : context.getString(R.string.background_status_calculating_please_wait);
        String stable7dText = stableMillis7d != -1 ? TimeUtil.formatDuration((int) (stableMillis7d / (1000))) : context.getString(R.string.background_status_calculating_please_wait);

        // These thresholds are inclusive. With a day count of 3, lessThan24 is false and
        // lessThan72 is true, so only the 72-hour and 7-day unstable texts are replaced. With a
        // count of 1, all three are.
        boolean lessThan24 = TimeRangeUtil.daysSinceFirstInstall() <= 1;
        boolean lessThan72 = TimeRangeUtil.daysSinceFirstInstall() <= 3;
        boolean lessThan7d = TimeRangeUtil.daysSinceFirstInstall() <= 7;
        // 安装时间不足时，用安装时长提示代替不稳定时长
        if (lessThan24) {
            unStable24Text = context.getString(R.string.background_status_installed_less_than_24_hours);
            unStable72Text = context.getString(R.string.background_status_installed_less_than_24_hours);
            unStable7dText = context.getString(R.string.background_status_installed_less_than_24_hours);
        } else if (lessThan72) {
            unStable72Text = context.getString(R.string.background_status_installed_less_than_72_hours);
            unStable7dText = context.getString(R.string.background_status_installed_less_than_72_hours);
        } else if (lessThan7d) {
            unStable7dText = context.getString(R.string.background_status_installed_less_than_7_days);
        }

        // 使用 StringUtil.buildColorSpans() 以颜色突出显示时长文字
        unstable_24.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_unstable_state_24, unStable24Text),unStable24Text, unstableColor, Typeface.DEFAULT));
        stable_24.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_stable_state_24,stable24Text),stable24Text, stableColor, Typeface.DEFAULT));
        unstable_72.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_unstable_state_72,unStable72Text),unStable72Text, unstableColor, Typeface.DEFAULT));
        stable_72.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_stable_state_72,stable72Text),stable72Text, stableColor, Typeface.DEFAULT));
        unstable_7_day.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_unstable_state_7_day,unStable7dText),unStable7dText, unstableColor, Typeface.DEFAULT));
        stable_7_day.setText(StringUtil.buildColorSpans(context.getString(R.string.check_background_stable_state_7_day,stable7dText),stable7dText, stableColor, Typeface.DEFAULT));

        unstable_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only record24h is tested in every row, since refresh and the refresh row set or
                // clear the three records together.
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                // Only intervals whose reason is unstable, freeze or shutdown are passed to the
                // detail screen, and context must be a BaseActivity for the cast to succeed.
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record24h.unstableRecords, interval -> interval.reason == BackgroundRecord.Reason.unstable || interval.reason == BackgroundRecord.Reason.freeze || interval.reason == BackgroundRecord.Reason.shutdown), context.getString(R.string.background_close_unstable_detail_in_24), unstableMsgText, typeDescText);
            }
        });

        unstable_72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record72h.unstableRecords, interval -> interval.reason == BackgroundRecord.Reason.unstable || interval.reason == BackgroundRecord.Reason.shutdown || interval.reason == BackgroundRecord.Reason.freeze), context.getString(R.string.background_close_unstable_detail_in_72), unstableMsgText,typeDescText);
            }
        });

        unstable_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record7d.unstableRecords, interval -> interval.reason == BackgroundRecord.Reason.unstable || interval.reason == BackgroundRecord.Reason.shutdown || interval.reason == BackgroundRecord.Reason.freeze), context.getString(R.string.background_close_unstable_detail_in_7_day), unstableMsgText,typeDescText);
            }
        });

        stable_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                // The stable rows use a filter that keeps every interval and pass an empty type
                // description.
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record24h.stableRecords, interval -> true), context.getString(R.string.background_close_detail_in_24), stableMsgText, "");
            }
        });

        stable_72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record72h.stableRecords, interval -> true), context.getString(R.string.background_close_detail_in_72), stableMsgText, "");

            }
        });

        stable_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record24h == null) {
                    ToastUtil.show(R.string.background_status_toast_data_calculating);
                    return;
                }
                dialog.dismiss();
                DealMakeActivity.start((BaseActivity) context, CollectionUtils.filter(record7d.stableRecords, interval -> true), context.getString(R.string.background_close_detail_in_7_day), stableMsgText, "");

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ToastUtil.show(R.string.background_status_toast_data_calculating_tilde);
                // Clearing the records and setting the millis back to -1 makes a reopened dialog
                // show please-wait texts, and its rows show the calculating toast until data is
                // stored again.
                record24h = record72h = record7d = null;
                unstableMillis24h = unstableMillis72h = unstableMillis7d = -1;
                stableMillis24h = stableMillis72h = stableMillis7d = -1;
                // The filter drops results that lack the 24-hour or 72-hour record. This
                // subscription only shows the completion toast; it stores no record or millis
                // itself.
                DealBreakChecker.requestRecords(true).observeOn(AndroidSchedulers.mainThread()).filter(kb -> kb != null && kb.first != null && kb.second != null).subscribe(RxSchedulers.observer(kb -> {
                    if (kb != null) {
                        ToastUtil.show(R.string.background_status_toast_calculation_completed);
                    }
                }));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content must be set first: dialogView gets a parent only once it sits in the sheet's
        // container, and BottomSheetBehavior.from needs that parent.
        dialog.setContentView(dialogView);
        final BottomSheetBehavior<View> behavior1 = BottomSheetBehavior.from((View) dialogView.getParent());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Expanding the sheet on show lets all six rows and both buttons be seen without
                // dragging.
                behavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }

    /**
     * Only onResume does work, so each return to the activity recomputes the status text; the
     * other callbacks are left empty.
     */
    public BaseActivity.LifecycleListener activityListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    };

    /**
     * Registering on attach and removing on detach means a card that is off screen is not
     * refreshed on resume.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(activityListener);
        super.onAttachedToWindow();
    }

    /**
     * After unregistering, the pending request is disposed and the field cleared, so no callback
     * touches the detached views.
     */
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(activityListener);
        if (refreshDisposable != null && !refreshDisposable.isDisposed())
            refreshDisposable.dispose();
        refreshDisposable = null;
        super.onDetachedFromWindow();
    }

    /**
     * Disposing the previous subscription first keeps at most one refresh callback pending, so an
     * older result cannot overwrite a newer one.
     */
    @Override
    public void refresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed())
            refreshDisposable.dispose();
        DealBreakChecker.requestRecords(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.observerWithDisposable((data) -> {
                    // An incomplete result leaves the cached records and millis as they were and
                    // shows a refreshing text in the accent colour; data.third is not tested here.
                    if (data == null || data.first == null || data.second == null) {
                        statusText.setText(R.string.background_status_text_data_refreshing);
                        statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        return;
                    }
                    record24h = data.first;
                    unstableMillis24h = record24h.unstableMillis;
                    stableMillis24h = record24h.stableMillis;
                    record72h = data.second;
                    unstableMillis72h = record72h.unstableMillis;
                    stableMillis72h = record72h.stableMillis;
                    record7d = data.third;
                    unstableMillis7d = record7d.unstableMillis;
                    stableMillis7d = record7d.stableMillis;

                    boolean lessThan72 = TimeRangeUtil.daysSinceFirstInstall() < 3;
                    boolean lessThan24 = TimeRangeUtil.daysSinceFirstInstall() <= 1;

                    String message = stableDescText;

                    // Stability levels 2 and 3 colour stable durations red; any other level uses
                    // the accent colour.
                    switch (DealBreakChecker.getStabilityLevel()) {
                        case 2:
                        case 3:
                            stableColor = context.getResources().getColor(R.color.statistics_red);
                            break;
                        default:
                            stableColor = context.getResources().getColor(R.color.colorAccent);
                            break;
                    }

                    // unstableColor also becomes the status text colour below, so it starts as the
                    // accent colour and is changed only by the branches that follow.
                    unstableColor = context.getResources().getColor(R.color.colorAccent);


                    // Here the 72-hour test is strict, so a day count of 3 already uses the full
                    // rule. In that rule, 40 min unstable in 24 h gives "very unstable" (over 30
                    // min). 15 min in 24 h gives "unstable" (over 10 min), and so do 5 min in 24 h
                    // with 45 min in 72 h (over 30 min). Anything lower keeps the stable text.
                    if (lessThan24) {
                        message = context.getString(R.string.background_status_installed_less_than_1_day_stability_unknown);
                        unstableColor = context.getResources().getColor(R.color.statistics_red);
                    } else if (!lessThan72) {
                        if (unstableMillis24h > 30 * 60 * 1000 || unstableMillis72h > 60 * 60 * 1000) {
                            message = context.getString(R.string.background_status_background_very_unstable);
                            unstableColor = context.getResources().getColor(R.color.text_color_import);
                        } else if (unstableMillis24h > 10 * 60 * 1000 || unstableMillis72h > 30 * 60 * 1000) {
                            message = context.getString(R.string.background_status_background_unstable);
                            unstableColor = context.getResources().getColor(R.color.text_color_import);
                        }
                    } else {
                        // Between one and three days only the 24-hour window counts: over 10
                        // minutes is unstable, and over 30 minutes is very unstable.
                        if (unstableMillis24h > 10 * 60 * 1000) {
                            message = unstableMillis24h > 30 * 60 * 1000 ? context.getString(R.string.background_status_background_very_unstable) : context.getString(R.string.background_status_background_unstable);
                            unstableColor = context.getResources().getColor(R.color.text_color_import);
                        }
                    }

                    statusText.setTextColor(unstableColor);
                    statusText.setText(message);
                    if (runningSwitch != null) {
                        // The message still equals stableDescText only when no branch above
                        // replaced it, and that picks the stable hint.
                        if (TextUtils.equals(message, stableDescText)) {
                            runningSwitch.setTextAndHint(context.getString(R.string.background_status_recent_background_operation), context.getString(R.string.background_status_stable_desc_with_issue_hint));
                        } else {
                            runningSwitch.setTextAndHint(context.getString(R.string.background_status_recent_background_operation), context.getString(R.string.background_status_check_stability_hint));
                        }
                    }
        }, new IndexedValueListener<Disposable, String>() {
                    @Override
                    public void onValue(Disposable p, String v) {
                        // The disposable arrives through this listener and is kept so the next
                        // refresh or a detach can dispose it.
                        refreshDisposable = p;
                    }
                }));
    }

    /**
     * The switch may be absent from the inflated layout, so the hint call is skipped when it is
     * null.
     */
    public void setHintInVisibility(boolean visibility) {
        if (runningSwitch != null) {
            runningSwitch.setHintInVisibility(visibility);
        }
    }
}
