/*
 * Binds the views of the frag_play_doctor layout to typed fields. inflate builds the view tree and
 * hands its root to bind. bind looks up twenty-three required children one after another and stops
 * at the first missing ID with a NullPointerException that names it. When all are present, bind
 * constructs the binding and then fills the report fields with unchecked lookups. The root must be
 * a LinearLayout, since bind casts it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.IconTextView;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.TextView_AutoFit;

/**
 * View binding for R.layout.frag_play_doctor; every final field is a required view that bind() has
 * verified is present, so none of them is ever null.
 */
public final class PlayDoctorBinding implements ViewBinding {
    /**
     * The view passed to bind itself, not found by ID; getRoot returns it.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * Found by R.id.app_analyse_list. This is the first lookup in bind, so a layout without it
     * fails before any other check.
     */
    @NonNull
    public final LinearLayout appAnalyseList;
    @NonNull
    public final LinearLayout fragmentAnalyseList;
    /**
     * bind casts the found view, so a view of another class under R.id.fragment_suggest throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final ReplaceNameTextView fragmentSuggest;
    @NonNull
    public final CardView fragmentSuggestLayout;
    @NonNull
    public final LinearLayout hourlyChart;
    @NonNull
    public final LinearLayout hourlySummary;
    @NonNull
    public final ScrollView scrollLayout;
    /**
     * An IconTextView under R.id.setting_advice, checked eighth in bind's chain.
     */
    @NonNull
    public final IconTextView settingAdvice;
    @NonNull
    public final LinearLayout sleepHabitAnalyseList;
    @NonNull
    public final ReplaceNameTextView sleepHabitSuggest;
    @NonNull
    public final CardView sleepHabitSuggestLayout;
    /**
     * The field name and the ID differ: this TextView_AutoFit is looked up by R.id.time.
     */
    @NonNull
    public final TextView_AutoFit timeText;
    @NonNull
    public final LinearLayout timeLayout;
    @NonNull
    public final LinearLayout tooLongAnalyseList;
    /**
     * A DividerCard, looked up by ID like the plain views, so the layout must give it
     * R.id.too_long_analyse_title.
     */
    @NonNull
    public final DividerCard tooLongAnalyseTitle;
    @NonNull
    public final ReplaceNameTextView tooLongSuggest;
    /**
     * Separate from tooLongSuggest. It has its own ID, R.id.too_long_suggest2, and its own card,
     * tooLongSuggestLayout2.
     */
    @NonNull
    public final ReplaceNameTextView tooLongSuggest2;
    @NonNull
    public final CardView tooLongSuggestLayout;
    @NonNull
    public final CardView tooLongSuggestLayout2;
    /**
     * The androidx Toolbar, checked twentieth in bind's chain.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout wakeupHabitAnalyseList;
    @NonNull
    public final ReplaceNameTextView wakeupHabitSuggest;
    /**
     * Checked last. Only when it is found does bind construct the binding.
     */
    @NonNull
    public final CardView wakeupHabitSuggestLayout;

    /** Views of the report page, looked up by bind() after the required views above. */
    public LinearLayout contentLayout;
    /**
     * Like the report fields after it, set only by bindReportViews. It stays null on a binding
     * made through the constructor directly, and also when the layout lacks
     * R.id.date_range_button.
     */
    public TextView dateRangeButton;
    public TextView diagnosisText;
    public TextView adviceSettingButton;
    public LinearLayout checkAdviceLayout;
    public TextView checkAdviceText;
    public LinearLayout checkContainer;
    public LinearLayout hourlyContainer;
    public LinearLayout heatmapContainer;
    public LinearLayout morningAdviceLayout;
    public TextView morningAdviceText;
    public LinearLayout morningContainer;
    public LinearLayout eveningAdviceLayout;
    public TextView eveningAdviceText;
    public LinearLayout eveningContainer;
    /**
     * Found with plain findViewById, so a view of another type under R.id.session_divider fails at
     * the assignment cast.
     */
    public DividerCard sessionDivider;
    public LinearLayout sessionAdviceLayout;
    public TextView sessionAdviceText;
    public LinearLayout sessionContainer;
    public LinearLayout focusAdviceLayout;
    public TextView focusAdviceText;
    /**
     * The last report view looked up. Nothing checks these fields, so code that reads them must
     * handle null.
     */
    public LinearLayout appSectionContainer;

