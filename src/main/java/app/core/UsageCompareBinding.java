/*
 * Holds typed references to every view of the usage comparison card, so callers reach them without
 * repeated lookups. inflate creates the card layout and then calls bind. bind finds each required
 * child by id in a fixed order, wrapping the nested toolbar in its own binding before the other
 * lookups. When every lookup succeeds, bind returns a binding rooted at the card. The first
 * missing view instead ends the search with a NullPointerException naming that view's resource.
 * All fields are final, so a binding describes one inflated card for its whole life.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ldoublem.ringPregressLibrary.RingProgress;
import com.pl.getaway.getaway.R;

/**
 * Most fields come from the id whose snake_case spelling matches the field name. The toolbar comes
 * from chart_toolbar, and divider's id comes from a different R class.
 */
public final class UsageCompareBinding implements ViewBinding {
    /**
     * The card passed to bind, cast to CardView and returned by getRoot; every other view is found
     * beneath it.
     */
    @NonNull
    public final CardView rootView;

    /**
     * A nested binding wrapping the chart_toolbar child rather than a view; the toolbar's own
     * views are reached through it.
     */
    @NonNull
    public final ChartToolbarBinding toolbar;

    /**
     * Found by check_usage_of_app, the first id looked up after the toolbar.
     */
    @NonNull
    public final TextView checkUsageOfApp;

    /**
     * Found by check_usage_of_day, checked right after check_usage_of_app.
     */
    @NonNull
    public final TextView checkUsageOfDay;

    /**
     * A RelativeLayout under container_layout; a view of another class there makes bind fail with
     * a ClassCastException.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    /**
     * Typed as plain View, so any widget carrying the divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    /**
     * First of four views whose ids begin with statistics_already_rescue, looked up one after
     * another right after divider.
     */
    @NonNull
    public final TextView statisticsAlreadyRescue;

    /**
     * The only ImageView in the binding.
     */
    @NonNull
    public final ImageView statisticsAlreadyRescueHint;

    @NonNull
    public final LinearLayout statisticsAlreadyRescueLayout;

    @NonNull
    public final TextView statisticsAlreadyRescueTitle;

    @NonNull
    public final TextView statisticsAppTimesPercent;

    /**
     * One of four RingProgress fields, with statisticsOldPercentProcess,
     * statisticsUnlockTimesProcess and statisticsUsePercentProcess.
     */
    @NonNull
    public final RingProgress statisticsAppTimesPercentProcess;

    @NonNull
    public final TextView statisticsAppTimesTitle;

    @NonNull
    public final TextView statisticsDownPercent;

    @NonNull
    public final TextView statisticsDownPercentTitle;

    /**
     * Held as a LinearLayout, not a text view, and found by statistics_go.
     */
    @NonNull
    public final LinearLayout statisticsGo;

    /**
     * Unlike the other three rings, no TextView field shares its percent name.
     */
    @NonNull
    public final RingProgress statisticsOldPercentProcess;

    @NonNull
    public final TextView statisticsTitle;

    /**
     * First of four LinearLayouts whose ids begin with statistics_today, looked up one after
     * another.
     */
    @NonNull
    public final LinearLayout statisticsTodayLayout;

    @NonNull
    public final LinearLayout statisticsTodaySecondLineLayout;

    @NonNull
    public final LinearLayout statisticsTodaySecondLineTitleLayout;

    @NonNull
    public final LinearLayout statisticsTodayTitleLayout;

    @NonNull
    public final TextView statisticsUnlockTimesPercent;

    @NonNull
    public final RingProgress statisticsUnlockTimesProcess;

    @NonNull
    public final TextView statisticsUnlockTimesTitle;

    /**
     * Found with statisticsUsageTitleLayout right after statistics_unlock_times_title.
     */
    @NonNull
    public final LinearLayout statisticsUsageLayout;

    @NonNull
    public final LinearLayout statisticsUsageTitleLayout;

    /**
     * The statistics_use ids come last in bind: this percent, its ring and title, then the today
     * value and its title.
     */
    @NonNull
    public final TextView statisticsUsePercent;

    @NonNull
    public final RingProgress statisticsUsePercentProcess;

    @NonNull
    public final TextView statisticsUsePercentTitle;

    @NonNull
    public final TextView statisticsUseToday;

    /**
     * Looked up last; the binding is built only once this view is found.
     */
    @NonNull
    public final TextView statisticsUseTodayTitle;

    /**
     * Stores the references as given without checking them; bind is the path that verifies each
     * one, so a direct caller must supply non-null views.
     */
    public UsageCompareBinding(@NonNull CardView rootView, @NonNull ChartToolbarBinding toolbar,
                                @NonNull TextView checkUsageOfApp, @NonNull TextView checkUsageOfDay,
                                @NonNull RelativeLayout containerLayout,
                                @NonNull View divider,
                                @NonNull TextView statisticsAlreadyRescue,
                                @NonNull ImageView statisticsAlreadyRescueHint,
                                @NonNull LinearLayout statisticsAlreadyRescueLayout,
                                @NonNull TextView statisticsAlreadyRescueTitle,
                                @NonNull TextView statisticsAppTimesPercent,
                                @NonNull RingProgress statisticsAppTimesPercentProcess,
                                @NonNull TextView statisticsAppTimesTitle,
                                @NonNull TextView statisticsDownPercent,
                                @NonNull TextView statisticsDownPercentTitle,
                                @NonNull LinearLayout statisticsGo,
                                @NonNull RingProgress statisticsOldPercentProcess,
                                @NonNull TextView statisticsTitle,
                                @NonNull LinearLayout statisticsTodayLayout,
                                @NonNull LinearLayout statisticsTodaySecondLineLayout,
                                @NonNull LinearLayout statisticsTodaySecondLineTitleLayout,
                                @NonNull LinearLayout statisticsTodayTitleLayout,
                                @NonNull TextView statisticsUnlockTimesPercent,
                                @NonNull RingProgress statisticsUnlockTimesProcess,
                                @NonNull TextView statisticsUnlockTimesTitle,
                                @NonNull LinearLayout statisticsUsageLayout,
                                @NonNull LinearLayout statisticsUsageTitleLayout,
                                @NonNull TextView statisticsUsePercent,
                                @NonNull RingProgress statisticsUsePercentProcess,
                                @NonNull TextView statisticsUsePercentTitle,
                                @NonNull TextView statisticsUseToday,
                                @NonNull TextView statisticsUseTodayTitle) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.checkUsageOfApp = checkUsageOfApp;
        this.checkUsageOfDay = checkUsageOfDay;
        this.containerLayout = containerLayout;
        this.divider = divider;
        this.statisticsAlreadyRescue = statisticsAlreadyRescue;
        this.statisticsAlreadyRescueHint = statisticsAlreadyRescueHint;
        this.statisticsAlreadyRescueLayout = statisticsAlreadyRescueLayout;
        this.statisticsAlreadyRescueTitle = statisticsAlreadyRescueTitle;
        this.statisticsAppTimesPercent = statisticsAppTimesPercent;
        this.statisticsAppTimesPercentProcess = statisticsAppTimesPercentProcess;
        this.statisticsAppTimesTitle = statisticsAppTimesTitle;
        this.statisticsDownPercent = statisticsDownPercent;
        this.statisticsDownPercentTitle = statisticsDownPercentTitle;
        this.statisticsGo = statisticsGo;
        this.statisticsOldPercentProcess = statisticsOldPercentProcess;
        this.statisticsTitle = statisticsTitle;
        this.statisticsTodayLayout = statisticsTodayLayout;
        this.statisticsTodaySecondLineLayout = statisticsTodaySecondLineLayout;
        this.statisticsTodaySecondLineTitleLayout = statisticsTodaySecondLineTitleLayout;
        this.statisticsTodayTitleLayout = statisticsTodayTitleLayout;
        this.statisticsUnlockTimesPercent = statisticsUnlockTimesPercent;
        this.statisticsUnlockTimesProcess = statisticsUnlockTimesProcess;
        this.statisticsUnlockTimesTitle = statisticsUnlockTimesTitle;
        this.statisticsUsageLayout = statisticsUsageLayout;
        this.statisticsUsageTitleLayout = statisticsUsageTitleLayout;
        this.statisticsUsePercent = statisticsUsePercent;
        this.statisticsUsePercentProcess = statisticsUsePercentProcess;
        this.statisticsUsePercentTitle = statisticsUsePercentTitle;
        this.statisticsUseToday = statisticsUseToday;
        this.statisticsUseTodayTitle = statisticsUseTodayTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the root to parent only when attachToParent is true; a
     * null parent with attachToParent true throws in addView.
     */
    @NonNull
    public static UsageCompareBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding by hand keeps the returned view the card itself, whereas
        // LayoutInflater returns the parent when asked to attach.
        View root = inflater.inflate(R.layout.card_usage_compare_enter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any lookup failure in bind surfaces here, after the card may already have been added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static UsageCompareBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the absent view.
        int id;
        // Each failed lookup breaks out of this block to the error path below; only full success
        // returns from inside it.
        missingId:
        {
            // Looked up as a plain View, then handed to ChartToolbarBinding.bind before any later
            // id is searched.
            id = R.id.chart_toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            ChartToolbarBinding toolbarBinding = ChartToolbarBinding.bind(toolbar);

            // Order matters for the error. Example: if both check_usage_of_app and
            // statistics_title are absent, only check_usage_of_app is reported, since it is
            // checked first.
            id = R.id.check_usage_of_app;
            TextView checkUsageOfApp = ViewBindings.findChildViewById(rootView, id);
            if (checkUsageOfApp == null) {
                break missingId;
            }

            id = R.id.check_usage_of_day;
            TextView checkUsageOfDay = ViewBindings.findChildViewById(rootView, id);
            if (checkUsageOfDay == null) {
                break missingId;
            }

            id = R.id.container_layout;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            // This id alone is taken from com.huawei.updatesdk.R; the lookup uses whatever value
            // that class holds.
            id = com.huawei.updatesdk.R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.statistics_already_rescue;
            TextView statisticsAlreadyRescue = ViewBindings.findChildViewById(rootView, id);
            if (statisticsAlreadyRescue == null) {
                break missingId;
            }

            id = R.id.statistics_already_rescue_hint;
            // The generic lookup casts at this assignment, so a non-ImageView under this id throws
            // ClassCastException instead of the missing-view error.
            ImageView statisticsAlreadyRescueHint = ViewBindings.findChildViewById(rootView, id);
            if (statisticsAlreadyRescueHint == null) {
                break missingId;
            }

            id = R.id.statistics_already_rescue_layout;
            LinearLayout statisticsAlreadyRescueLayout =
                ViewBindings.findChildViewById(rootView, id);
            if (statisticsAlreadyRescueLayout == null) {
                break missingId;
            }

            id = R.id.statistics_already_rescue_title;
            TextView statisticsAlreadyRescueTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsAlreadyRescueTitle == null) {
                break missingId;
            }

            id = R.id.statistics_app_times_percent;
            TextView statisticsAppTimesPercent = ViewBindings.findChildViewById(rootView, id);
            if (statisticsAppTimesPercent == null) {
                break missingId;
            }

            // A view of another class under this id fails with a ClassCastException at the
            // assignment, not with the missing-view error.
            id = R.id.statistics_app_times_percent_process;
            RingProgress statisticsAppTimesPercentProcess =
                ViewBindings.findChildViewById(rootView, id);
            if (statisticsAppTimesPercentProcess == null) {
                break missingId;
            }

            id = R.id.statistics_app_times_title;
            TextView statisticsAppTimesTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsAppTimesTitle == null) {
                break missingId;
            }