    /**
     * Stores references only. It performs no lookups and does not call bindReportViews, so the
     * twenty-two report fields start null here.
     */
    public PlayDoctorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appAnalyseList, @NonNull LinearLayout fragmentAnalyseList, @NonNull ReplaceNameTextView fragmentSuggest, @NonNull CardView fragmentSuggestLayout, @NonNull LinearLayout hourlyChart, @NonNull LinearLayout hourlySummary, @NonNull ScrollView scrollLayout, @NonNull IconTextView settingAdvice, @NonNull LinearLayout sleepHabitAnalyseList, @NonNull ReplaceNameTextView sleepHabitSuggest, @NonNull CardView sleepHabitSuggestLayout, @NonNull TextView_AutoFit timeText, @NonNull LinearLayout timeLayout, @NonNull LinearLayout tooLongAnalyseList, @NonNull DividerCard tooLongAnalyseTitle, @NonNull ReplaceNameTextView tooLongSuggest, @NonNull ReplaceNameTextView tooLongSuggest2, @NonNull CardView tooLongSuggestLayout, @NonNull CardView tooLongSuggestLayout2, @NonNull Toolbar toolbar, @NonNull LinearLayout wakeupHabitAnalyseList, @NonNull ReplaceNameTextView wakeupHabitSuggest, @NonNull CardView wakeupHabitSuggestLayout) {
        this.rootView = rootView;
        this.appAnalyseList = appAnalyseList;
        this.fragmentAnalyseList = fragmentAnalyseList;
        this.fragmentSuggest = fragmentSuggest;
        this.fragmentSuggestLayout = fragmentSuggestLayout;
        this.hourlyChart = hourlyChart;
        this.hourlySummary = hourlySummary;
        this.scrollLayout = scrollLayout;
        this.settingAdvice = settingAdvice;
        this.sleepHabitAnalyseList = sleepHabitAnalyseList;
        this.sleepHabitSuggest = sleepHabitSuggest;
        this.sleepHabitSuggestLayout = sleepHabitSuggestLayout;
        this.timeText = timeText;
        this.timeLayout = timeLayout;
        this.tooLongAnalyseList = tooLongAnalyseList;
        this.tooLongAnalyseTitle = tooLongAnalyseTitle;
        this.tooLongSuggest = tooLongSuggest;
        this.tooLongSuggest2 = tooLongSuggest2;
        this.tooLongSuggestLayout = tooLongSuggestLayout;
        this.tooLongSuggestLayout2 = tooLongSuggestLayout2;
        this.toolbar = toolbar;
        this.wakeupHabitAnalyseList = wakeupHabitAnalyseList;
        this.wakeupHabitSuggest = wakeupHabitSuggest;
        this.wakeupHabitSuggestLayout = wakeupHabitSuggestLayout;
    }

    /**
     * View.findViewById searches the root and all its descendants and returns null for an absent
     * ID. No result here is checked, unlike the required lookups in bind.
     */
    private void bindReportViews(View root) {
        // The generic findViewById infers each target type from the field, so the cast happens at
        // the assignment.
        contentLayout = root.findViewById(R.id.content_layout);
        dateRangeButton = root.findViewById(R.id.date_range_button);
        diagnosisText = root.findViewById(R.id.diagnosis_text);
        adviceSettingButton = root.findViewById(R.id.advice_setting_button);
        checkAdviceLayout = root.findViewById(R.id.check_advice_layout);
        checkAdviceText = root.findViewById(R.id.check_advice_text);
        checkContainer = root.findViewById(R.id.check_container);
        hourlyContainer = root.findViewById(R.id.hourly_container);
        heatmapContainer = root.findViewById(R.id.heatmap_container);
        morningAdviceLayout = root.findViewById(R.id.morning_advice_layout);
        morningAdviceText = root.findViewById(R.id.morning_advice_text);
        morningContainer = root.findViewById(R.id.morning_container);
        eveningAdviceLayout = root.findViewById(R.id.evening_advice_layout);
        eveningAdviceText = root.findViewById(R.id.evening_advice_text);
        eveningContainer = root.findViewById(R.id.evening_container);
        sessionDivider = root.findViewById(R.id.session_divider);
        sessionAdviceLayout = root.findViewById(R.id.session_advice_layout);
        sessionAdviceText = root.findViewById(R.id.session_advice_text);
        sessionContainer = root.findViewById(R.id.session_container);
        focusAdviceLayout = root.findViewById(R.id.focus_advice_layout);
        focusAdviceText = root.findViewById(R.id.focus_advice_text);
        appSectionContainer = root.findViewById(R.id.app_section_container);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root bind received, typed as LinearLayout.
        return this.rootView;
    }

    @NonNull
    public static PlayDoctorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToParent false gives the root the parent's layout
        // params, while attaching stays under this method's control.
        View root = inflater.inflate(R.layout.frag_play_doctor, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, otherwise addView throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after attaching, so a missing required view throws while the root is already
        // inside parent.
        return bind(root);
    }

    @NonNull
    public static PlayDoctorBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so when a lookup returns null the
        // exception after the chain names that view.
        int id = R.id.app_analyse_list;
        // ViewBindings.findChildViewById searches the root's descendants but not the root itself.
        LinearLayout appAnalyseList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.app_analyse_list);
        if (appAnalyseList != null) {
            id = R.id.fragment_analyse_list;
            LinearLayout fragmentAnalyseList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_analyse_list);
            if (fragmentAnalyseList != null) {
                id = R.id.fragment_suggest;
                ReplaceNameTextView fragmentSuggest = (ReplaceNameTextView) ViewBindings.findChildViewById(rootView, R.id.fragment_suggest);
                if (fragmentSuggest != null) {
                    id = R.id.fragment_suggest_layout;
                    CardView fragmentSuggestLayout = (CardView) ViewBindings.findChildViewById(rootView, R.id.fragment_suggest_layout);
                    if (fragmentSuggestLayout != null) {
                        id = R.id.hourly_chart;
                        LinearLayout hourlyChart = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.hourly_chart);
                        if (hourlyChart != null) {
                            id = R.id.hourly_summary;
                            LinearLayout hourlySummary = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.hourly_summary);
                            if (hourlySummary != null) {
                                id = R.id.scroll_layout;
                                ScrollView scrollLayout = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_layout);
                                if (scrollLayout != null) {
                                    id = R.id.setting_advice;
                                    IconTextView settingAdvice = (IconTextView) ViewBindings.findChildViewById(rootView, R.id.setting_advice);
                                    if (settingAdvice != null) {
                                        id = R.id.sleep_habit_analyse_list;
                                        LinearLayout sleepHabitAnalyseList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.sleep_habit_analyse_list);
                                        if (sleepHabitAnalyseList != null) {
                                            id = R.id.sleep_habit_suggest;
                                            ReplaceNameTextView sleepHabitSuggest = (ReplaceNameTextView) ViewBindings.findChildViewById(rootView, R.id.sleep_habit_suggest);
                                            if (sleepHabitSuggest != null) {
                                                id = R.id.sleep_habit_suggest_layout;
                                                CardView sleepHabitSuggestLayout = (CardView) ViewBindings.findChildViewById(rootView, R.id.sleep_habit_suggest_layout);
                                                if (sleepHabitSuggestLayout != null) {
                                                    // This lookup uses R.id.time while the field is
                                                    // timeText, so renaming the layout ID means changing
                                                    // this line, not the field.
                                                    id = R.id.time;
                                                    TextView_AutoFit timeText = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.time);
                                                    if (timeText != null) {
                                                        id = R.id.time_layout;
                                                        LinearLayout timeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.time_layout);
                                                        if (timeLayout != null) {
                                                            id = R.id.too_long_analyse_list;
                                                            LinearLayout tooLongAnalyseList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.too_long_analyse_list);
                                                            if (tooLongAnalyseList != null) {
                                                                id = R.id.too_long_analyse_title;
                                                                DividerCard tooLongAnalyseTitle = (DividerCard) ViewBindings.findChildViewById(rootView, R.id.too_long_analyse_title);
                                                                if (tooLongAnalyseTitle != null) {
                                                                    id = R.id.too_long_suggest;
                                                                    ReplaceNameTextView tooLongSuggest = (ReplaceNameTextView) ViewBindings.findChildViewById(rootView, R.id.too_long_suggest);
                                                                    if (tooLongSuggest != null) {
                                                                        id = R.id.too_long_suggest2;
                                                                        ReplaceNameTextView tooLongSuggest2 = (ReplaceNameTextView) ViewBindings.findChildViewById(rootView, R.id.too_long_suggest2);
                                                                        if (tooLongSuggest2 != null) {
                                                                            id = R.id.too_long_suggest_layout;
                                                                            CardView tooLongSuggestLayout = (CardView) ViewBindings.findChildViewById(rootView, R.id.too_long_suggest_layout);
                                                                            if (tooLongSuggestLayout != null) {
                                                                                id = R.id.too_long_suggest_layout2;
                                                                                CardView tooLongSuggestLayout2 = (CardView) ViewBindings.findChildViewById(rootView, R.id.too_long_suggest_layout2);
                                                                                if (tooLongSuggestLayout2 != null) {
                                                                                    id = R.id.toolbar;
                                                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                                                    if (toolbar != null) {
                                                                                        id = R.id.wakeup_habit_analyse_list;
                                                                                        LinearLayout wakeupHabitAnalyseList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.wakeup_habit_analyse_list);
                                                                                        if (wakeupHabitAnalyseList != null) {
                                                                                            id = R.id.wakeup_habit_suggest;
                                                                                            ReplaceNameTextView wakeupHabitSuggest = (ReplaceNameTextView) ViewBindings.findChildViewById(rootView, R.id.wakeup_habit_suggest);
                                                                                            if (wakeupHabitSuggest != null) {
                                                                                                id = R.id.wakeup_habit_suggest_layout;
                                                                                                CardView wakeupHabitSuggestLayout = (CardView) ViewBindings.findChildViewById(rootView, R.id.wakeup_habit_suggest_layout);
                                                                                                if (wakeupHabitSuggestLayout != null) {
                                                                                                    // Reached only when all twenty-three lookups
                                                                                                    // succeeded. The cast requires the root to be a
                                                                                                    // LinearLayout.
                                                                                                    PlayDoctorBinding binding = new PlayDoctorBinding((LinearLayout) rootView, appAnalyseList, fragmentAnalyseList, fragmentSuggest, fragmentSuggestLayout, hourlyChart, hourlySummary, scrollLayout, settingAdvice, sleepHabitAnalyseList, sleepHabitSuggest, sleepHabitSuggestLayout, timeText, timeLayout, tooLongAnalyseList, tooLongAnalyseTitle, tooLongSuggest, tooLongSuggest2, tooLongSuggestLayout, tooLongSuggestLayout2, toolbar, wakeupHabitAnalyseList, wakeupHabitSuggest, wakeupHabitSuggestLayout);
                                                                                                    // The report fields are filled after construction
                                                                                                    // because the constructor takes only the required
                                                                                                    // views.
                                                                                                    binding.bindReportViews(rootView);
                                                                                                    return binding;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. getResourceName gives the full name in
        // package:type/entry form, so a missing fragment_analyse_list is reported with its
        // id/fragment_analyse_list entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