            id = R.id.statistics_down_percent;
            TextView statisticsDownPercent = ViewBindings.findChildViewById(rootView, id);
            if (statisticsDownPercent == null) {
                break missingId;
            }

            id = R.id.statistics_down_percent_title;
            TextView statisticsDownPercentTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsDownPercentTitle == null) {
                break missingId;
            }

            // A view found here must be a LinearLayout or the assignment throws.
            id = R.id.statistics_go;
            LinearLayout statisticsGo = ViewBindings.findChildViewById(rootView, id);
            if (statisticsGo == null) {
                break missingId;
            }

            id = R.id.statistics_old_percent_process;
            RingProgress statisticsOldPercentProcess = ViewBindings.findChildViewById(rootView, id);
            if (statisticsOldPercentProcess == null) {
                break missingId;
            }

            id = R.id.statistics_title;
            TextView statisticsTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsTitle == null) {
                break missingId;
            }

            id = R.id.statistics_today_layout;
            LinearLayout statisticsTodayLayout = ViewBindings.findChildViewById(rootView, id);
            if (statisticsTodayLayout == null) {
                break missingId;
            }

            // The two second-line layouts are looked up between statistics_today_layout and
            // statistics_today_title_layout.
            id = R.id.statistics_today_second_line_layout;
            LinearLayout statisticsTodaySecondLineLayout =
                ViewBindings.findChildViewById(rootView, id);
            if (statisticsTodaySecondLineLayout == null) {
                break missingId;
            }

            id = R.id.statistics_today_second_line_title_layout;
            LinearLayout statisticsTodaySecondLineTitleLayout =
                ViewBindings.findChildViewById(rootView, id);
            if (statisticsTodaySecondLineTitleLayout == null) {
                break missingId;
            }

            id = R.id.statistics_today_title_layout;
            LinearLayout statisticsTodayTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (statisticsTodayTitleLayout == null) {
                break missingId;
            }

            id = R.id.statistics_unlock_times_percent;
            TextView statisticsUnlockTimesPercent = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUnlockTimesPercent == null) {
                break missingId;
            }

            // This ring sits between the unlock-times percent text and its title in lookup order.
            id = R.id.statistics_unlock_times_process;
            RingProgress statisticsUnlockTimesProcess = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUnlockTimesProcess == null) {
                break missingId;
            }

            id = R.id.statistics_unlock_times_title;
            TextView statisticsUnlockTimesTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUnlockTimesTitle == null) {
                break missingId;
            }

            id = R.id.statistics_usage_layout;
            LinearLayout statisticsUsageLayout = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUsageLayout == null) {
                break missingId;
            }

            id = R.id.statistics_usage_title_layout;
            LinearLayout statisticsUsageTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUsageTitleLayout == null) {
                break missingId;
            }

            id = R.id.statistics_use_percent;
            TextView statisticsUsePercent = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUsePercent == null) {
                break missingId;
            }

            // The last of the four rings to be found.
            id = R.id.statistics_use_percent_process;
            RingProgress statisticsUsePercentProcess = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUsePercentProcess == null) {
                break missingId;
            }

            id = R.id.statistics_use_percent_title;
            TextView statisticsUsePercentTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUsePercentTitle == null) {
                break missingId;
            }

            id = R.id.statistics_use_today;
            TextView statisticsUseToday = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUseToday == null) {
                break missingId;
            }

            id = R.id.statistics_use_today_title;
            TextView statisticsUseTodayTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsUseTodayTitle == null) {
                break missingId;
            }

            // The root is cast only after all lookups, so a root that is not a CardView but has
            // every child still fails here with a ClassCastException.
            return new UsageCompareBinding((CardView) rootView, toolbarBinding, checkUsageOfApp,
                checkUsageOfDay, containerLayout, divider, statisticsAlreadyRescue,
                statisticsAlreadyRescueHint, statisticsAlreadyRescueLayout,
                statisticsAlreadyRescueTitle, statisticsAppTimesPercent,
                statisticsAppTimesPercentProcess, statisticsAppTimesTitle, statisticsDownPercent,
                statisticsDownPercentTitle, statisticsGo, statisticsOldPercentProcess,
                statisticsTitle, statisticsTodayLayout, statisticsTodaySecondLineLayout,
                statisticsTodaySecondLineTitleLayout, statisticsTodayTitleLayout,
                statisticsUnlockTimesPercent, statisticsUnlockTimesProcess,
                statisticsUnlockTimesTitle, statisticsUsageLayout, statisticsUsageTitleLayout,
                statisticsUsePercent, statisticsUsePercentProcess, statisticsUsePercentTitle,
                statisticsUseToday, statisticsUseTodayTitle);
        }
        // getResourceName gives the full package:type/name form for the message; an id the
        // resources don't know throws NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
