/*
 * Shows one day's task records and planned tasks in a list, and opens detail dialogs when an item
 * is tapped. The fragment gets its three data lists, a JobCallback and the tag catalogue through
 * its constructor. onCreateView inflates the layout once, and initRecyclerView hands the lists to
 * PunishStatisticsAdapter, which calls back into onStatisticClick, onPunishClick or
 * onSituationClick. onStatisticClick builds a dialog for one record: minute summary, time range,
 * tags chosen through showTagSelectDialog and showEditTagDialog, a shareable snapshot from
 * captureViewBitmap, and a usage timeline from buildTimelineList. The static create and bind
 * methods fill the sleep, pomodoro and punish item layouts for the plan dialogs.
 */
package com.pl.getaway.component.Activity.statistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.punish.PunishResultTimeLineAdapter;
import com.pl.getaway.component.Activity.statistics.usage.UsageTimelineHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.JobTagBean;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.bubble.BubbleManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.BaseFragment;
import app.core.BubbleHelper;
import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.GuideCallback;
import app.core.GuideHelper;
import app.core.PunishQueue;
import app.core.Observable;
import app.core.EmitterSource;
import app.core.PomodoroRestType;
import app.core.PreferenceUtil;
import app.core.ReactiveObserver;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.Disposable;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageQuery;
import core.ValueCallback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's click listener, so every list tap lands in one of the three on...Click
 * methods. The list fields and callback must be set before the view is created, because
 * initRecyclerView passes them to the adapter as they are.
 */
public class CheckJobFragment extends BaseFragment implements PunishStatisticsAdapter.ItemClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated and the adapter built only the
     * first time.
     */
    public View rootView;
    /**
     * Supplies the activity for the layout manager, the divider, item inflation and dialog
     * display. It is also told through notifyChanged(true) whenever a tag catalogue is edited.
     */
    public CheckJobFragment.JobCallback callback;
    public CalendarDay day;
    /**
     * Each pair is a saved record plus the handler it came from. onStatisticClick casts the
     * handler to the pomodoro, sleep or punish type according to the record's type string.
     */
    public List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairs = new ArrayList<>();
    public List<BaseSituationHandler> situationHandlers = new ArrayList<>();
    /**
     * Each pair is a punish handler and the records it produced that day; onPunishClick lists
     * those records under the handler's settings.
     */
    public List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairs = new ArrayList<>();
    public RecyclerView recyclerView;
    public PunishStatisticsAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Read only by initRecyclerView, which runs once. setShowAll must therefore be called before
     * the view is created for the adapter to see the value.
     */
    public boolean showAll = false;
    /**
     * Holds the skip, delay and job tag catalogues. The tag dialogs receive these lists directly
     * and add, rename or remove entries in place.
     */
    public JobTagBean jobTag;

    /**
     * Leaves callback and jobTag null. initRecyclerView calls callback.getActivity(), so the list
     * cannot be built until the fields are set some other way.
     */
    public CheckJobFragment() {
    }

    /**
     * Stores the given lists by reference; the adapter and the dialogs later work on these same
     * objects.
     */
    public CheckJobFragment(CheckJobFragment.JobCallback callback, CalendarDay day, List<Pair<PunishStatisticsSaver, BaseSituationHandler>> statisticsPairs, List<BaseSituationHandler> situationHandlers, List<Pair<PunishSituationHandler, List<PunishStatisticsSaver>>> punishPairs, JobTagBean jobTag) {
        this.callback = callback;
        this.day = day;
        this.statisticsPairs = statisticsPairs;
        this.situationHandlers = situationHandlers;
        this.punishPairs = punishPairs;
        this.jobTag = jobTag;
    }

    /**
     * Shows two tag rows: the catalogue allTags and the current choice selectedTags. Both lists
     * are changed in place. onTagsChanged receives allTags after a catalogue add, delete or
     * rename, and also after a selected tag is renamed. onConfirm receives selectedTags when save
     * is pressed. maxSelected caps the selection by dropping the oldest entries, so a cap of 1
     * makes each new pick replace the old one.
     */
    public static void showTagSelectDialog(final DialogHost host,
                                           final String tagName,
                                           final List<String> selectedTags,
                                           List<String> allTags,
                                           final int maxSelected,
                                           final ResultCallback3<List<String>> onTagsChanged,
                                           final ResultCallback3<List<String>> onConfirm) {
        // The view fields of this anonymous builder stay null until onBuildDone finds them. Every
        // listener and helper below depends on onBuildDone having run first.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TagContainerLayout toSelectLayout;
            public TagContainerLayout selectedLayout;
            public View hintButton;
            public TextView titleView;
            public TextView selectHintView;

            // Empty or null text is ignored. Any other text is appended to the end of the
            // catalogue without a duplicate check, the row is redrawn, and the caller is told.
            private void addTag(List<String> tags, ResultCallback3<List<String>> callback, String s) {
                if (TextUtils.isEmpty(s))
                    return;
                tags.add(s);
                toSelectLayout.setTags(tags);
                callback.onResult(tags);
            }

            // Trims from the front until the selection fits the cap. With maxSelected 1, the
            // selection [a] plus a new pick b becomes [a, b] and then [b]. The hint text then
            // switches between its "selected" and "tap to select" forms, and the lower row is
            // redrawn.
            public void refreshSelectedTags() {
                final List<String> tags = selectedTags;
                while (tags.size() > maxSelected) {
                    tags.remove(0);
                }
                if (tags.size() > 0) {
                    selectHintView.setText(R.string.check_job_fragment_text_tag_selected);
                } else {
                    selectHintView.setText(R.string.check_job_fragment_text_click_select_tag);
                }
                selectedLayout.setTags(tags);
            }

            // Opens the edit dialog with empty text. The saved text goes through addTag, so an
            // empty result changes nothing. Unlike the other buttons, this handler does not call
            // super.
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                showEditTagDialog(host,
                        GetAwayApplication.getInstance().getString(R.string.check_job_fragment_add_tag_title, tagName), "", s -> addTag(allTags, onTagsChanged, s));
            }


            // Besides the builder's own handling, a host that is not a BaseActivity is dismissed
            // too.
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
            }

            // Runs super and the host dismissal before onConfirm, so the callback sees the
            // selection after the dialog has handled the click. It receives the very list object
            // the caller passed in.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onPositiveActionClicked(dialogFragmentHelper);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
                onConfirm.onResult(selectedTags);
            }

            // Sets full width, wrap-content height and a 16 dp top margin, looks up the views,
            // fills both rows and installs the listeners. It ends with refreshSelectedTags, so the
            // cap and the hint text apply before the dialog is first seen.
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);

                toSelectLayout = dialog.findViewById(R.id.toselect_tag_Layout);
                selectedLayout = dialog.findViewById(R.id.selected_tag_layout);
                hintButton = dialog.findViewById(R.id.hint_button);
                titleView = dialog.findViewById(cn.leancloud.R.id.title);
                selectHintView = dialog.findViewById(R.id.select_tag_tv);

                toSelectLayout.setTags(allTags);
                selectedLayout.setTags(selectedTags);
                titleView.setText(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_select_tag_title, tagName));
                // The hint button opens a plain message dialog from the same host, explaining how
                // tags are operated.
                hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showSimpleDialogFromHost(host, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getMessage() {
                                return GetAwayApplication.getInstance().getString(R.string.check_job_fragment_tag_operation_hint);
                            }

                            @Override
                            public String getPositiveText() {
                                return GetAwayApplication.getInstance().getString(R.string.confirm_known);
                            }
                        });
                    }
                });

                // Listeners for the catalogue row. Positions refer to allTags, the list the row
                // was last given.
                toSelectLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagCrossClick(int position) {
                        // A position at or beyond the catalogue size is ignored.
                        // CollectionUtils.size is used, so a null list counts as size zero here.
                        if (CollectionUtils.size(allTags) <= position) {
                            return;
                        }
                        // Asks for confirmation before deleting. The message is built from
                        // allTags.get(position), so it names the tag about to be removed.
                        DialogUtil.showSimpleDialogFromHost(host,
                                new DialogUtil.EmptyDialogCallback() {
                                    @Override
                                    public String getPositiveText() {
                                        return GetAwayApplication.getInstance().getString(R.string.confirm);
                                    }

                                    @Override
                                    public String getNegativeText() {
                                        return GetAwayApplication.getInstance().getString(R.string.cancel);
                                    }

                                    @Override
                                    public void onPositive() {
                                        // Removes by index only when confirm is pressed. The row
                                        // is then redrawn and the caller gets the shortened
                                        // catalogue.
                                        allTags.remove(position);
                                        toSelectLayout.setTags(allTags);
                                        onTagsChanged.onResult(allTags);
                                    }

                                    @Override
                                    public String getMessage() {
                                        return GetAwayApplication.getInstance().getString(R.string.check_job_fragment_delete_tag_confirm, allTags.get(position));
                                    }
                                });
                    }

                    @Override
                    public void b(int position, String tag) {
                        if (!selectedTags.contains(tag)) {
                            selectedTags.add(tag);
                        } else {
                            ToastUtil.show(R.string.check_job_fragment_toast_tag_selected);
                        }
                        refreshSelectedTags();
                    }

                    @Override
                    public void c(int position, String text) {
                        showEditTagDialog(host,
                                GetAwayApplication.getInstance().getString(R.string.check_job_fragment_edit_tag_title, tagName)
                                , text, s -> {
                                    if (TextUtils.isEmpty(s))
                                        allTags.remove(position);
                                    else {
                                        // Remove followed by add at the same index is an in-place
                                        // replace. For example, [x, y, z] with y renamed to w
                                        // becomes [x, w, z].
                                        allTags.remove(position);
                                        allTags.add(position, s);
                                    }
                                    toSelectLayout.setTags(allTags);
                                    onTagsChanged.onResult(allTags);
                                });
                    }
                });

                // Listeners for the selected row. Positions index selectedTags, not the catalogue.
                selectedLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagCrossClick(int position) {

                        // Only the selection loses the entry; the catalogue keeps it.
                        selectedTags.remove(position);
                        refreshSelectedTags();
                    }

                    @Override
                    public void b(int position, String text) {

                    }


                    @Override
                    public void c(int position, String text) {
                        showEditTagDialog(host,
                                GetAwayApplication.getInstance().getString(R.string.check_job_fragment_edit_tag_title, tagName)

                                , text, s -> {
                                    if (TextUtils.isEmpty(s))
                                        selectedTags.remove(position);
                                    else {
                                        selectedTags.remove(position);
                                        selectedTags.add(position, s);
                                    }
                                    refreshSelectedTags();
                                    onTagsChanged.onResult(allTags);
                                });
                    }
                });

                // Needed here because the selected row was filled before the cap was applied. A
                // preselection larger than maxSelected is trimmed before the user sees it.
                refreshSelectedTags();
            }
        };

        // Save, cancel, and a neutral button that adds a new catalogue tag through
        // showEditTagDialog.
        builder.positiveAction(GetAwayApplication.getInstance().getString(R.string.save)).negativeAction(GetAwayApplication.getInstance().getString(R.string.cancel)).neutralAction(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_add_new_tag));
        builder.contentView(R.layout.dialog_select_job_tag);
        host.showDialog(builder);
    }

    /**
     * Asks for one tag text of at most 10 characters after trimming. onTagSaved receives the
     * trimmed text, which may be empty; callers treat empty as "delete" or "ignore". Host
     * dismissal on each button follows the same non-BaseActivity rule as the selection dialog.
     */
    public static void showEditTagDialog(DialogHost host, String title, @NonNull String text, ResultCallback3<String> onTagSaved) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public EditText input;

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNeutralActionClicked(dialogFragmentHelper);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
            }


            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
            }

            // Trims first, so "  work  " is saved as "work". Text still over 10 characters shows a
            // toast and returns before super, so the dialog stays up and onTagSaved is not called.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                String tag = input.getText().toString().trim();
                if (tag.length() > 10) {
                    ToastUtil.show(R.string.check_job_fragment_tag_too_long);
                    return;
                }
                // The callback runs before super, so the caller's list is updated before the
                // dialog's own positive handling and any host dismissal.
                onTagSaved.onResult(tag);
                super.onPositiveActionClicked(dialogFragmentHelper);
                if (!(host instanceof BaseActivity)) {
                    host.dismissHost();
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                input = dialog.findViewById(R.id.input_tag);
                // Only afterTextChanged does work; the other two methods must exist for the
                // interface.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Text of 12 characters such as "abcdefghijkl" is cut to "abcdefghij" with
                        // the cursor at 10. The cut text is the trimmed value, so leading spaces
                        // are dropped too. The setText call re-enters this watcher, but the new
                        // text is at most 10 characters, so the second pass changes nothing.
                        String tag = input.getText().toString().trim();
                        if (tag.length() > 10) {
                            ToastUtil.show(R.string.check_job_fragment_tag_too_long);
                            input.setText(tag.substring(0, 10));
                            input.setSelection(10);
                        }
                    }
                });

                // Set the initial text after the watcher is attached, so an initial value longer
                // than 10 characters is cut down as well; the cursor goes to the end of what remains.
                input.setText(text);
                input.setSelection(input.getText().length());

            }
        };
        builder.title(title).positiveAction(GetAwayApplication.getInstance().getString(R.string.save)).negativeAction(GetAwayApplication.getInstance().getString(R.string.cancel));
        builder.contentView(R.layout.dialog_edit_tag);

        host.showDialog(builder);
    }


    /**
     * Each show method builds the matching dialog with a create method and hands it to
     * DialogUtil.showDialogAsync for the given activity.
     */
    public static void showSleepDialog(BaseActivity activity, String title, SleepSituationHandler sleepSituationHandler) {
        DialogUtil.showDialogAsync(activity, createSleepDialog(activity, title, sleepSituationHandler));
    }

    public static void showPomodoroDialog(BaseActivity activity, String title, PomodoroSituationHandler pomodoro, boolean isOriginalPlan) {
        DialogUtil.showDialogAsync(activity, createPomodoroDialog(activity, title, pomodoro, isOriginalPlan));
    }

    public static void showPunishDialog(BaseActivity activity, String title, PunishSituationHandler sleepSituationHandler) {
        DialogUtil.showDialogAsync(activity, createPunishDialog(activity, title, sleepSituationHandler));
    }

    /**
     * Shows one sleep plan read-only with a single acknowledge button. The shared
     * dialog_check_job_todo layout holds a ViewStub whose layout is chosen in onBuildDone, so one
     * dialog layout serves all three task kinds.
     */
    public static SimpleDialog.Builder createSleepDialog(Context context, String title, SleepSituationHandler sleepSituationHandler) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);
                // The stub layout must be set before inflate. After inflation the stub is replaced
                // by the item layout, so the item is looked up again by item_root.
                ViewStub stub = (ViewStub) dialog.findViewById(R.id.job_stub);
                stub.setLayoutResource(R.layout.item_sleep_situation_list_normal);
                stub.inflate();
                View rootView = dialog.findViewById(R.id.item_root);
                bindSleepView(rootView, sleepSituationHandler);
            }
        };
        builder.title(title).positiveAction(context.getString(R.string.confirm_known));
        builder.contentView(R.layout.dialog_check_job_todo);
        return builder;
    }


    /**
     * Like the sleep dialog, but with an optional negative button. When isOriginalPlan is false
     * its label is an empty string. When it is pressed, it starts the activity described by the
     * intent from PunishQueue.getPunishResultIntent for this pomodoro, built on the application
     * context and started from the given context.
     */
    public static SimpleDialog.Builder createPomodoroDialog(Context context, String title, PomodoroSituationHandler pomodoro, boolean isOriginalPlan) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);
                ViewStub stub = (ViewStub) dialog.findViewById(R.id.job_stub);
                stub.setLayoutResource(R.layout.item_pomodoro_situation_list_normal);
                stub.inflate();
                View rootView = dialog.findViewById(R.id.item_root);
                bindPomodoroView(context, rootView, pomodoro);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
                Intent intent = PunishQueue.getPunishResultIntent(GetAwayApplication.getInstance(), pomodoro, 1, -1L);
                context.startActivity(intent);
            }
        };

        builder.title(title).positiveAction(context.getString(R.string.confirm_known)).negativeAction(isOriginalPlan ? GetAwayApplication.getInstance().getString(R.string.check_job_fragment_subtask_detail) : "");
        builder.contentView(R.layout.dialog_check_job_todo);
        return builder;
    }

    /**
     * Same pattern as the sleep dialog, with the punish item layout bound by bindPunishView.
     */
    public static SimpleDialog.Builder createPunishDialog(Context context, String title, PunishSituationHandler handler) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);
                ViewStub stub = (ViewStub) dialog.findViewById(R.id.job_stub);
                stub.setLayoutResource(R.layout.item_punish_situation_list_normal);
                stub.inflate();
                View rootView = dialog.findViewById(R.id.item_root);
                bindPunishView(context, rootView, handler);
            }
        };
        builder.title(title).positiveAction(context.getString(R.string.confirm_known));
        builder.contentView(R.layout.dialog_check_job_todo);
        return builder;
    }


    /**
     * Renders a view off-screen into a bitmap as wide as the screen and as tall as the view
     * measures. It emits that one bitmap and then completes. The work is subscribed and observed
     * on the Android main thread, since measure, layout and draw touch views. before and after let
     * the caller hide and restore views around the capture.
     */
    public static Observable<Bitmap> captureViewBitmap(View v, Callback2 before, Callback2 after) {
        return Observable.create((EmitterSource<Bitmap>) observer -> {
            if (before != null) {
                before.call();
            }
            int screenWidth = DensityUtil.getScreenWidth(v.getContext());
            // Width may be at most the screen width. Height may be at most 100000 px, which lets
            // content taller than the screen measure to its natural height.
            v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
            // The bitmap always takes the full screen width, even if the view measured narrower.
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 × 2000 image takes 8,640,000 bytes. A
            // measured height of zero makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fills the canvas with white first, so areas the view leaves transparent appear white
            // in the shared image.
            canvas.drawRGB(255, 255, 255);
            // Lays the view out at the bitmap size so that draw covers it. This overrides the
            // view's on-screen layout, which is why requestLayout follows to let the parent place
            // it again.
            v.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
            v.draw(canvas);
            v.requestLayout();
            // after runs once drawing is done and before the bitmap is emitted, so hidden views
            // are restored even before the subscriber reacts.
            if (after != null) {
                after.call();
            }
            observer.onNext(bitmap);
            observer.onComplete();
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fills a punish item row. It shows the time range, the name only when it is non-empty, the
     * weekday text, and the total-interval line only when total mode is on. The priority and check
     * views are hidden.
     */
    public static void bindPunishView(Context context, View rootView, PunishSituationHandler datas) {
        View check = rootView.findViewById(R.id.situation_check);
        TextView week = rootView.findViewById(R.id.situation_info_week);
        TextView name = rootView.findViewById(R.id.situation_info_name);
        TextView timeSetting = rootView.findViewById(R.id.situation_info_time);
        TextView distanceWithTotal = rootView.findViewById(R.id.situation_info_total_interval);
        TextView distance = rootView.findViewById(R.id.situation_info_interval);
        TextView punishSetting = rootView.findViewById(R.id.situation_info_punish);
        TextView prioirity = rootView.findViewById(R.id.priority);
        timeSetting.setText(datas.getStart() + "-" + datas.getEnd());
        if (TextUtils.isEmpty(datas.getName())) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(datas.getName());
        }
        week.setText(datas.getWeekdayDescribe());
        if (datas.isUseTotalPunishTime()) {
            distanceWithTotal.setText(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_item_with_total_interval, datas.getTotalIntervalDesc()));
            distanceWithTotal.setVisibility(View.VISIBLE);
        } else {
            distanceWithTotal.setVisibility(View.GONE);
        }
        // Truth table: interval on → interval lines filled; both off → filled too; total on and
        // interval off → punish and interval lines hidden. This branch sets interval visibility
        // but never sets the punish line to visible.
        if (datas.isUseIntervalPunishTime() || (!datas.isUseTotalPunishTime() && !datas.isUseIntervalPunishTime())) {
            distance.setText(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_item_with_interval, datas.getIntervalDesc()));
            // A punish length of zero shows the reset hint instead of a duration text.
            if (datas.getPunishMillis() == 0) {
                punishSetting.setText(context.getString(R.string.punish_reset_hint));
            } else {
                punishSetting.setText(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_item_with_punish, datas.getPunishDesc()));
            }
            distance.setVisibility(View.VISIBLE);
            distance.setVisibility(View.VISIBLE);
        } else {
            punishSetting.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
        }
        prioirity.setVisibility(View.GONE);
        check.setVisibility(View.GONE);
    }

    /**
     * Fills a sleep item row. The status line is decided in order: not enabled first, then skipped
     * today (as DailyClickSaver reports), and otherwise the countdown text from countDistanceDesc.
     */
    public static void bindSleepView(View rootView, SleepSituationHandler sleepSituationHandler) {
        View check = rootView.findViewById(R.id.situation_check);
        TextView weekDescribe = rootView.findViewById(R.id.situation_info_week);
        TextView timeText = rootView.findViewById(R.id.situation_info_time);
        TextView name = rootView.findViewById(R.id.situation_info_name);
        TextView distance = rootView.findViewById(R.id.situation_info_distance);

        timeText.setText(sleepSituationHandler.getStart() + "-" + sleepSituationHandler.getEnd());
        if (!sleepSituationHandler.isIsusing()) {
            // 没有开启
            distance.setText(R.string.check_job_fragment_text_not_enabled);
        } else if (DailyClickSaver.isSleepSkiped(sleepSituationHandler)) {
            // 已跳过
            distance.setText(R.string.check_job_fragment_text_sleep_punish_skipped);
        } else {
            // 开启了
            distance.setText(SleepSituationHandler.countDistanceDesc(sleepSituationHandler));
        }
        // The name text is set even when empty, then the view is hidden in that case.
        name.setText(sleepSituationHandler.getName());
        if (TextUtils.isEmpty(sleepSituationHandler.getName()))
            name.setVisibility(View.GONE);
        else
            name.setVisibility(View.VISIBLE);

        weekDescribe.setText(sleepSituationHandler.getWeekdayDescribe());
        check.setVisibility(View.GONE);
    }


    /**
     * Fills a pomodoro item. The name can appear in the header (namTextView) or in the auto-start
     * row (autoName): the row when auto-start is on, the header otherwise. The description gets 4
     * lines when there is no name and no auto-start row, and 3 lines in every other case. Its text
     * depends on the rest type. The start and check buttons are always hidden.
     */
    public static void bindPomodoroView(Context context, View rootView, PomodoroSituationHandler datas) {
        TextView namTextView = rootView.findViewById(R.id.situation_describe_name);
        TextView descriptionTextView = rootView.findViewById(R.id.situation_describe_pomo);
        LinearLayout autoRow = rootView.findViewById(R.id.auto_start_layout);
        TextView autoName = rootView.findViewById(R.id.situation_info_name);
        TextView autoTime = rootView.findViewById(R.id.situation_info_time);
        TextView autoDistance = rootView.findViewById(R.id.situation_info_distance);
        TextView autoWeekDay = rootView.findViewById(R.id.situation_info_week);
        View autoTopDivider = rootView.findViewById(R.id.situation_describe_pomo_divider);
        View startBt = rootView.findViewById(R.id.pomo_start);
        View checkBt = rootView.findViewById(R.id.situation_check);

        // Hidden by default; shown again when there is a name or when the auto-start row is shown.
        autoTopDivider.setVisibility(View.GONE);
        if (TextUtils.isEmpty(datas.getDescribe())) {
            // Both name views are hidden in this branch, so the "no name" text set here is not
            // seen.
            namTextView.setText(context.getString(R.string.no_name_job));
            namTextView.setVisibility(View.GONE);
            autoName.setVisibility(View.GONE);
            if (datas.isAutoStart()) {
                descriptionTextView.setLines(3);
            } else {
                descriptionTextView.setLines(4);
            }
        } else {
            autoTopDivider.setVisibility(View.VISIBLE);
            if (datas.isAutoStart()) {
                autoName.setVisibility(View.VISIBLE);
                namTextView.setVisibility(View.GONE);
            } else {
                autoName.setVisibility(View.GONE);
                namTextView.setVisibility(View.VISIBLE);
            }
            descriptionTextView.setLines(3);
            // The marker is replaced by the localised default name. The handler's description is
            // also cleared as a side effect, so binding the same handler again takes the
            // empty-description branch above.
            if (datas.getDescribe().equals("__DEFAULT_JOD__")) {
                datas.setDescribe("");
                namTextView.setText(context.getString(R.string.pomodoro_quick_default_name));
                autoName.setText(context.getString(R.string.pomodoro_quick_default_name));
            } else {
                namTextView.setText(datas.getDescribe());
                autoName.setText(datas.getDescribe());
            }
        }
        autoWeekDay.setText(datas.getWeekdayDescribe());
        // The auto-start row gets the same three-way status as sleep: not enabled, skipped today
        // per DailyClickSaver.isPomoSkiped, or the countdown from countDistanceDesc.
        if (datas.isAutoStart()) {
            autoRow.setVisibility(View.VISIBLE);
            autoTopDivider.setVisibility(View.VISIBLE);
            if (!datas.isIsusing()) {
                // 没有开启
                autoDistance.setText(R.string.check_job_fragment_text_task_not_enabled);
            } else if (DailyClickSaver.isPomoSkiped(datas)) {
                // 今日已跳过
                autoDistance.setText(R.string.check_job_fragment_text_pomo_task_skipped);
            } else {
                // 开启了
                autoDistance.setText(PomodoroSituationHandler.countDistanceDesc(datas));
            }

        } else {
            // The row is hidden, yet its status text is still set to "not enabled".
            autoRow.setVisibility(View.GONE);
            autoDistance.setText(R.string.check_job_fragment_text_not_enabled);
        }
        PomodoroRestType type = datas.getPomoRestType();
        // A SUB_TASK plan without a start-end window shows only its start time plus a suffix.
        // Every other case shows "start-end".
        if (!datas.isAutoStartWithStartEndTime() && type == PomodoroRestType.SUB_TASK) {
            autoTime.setText(datas.getStart() + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_pomo_auto_start_time_execute));
        } else {
            autoTime.setText(datas.getStart() + "-" + datas.getEnd());
        }
        // SUB_TASK uses the attached plan's own description without a length cap. If there is no
        // attached plan, it falls back to the minute count plus the minute unit.
        if (type == PomodoroRestType.SUB_TASK) {
            if (datas.getPomoAddBean() != null) {
                descriptionTextView.setText(datas.getPomoAddBean().buildDescription(false, Integer.MAX_VALUE));
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                descriptionTextView.setText(datas.getMinutes() + context.getString(R.string.unite_min));
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        } else {
            // The total work time with "Min" and a newline is prefixed only when auto-start is
            // off. For example, a 50-minute total with INTERVAL gives "50Min\n" followed by the
            // interval text filled with work and rest times. A rest type not named here leaves
            // only the prefix.
            String describe = datas.isAutoStart() ? "" : (datas.getTotalWorkTime() + "Min\n");
            if (type == PomodoroRestType.INTERVAL) {
                describe += context.getString(R.string.pomo_rest_interval_desc, datas.getWorkTime(), datas.getRestTime());
            } else if (type == PomodoroRestType.WORK_FIRST) {
                describe += context.getString(R.string.pomo_rest_work_first_desc, datas.getWorkTime(), datas.getRestTime());
            } else if (type == PomodoroRestType.REST_FREE) {
                describe += context.getString(R.string.pomo_rest_free_desc, datas.getTotalRestTime());
            }
            descriptionTextView.setText(describe);
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        startBt.setVisibility(View.GONE);
        checkBt.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the same root view on every call. A view can have only one parent, so it is detached
     * from any earlier container before being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_check_job, container, false);
            initRecyclerView();
            // Notifies right after the adapter is set, so the items are bound from the lists as
            // they are now.
            adapter.notifyDataSetChanged();
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }


    /**
     * Shows the one-step guide about tagging finished tasks. Posting to rootView delays the work
     * until after the next layout pass, so list children exist. The target is the first item of
     * view type 100, else 101, else 201, and the whole list if none is found. The guide is keyed
     * "guide_tag_check_job_guide".
     */
    public void showShareGuide() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The posted run may fire after the fragment has left its activity; in that case
                // nothing is shown.
                if (getActivity() == null) return;
                final List<View> targetViews = new ArrayList<>(3);
                boolean success = false;
                final int size = adapter.getItemCount();
                if (size > 0) {
                    // Prefer an item of view type 100, then 101, then 201
                    for (int i = 0; i < size; i++) {
                        // The adapter position i is passed to getChildAt, which indexes attached
                        // children. getChildAt can return null for an index past the attached
                        // views, which is why the click handler checks for null.
                        if (adapter.getItemViewType(i) == 100) {
                            targetViews.add(recyclerView.getChildAt(i));
                            success = true;
                            break;
                        }
                    }

                    if (!success) {
                        for (int i = 0; i < size; i++) {
                            if (adapter.getItemViewType(i) == 101) {
                                targetViews.add(recyclerView.getChildAt(i));
                                success = true;
                                break;
                            }
                        }
                    }

                    if (!success) {
                        for (int i = 0; i < size; i++) {
                            if (adapter.getItemViewType(i) == 201) {
                                targetViews.add(recyclerView.getChildAt(i));
                                success = true;
                                break;
                            }
                        }
                    }
                }
                if (!success) {
                    targetViews.add(recyclerView);
                }
                final List<String> msgs = new ArrayList<>(3);
                msgs.add(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_click_done_task_add_tag));

                // The guide's click handler taps the chosen target itself, so the same dialog
                // opens as on a real tap.
                GuideHelper.showShowcaseSequence((BaseActivity) getActivity(), targetViews, msgs, "guide_tag_check_job_guide", new GuideCallback.OnGuideClickListener() {
                    @Override
                    public void onGuideClick(View vi, int position) {
                        if (targetViews.get(0) != null) {
                            targetViews.get(0).performClick();
                        }
                    }
                }, false);
            }
        });

    }


    /**
     * Needs rootView inflated and callback set. It sets up a vertical list with fixed size, the
     * default item animator and the situation_divider drawable between rows. Then it builds the
     * adapter from the three shared lists, with this fragment as its listener.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.job_list);
        layoutManager = new LinearLayoutManager(callback.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(callback.getActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.situation_divider);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new PunishStatisticsAdapter(statisticsPairs, situationHandlers, punishPairs);
        adapter.setShowDate(showAll);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Opens the detail dialog for one record. The end time is start + punish time + rest time,
     * minus the skip time when the record was skipped. For example, start 10:00, 25 min punish, 5
     * min rest and 10 min skipped gives an end of 10:20. The type string picks the pomodoro or
     * sleep layout; any other type is shown as a punish record.
     */
    @Override
    public void onStatisticClick(Pair<PunishStatisticsSaver, BaseSituationHandler> pair) {
        boolean isPomodoro = TextUtils.equals(pair.first.getType(), "statistics_type_pomodoro");
        boolean isSleep = TextUtils.equals(pair.first.getType(), "statistics_type_sleep");
        long endMillis, startMillis;
        if (pair.first != null) {
            startMillis = pair.first
                    .getStartTimeMillis();
            if (pair.first.getSkiped()) {
                endMillis = startMillis +
                        pair.first
                                .getPunishTimeMillis() + pair.first
                        .getRestPunishTimeMillis() - pair.first.getSkip_time();
            } else {
                endMillis = startMillis +
                        pair.first
                                .getPunishTimeMillis() + pair.first
                        .getRestPunishTimeMillis();
            }
        } else {
            // Without a record both times are 0, and both are formatted from 0.
            endMillis = 0;
            startMillis = 0;
        }
        String startTime = TimeUtil.formatTime(startMillis);
        String endTime = TimeUtil.formatTime(endMillis);
        // The builder's fields hold the dialog's working copy of the three tag lists and the two
        // subscriptions cancelled in onDismiss. tagsChanged turns the buttons into cancel and save
        // once any tag choice is confirmed.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TextView titleView;
            public ImageView iconView;
            public TextView timeView;
            public TextView punishTimeView;
            public View skipLayout;
            public TextView skipText;
            public TextView skipTag;
            public View delayLayout;
            public TextView delayText;
            public TextView delayTag;
            public TextView addJobTag;
            public TagContainerLayout skipTagLayout;
            public TagContainerLayout delayTagLayout;
            public TagContainerLayout jobTagLayout;
            public View needSkipTag;
            public View needDelayTag;
            public View needJobTag;
            public List<String> skipTags;
            public List<String> delayTags;
            public List<String> jobTags;
            public Disposable shareSubscription;
            public Disposable timelineSubscription;
            public String summaryText;
            public boolean tagsChanged = false;
            public Dialog dialog;
            public TextView detailView;

            // The three ...Changed methods react to catalogue edits. Each ignores its argument and
            // asks the callback to refresh with true.
            private void onJobChanged(List<String> tags) {
                callback.notifyChanged(true);
            }

            private void onDelayTagsChanged(List<String> tags) {
                callback.notifyChanged(true);
            }

            // The three ...Selected methods take a confirmed choice from a tag dialog. The
            // dialog's list is replaced and the views redrawn. Nothing is written to the record
            // until the positive button.
            private void onDelayTagsSelected(List<String> tags) {
                delayTags = tags;
                tagsChanged = true;
                refreshTagViews();
            }

            private void onJobSelected(List<String> tags) {
                jobTags = tags;
                tagsChanged = true;
                refreshTagViews();
            }

            private void onSkipChanged(List<String> tags) {
                callback.notifyChanged(true);
            }

            private void onSkipSelected(List<String> tags) {
                skipTags = tags;
                tagsChanged = true;
                refreshTagViews();
            }

            // Opens the stored plan behind the record. Pomodoro passes isOriginalPlan true, so its
            // dialog gets the subtask detail button.
            private void onSleepPlanClick(Pair<PunishStatisticsSaver, BaseSituationHandler> pair, View view) {
                showSleepDialog((BaseActivity) CheckJobFragment.this.getActivity(), GetAwayApplication.getInstance().getString(R.string.check_job_fragment_original_sleep_task_plan), (SleepSituationHandler) pair.second);
            }

            private void onPomodoroPlanClick(Pair<PunishStatisticsSaver, BaseSituationHandler> pair, View view) {
                showPomodoroDialog((BaseActivity) CheckJobFragment.this.getActivity(), GetAwayApplication.getInstance().getString(R.string.check_job_fragment_original_pomo_task_plan), (PomodoroSituationHandler) pair.second, true);
            }

            // Wires all views of the done-task layout, picks one of three branches by record type
            // for title, icon and summary, then fills times, tags and the timeline. summaryText is
            // HTML, rendered with Html.fromHtml.
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, 0, 0, 0);
                // Kept so that refreshTagViews can relabel the buttons and the share capture can
                // find job_done_layout.
                this.dialog = dialog;
                iconView = dialog.findViewById(R.id.job_icon);
                titleView = dialog.findViewById(R.id.job_title);
                timeView = dialog.findViewById(cn.leancloud.R.id.time);
                detailView = dialog.findViewById(R.id.real_job_detail);
                punishTimeView = dialog.findViewById(R.id.punish_time);
                skipLayout = dialog.findViewById(R.id.skiped_layout);
                skipText = dialog.findViewById(R.id.skiped);
                skipTag = dialog.findViewById(R.id.skip_tag);
                delayLayout = dialog.findViewById(R.id.delay_layout);
                delayText = dialog.findViewById(R.id.delay);
                delayTag = dialog.findViewById(R.id.delay_tag);
                addJobTag = dialog.findViewById(R.id.add_tag);
                skipTagLayout = dialog.findViewById(R.id.skip_tag_layout);
                delayTagLayout = dialog.findViewById(R.id.delay_tag_layout);
                jobTagLayout = dialog.findViewById(R.id.job_tag_layout);
                needSkipTag = dialog.findViewById(R.id.need_skip_tag);
                needDelayTag = dialog.findViewById(R.id.need_delay_tag);
                needJobTag = dialog.findViewById(R.id.need_job_tag);
                View hintClick = dialog.findViewById(R.id.hint_button);
                hintClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showSimpleDialogFromActivity(CheckJobFragment.this.callback.getActivity(), new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return CheckJobFragment.this.getString(R.string.confirm_known);
                            }

                            @Override
                            public String getMessage() {
                                return GetAwayApplication.getInstance().getString(R.string.check_job_fragment_add_tag_hint);
                            }
                        });
                    }
                });
                View shareClick = dialog.findViewById(R.id.share_button);

                // Throttles the share bubble. A user who has never tapped share sees it at most
                // every 259200000 ms (72 h); after a first tap, every 86400000 ms (24 h). If it
                // was last shown 30 h ago, it reappears only for a user who has already shared.
                // The time is stored before the bubble is shown.
                boolean firstTimeClick = !PreferenceUtil.getBoolean("had_click_share_job", false);
                if ((firstTimeClick && TimeUtil.now() - PreferenceUtil.getLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", 0L) >= 259200000L)
                        || (!firstTimeClick && TimeUtil.now() - PreferenceUtil.getLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", 0L) >= 86400000L)) {
                    PreferenceUtil.putLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", TimeUtil.now());
                    BubbleHelper.showBubbleDelayed(CheckJobFragment.this.getActivity(), shareClick, CheckJobFragment.this.getString(R.string.share_to_show_off));

                }
                shareClick.setOnClickListener(new View.OnClickListener() {
                    // Dismisses the share bubble and hides the share button, the hint button and
                    // the detail link, so they do not appear in the captured image.
                    private void hideShareViews(View shareClick, View hintClick) {
                        BubbleManager.getInstance().dismissBubble(CheckJobFragment.this.getActivity().getString(R.string.share_to_show_off), false);
                        shareClick.setVisibility(View.GONE);
                        hintClick.setVisibility(View.GONE);

                        detailView.setVisibility(View.GONE);
                    }

                    // Makes the hint button, the share button and the detail link visible again
                    // after capture, whatever their state was before.
                    private void showShareViews(View hintClick, View shareClick) {
                        hintClick.setVisibility(View.VISIBLE);
                        shareClick.setVisibility(View.VISIBLE);

                        detailView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClick(View v) {
                        // Only job_done_layout is captured, not the dialog's buttons or title.
                        final View job = dialog.findViewById(R.id.job_done_layout);

                        captureViewBitmap(job, new Callback2() {
                            @Override
                            public void call() {
                                hideShareViews(shareClick, hintClick);
                            }
                        }, new Callback2() {
                            @Override
                            public void call() {
                                showShareViews(hintClick, shareClick);
                            }
                        }).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<Bitmap>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                ToastUtil.show(R.string.check_job_fragment_toast_error_retry);
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                // A successful capture records that share was used, which moves
                                // the bubble throttle to the 24 h interval. It then opens the
                                // share screen with the bitmap, using "check_job" as the source
                                // key.
                                PreferenceUtil.putBoolean("had_click_share_job", true);
                                ShareBitmapActivity.startWithOptions((BaseActivity) CheckJobFragment.this.getActivity(), bitmap, CheckJobFragment.this.getString(R.string.share_bitmap_default_title), CheckJobFragment.this.getString(R.string.share_bitmap_default_qr), "check_job", -1, true);
                            }

                            @Override
                            public void onSubscribe(Disposable az) {
                                // Held so that onDismiss can cancel a capture still in flight.
                                shareSubscription = az;
                            }
                        }));

                    }
                });
                // Pomodoro: orange icon, a link to the original plan, and separate work and rest
                // minutes.
                if (isPomodoro) {
                    titleView.setText(getString(R.string.check_job_fragment_pomo_title, ((PomodoroSituationHandler) pair.second).getDescribe()));
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPomodoroPlanClick(pair, v);
                        }
                    });

                    Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.menu_pomodoro));
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.usage_oringe));
                    iconView.setImageDrawable(drawable);
                    long punishWork, punishRest;
                    long skipTime = 0;

                    // Skip time counts only for a skipped record, and a negative value is treated
                    // as 0.
                    if (pair.first.getSkiped()) {
                        skipTime = pair.first.getSkip_time();
                    }

                    if (skipTime <= 0) {
                        skipTime = 0;
                    }
                    // Work minutes are punish time minus skip, truncated; rest is the remaining
                    // span. With 25 min punish, 5 min rest and 10 min skipped, the span is
                    // 1,200,000 ms. Work is (1,500,000 − 600,000) / 60000 = 15, and rest is
                    // (1,200,000 − 900,000) / 60000 = 5.
                    punishWork = (pair.first
                            .getPunishTimeMillis() - skipTime) / 1000 / 60;
                    punishRest = (endMillis - startMillis - punishWork * 60000L) / 60000L;
                    String summary = "";
                    // The number is wrapped in a bold coloured font tag, so Html.fromHtml later
                    // shows it highlighted. Zero or fewer minutes uses the "no work" text instead.
                    if (punishWork > 0) {
                        summary += GetAwayApplication.getInstance().getString(R.string.check_job_fragment_work)
                                + "<font size=33 color=\"#009688\"><b>"
                                + punishWork
                                + "</b></font>"
                                + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_minutes);
                    } else {
                        summary += GetAwayApplication.getInstance().getString(R.string.check_job_fragment_no_work);
                    }
                    String rest = "";
                    if (punishRest > 0) {
                        rest += GetAwayApplication.getInstance().getString(R.string.check_job_fragment_rest)
                                + "<font size=33 color=\"#FF5435\"><b>"
                                + (punishRest)
                                + "</b></font>" + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_minutes);
                    } else {
                        rest += GetAwayApplication.getInstance().getString(R.string.check_job_fragment_no_rest);
                    }
                    // Joins with a full-width comma when both parts have text; otherwise only the
                    // part with text is used.
                    if (!TextUtils.isEmpty(summary) && !TextUtils.isEmpty(rest)) {
                        summaryText = summary + "，" + rest;
                    } else if (TextUtils.isEmpty(summary)) {
                        summaryText = rest;
                    } else {
                        summaryText = summary;
                    }
                } else if (isSleep) {
                    titleView.setText(getString(R.string.check_job_fragment_sleep_title,
                            ((SleepSituationHandler) pair.second).getName()));
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSleepPlanClick(pair, v);
                        }
                    });
                    Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.menu_sleep));
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.usage_purple));
                    iconView.setImageDrawable(drawable);
                    long punishTotal;
                    long skipTime = 0;


                    if (pair.first.getSkiped()) {
                        skipTime = pair.first.getSkip_time();
                    }
                    if (skipTime <= 0) {
                        skipTime = 0;
                    }
                    punishTotal = (pair.first
                            .getPunishTimeMillis() - skipTime) / 1000 / 60;
                    summaryText = GetAwayApplication.getInstance().getString(R.string.check_job_fragment_sleep)
                            + "<font size=33 color=\"#009688\"><b>"
                            + punishTotal
                            + "</b></font>"
                            + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_minutes);
                } else {
                    // Punish: green icon, no plan link, and one minute total computed like sleep
                    // but shown in red.
                    titleView.setText(getString(R.string.check_job_fragment_punish_title,
                            ((PunishSituationHandler) pair.second).getName()));
                    detailView.setVisibility(View.GONE);
                    Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.menu_punish));
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.usage_green));
                    iconView.setImageDrawable(drawable);
                    long punishTotal;
                    long skipTime = 0;
                    if (pair.first.getSkiped()) {
                        skipTime = pair.first.getSkip_time();
                    }
                    if (skipTime <= 0) {
                        skipTime = 0;
                    }
                    punishTotal = (pair.first
                            .getPunishTimeMillis() - skipTime) / 1000 / 60;
                    summaryText = GetAwayApplication.getInstance().getString(R.string.check_job_fragment_punish)
                            + "<font size=33 color=\"#FF5435\"><b>"
                            + punishTotal
                            + "</b></font>"
                            + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_minutes);
                }

                // When timeSpan.wrapsDay is set, the "next day" label goes before the end time.
                // The record's date sits above the range in doubled small text.
                TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(endTime, startTime);
                timeView.setText(Html.fromHtml("<font><small><small>"
                        + pair.first.getDate()
                        + "</small></small></font>"
                        + "<br/>  " + startTime
                        + " - "
                        + (timeSpan.wrapsDay ? GetAwayApplication.getInstance().getString(R.string.check_job_fragment_next_day) :
                        "") + endTime));

                // Earned points are appended directly after the summary, only for pomodoro and
                // sleep records.
                if (isPomodoro || isSleep) {
                    summaryText += GetAwayApplication.getInstance().getString(R.string.check_job_fragment_get_points)
                            + "<font size=33 color=\"#009688\"><b>"
                            + pair.first.getEarned_points()
                            + "</b></font>"
                            + GetAwayApplication.getInstance().getString(R.string.check_job_fragment_points);
                }
                punishTimeView.setText(Html.fromHtml(summaryText));


                // The dialog starts from the record's stored tags. refreshTagViews calls size() on
                // each list, so none may be null.
                skipTags = pair.first.getSkipTag();
                delayTags = pair.first.getDelayTag();
                jobTags = pair.first.getJobTag();
                refreshTagViews();

                // Each add button opens its tag selection dialog. The tag rows drawn by
                // refreshTagViews open the same dialogs.
                skipTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkipTagDialog();
                    }
                });
                delayTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelayTagDialog();
                    }
                });
                addJobTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showJobTagDialog();
                    }
                });

                // Hides both filtered-notice views, sets the green background on the timeline
                // header, and attaches an empty timeline adapter that is filled once the query
                // returns.
                final RecyclerView timelineRecyclerView = dialog.findViewById(R.id.time_line);
                View showFilteredNotice = dialog.findViewById(R.id.show_filtered_notice);
                showFilteredNotice.setVisibility(View.GONE);
                View filteredNotice = dialog.findViewById(R.id.filtered_notice_list);
                filteredNotice.setVisibility(View.GONE);
                View showTimelineNotice = dialog.findViewById(R.id.show_time_line);
                showTimelineNotice.setBackgroundResource(R.drawable.button_green_solid_n);
                timelineRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                final PunishResultTimeLineAdapter timeLineAdapter = new PunishResultTimeLineAdapter(getActivity());
                timelineRecyclerView.setAdapter(timeLineAdapter);
                // buildTimelineList runs inside fromCallable with the RxSchedulers schedulers
                // applied. The list is handed to setTimelineItems, and the second callback keeps
                // the disposable for onDismiss.
                Observable.fromCallable(() -> buildTimelineList(pair)).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.createObserver(new ResultCallback3<List>() {
                    @Override
                    public void onResult(List data) {
                        setTimelineItems(timeLineAdapter, data);
                    }
                }, new ValueCallback2<Disposable, String>() {
                    @Override
                    public void onResult(Disposable data, String result) {
                        timelineSubscription = data;
                    }
                }));
            }

            // Writes the dialog's three tag lists back into the record, saves it through
            // saveToDbAndCloud and refreshes the list. This runs on every positive press,
            // including the initial confirm button when nothing changed.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                pair.first.setDelayTag(delayTags);
                pair.first.setSkipTag(skipTags);
                pair.first.setJobTag(jobTags);
                pair.first.saveToDbAndCloud();
                adapter.notifyDataSetChanged();
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            // Passes a copy of the skip tags, so edits in the selection dialog reach this dialog
            // only through onSkipSelected on save. The catalogue list is passed as is and edited
            // in place. A cap of 1 allows a single skip reason.
            public void showSkipTagDialog() {
                final List<String> tags = new ArrayList<>(skipTags.size());
                tags.addAll(skipTags);

                List<String> allTags = CheckJobFragment.this.jobTag.skipTag;
                showTagSelectDialog((BaseActivity) CheckJobFragment.this.getActivity(),
                        getString(R.string.check_job_fragment_skip_lock),
                        tags,
                        allTags, 1, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onSkipChanged(data);
                            }
                        }, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onSkipSelected(data);
                            }
                        });
            }

            // Same flow as skip tags, with the delay catalogue and a cap of 1.
            public void showDelayTagDialog() {
                final List<String> tags = new ArrayList<>(delayTags.size());
                tags.addAll(delayTags);

                List<String> allTags = CheckJobFragment.this.jobTag.delayTag;
                showTagSelectDialog((BaseActivity) CheckJobFragment.this.getActivity(),
                        getString(R.string.check_job_fragment_pause_lock)
                        , tags, allTags, 1, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onDelayTagsChanged(data);
                            }
                        }, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onDelayTagsSelected(data);
                            }
                        });
            }


            // Same flow, with the job catalogue and a cap of 1.
            public void showJobTagDialog() {
                final List<String> tags = new ArrayList<>(jobTags.size());
                tags.addAll(jobTags);

                List<String> allTags = CheckJobFragment.this.jobTag.jobTag;
                showTagSelectDialog((BaseActivity) CheckJobFragment.this.getActivity(),
                        getString(R.string.check_job_fragment_task),
                        tags, allTags, 1, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onJobChanged(data);
                            }
                        }, new ResultCallback3<List<String>>() {
                            @Override
                            public void onResult(List<String> data) {
                                onJobSelected(data);
                            }
                        });
            }


            // Redraws three sections. Skip is shown only for a skipped record, delay only when
            // delay minutes are above 0, and job always. A section with tags shows its tag row,
            // which reopens the dialog on any tap. One without tags shows its add button and a
            // needs-tag marker. Listeners are installed again on every call.
            public final void refreshTagViews() {

                if (pair.first.getSkiped()) {
                    // Skipped minutes are rounded up: 90,000 ms is 1.5 min, shown as 2. The skip
                    // cost is appended with String.format.
                    skipText.setText(Html.fromHtml(getString(R.string.check_job_fragment_skip,
                            "<font size=33 color=\"#FF5435\"><b>"
                                    + (int) Math.ceil(pair.first.getSkip_time() * 1.0 / 60000.0)
                                    + "</b></font>")
                            + String.format(getString(R.string.check_job_fragment_consume), pair.first.getSkip_cost())
                    ));
                    skipLayout.setVisibility(View.VISIBLE);
                    if (skipTags.size() > 0) {
                        skipTagLayout.setVisibility(View.VISIBLE);
                        skipTag.setVisibility(View.GONE);
                        needSkipTag.setVisibility(View.GONE);
                        skipTagLayout.setTags(skipTags);
                        // onTagCrossClick has an empty body, so the cross does nothing here. b and
                        // c both reopen the selection dialog.
                        skipTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                            @Override
                            public void onTagCrossClick(int position) {

                            }

                            @Override
                            public void b(int position, String text) {
                                showSkipTagDialog();
                            }

                            @Override
                            public void c(int position, String text) {
                                showSkipTagDialog();
                            }
                        });
                        skipTagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSkipTagDialog();
                            }
                        });
                    } else {
                        skipTagLayout.setVisibility(View.GONE);
                        skipTag.setVisibility(View.VISIBLE);
                        needSkipTag.setVisibility(View.VISIBLE);
                    }


                } else {
                    skipLayout.setVisibility(View.GONE);
                }
                if ((pair.first
                        .getDelay_minutes()) > 0) {
                    delayText.setText(Html.fromHtml(getString(R.string.check_job_fragment_pause,
                            "<font size=33 color=\"#FF5435\"><b>"
                                    + (pair.first
                                    .getDelay_minutes())
                                    + "</b></font>")));
                    delayLayout.setVisibility(View.VISIBLE);
                    if (delayTags.size() > 0) {
                        delayTagLayout.setVisibility(View.VISIBLE);
                        delayTag.setVisibility(View.GONE);
                        needDelayTag.setVisibility(View.GONE);
                        delayTagLayout.setTags(delayTags);
                        delayTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                            @Override
                            public void onTagCrossClick(int position) {

                            }

                            @Override
                            public void b(int position, String text) {
                                showDelayTagDialog();
                            }

                            @Override
                            public void c(int position, String text) {
                                showDelayTagDialog();
                            }
                        });
                        delayTagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDelayTagDialog();
                            }
                        });
                    } else {
                        delayTagLayout.setVisibility(View.GONE);
                        delayTag.setVisibility(View.VISIBLE);
                        needDelayTag.setVisibility(View.VISIBLE);
                    }


                } else {
                    delayLayout.setVisibility(View.GONE);
                }


                if (jobTags.size() > 0) {
                    jobTagLayout.setVisibility(View.VISIBLE);
                    addJobTag.setVisibility(View.GONE);
                    needJobTag.setVisibility(View.GONE);
                    jobTagLayout.setTags(jobTags);
                    jobTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagCrossClick(int position) {

                        }

                        @Override
                        public void b(int position, String text) {
                            showJobTagDialog();
                        }

                        @Override
                        public void c(int position, String text) {
                            showJobTagDialog();
                        }
                    });
                    jobTagLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showJobTagDialog();
                        }
                    });
                } else {
                    jobTagLayout.setVisibility(View.GONE);
                    addJobTag.setVisibility(View.VISIBLE);
                    needJobTag.setVisibility(View.VISIBLE);
                }


                // Once any choice has been confirmed, the single confirm button becomes save plus
                // cancel.
                if (tagsChanged) {
                    dialog.negativeAction(R.string.cancel);
                    dialog.positiveAction(R.string.save);
                }
            }

            // Refreshes the list, then cancels the timeline query and any share capture still
            // running.
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                adapter.notifyDataSetChanged();
                timelineSubscription.dispose();
                if (shareSubscription != null)
                    shareSubscription.dispose();
            }
        };

        // Starts with only a confirm button; refreshTagViews adds cancel and relabels it once tags
        // change.
        builder.positiveAction(getString(R.string.confirm)).contentView(R.layout.dialog_check_job_done);

        DialogUtil.showDialogAsync(callback.getActivity(), builder);

    }

    /**
     * Builds timeline entries for one record. It computes the end time as onStatisticClick does,
     * reads usage records from 3 minutes before start to 3 minutes after end, and passes the
     * record as the only stop entry to UsageTimelineHelper.buildTimeline with a span of 86,400,000
     * ms (24 h). Any exception reaches the caller, here the observer of fromCallable.
     */
    public static List buildTimelineList(Pair<PunishStatisticsSaver, BaseSituationHandler> pair) throws Exception {
        long startMillis = pair.first
                .getStartTimeMillis();
        long endMillis;
        if (pair.first.getSkiped()) {
            endMillis = startMillis +
                    pair.first
                            .getPunishTimeMillis() + pair.first
                    .getRestPunishTimeMillis() - pair.first.getSkip_time();
        } else {
            endMillis = startMillis +
                    pair.first
                            .getPunishTimeMillis() + pair.first
                    .getRestPunishTimeMillis();
        }
        // For example, a record from 10:00 to 10:20 queries usage from 09:57 to 10:23.
        long minTime = startMillis - 3 * 60 * 1000L;
        List usageEvents = UsageQuery.getUsageRecords(
                minTime,
                3 * 60 * 1000L + endMillis);
        List<PunishStatisticsSaver> punishStopEnds = Collections.singletonList(pair.first);
        return UsageTimelineHelper.buildTimeline(startMillis, endMillis, 24 * 60 * 60 * 1000L, false, false, true, true, true, true, true, true,
                usageEvents,
                punishStopEnds);
    }


    /**
     * Replaces the timeline adapter's items and redraws the whole list.
     */
    public static void setTimelineItems(PunishResultTimeLineAdapter timeLineAdapter, List list) {
        timeLineAdapter.setItems(list);
        timeLineAdapter.notifyDataSetChanged();
    }


    /**
     * Shows one punish plan with a history of the records it triggered. Each history row opens
     * onStatisticClick for that record, paired with this handler, so the detail dialog opens on
     * top of this one.
     */
    @Override
    public void onPunishClick(Pair<PunishSituationHandler, List<PunishStatisticsSaver>> pair) {
        final PunishSituationHandler handler = pair.first;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // The neutral and positive overrides only call super.
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNeutralActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);
                ViewStub stub = (ViewStub) dialog.findViewById(R.id.job_stub);
                stub.setLayoutResource(R.layout.item_punish_situation_list_normal);
                stub.inflate();
                View rootView = dialog.findViewById(R.id.item_root);
                bindPunishView(CheckJobFragment.this.getActivity(), rootView, handler);
                // With no records, it returns before the history title and list are made visible.
                if (CollectionUtils.isEmpty(pair.second)) {
                    return;
                }
                LinearLayout listLayout = (LinearLayout) dialog.findViewById(R.id.job_history_list);
                TextView historyTitle = (TextView) dialog.findViewById(R.id.history_title);
                historyTitle.setVisibility(View.VISIBLE);

                listLayout.setVisibility(View.VISIBLE);
                historyTitle.setText(Html.fromHtml(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_triggered, "<font size=33 color=\"#FF5435\"><b>" + pair.second.size() + "</b></font>")));
                for (final PunishStatisticsSaver statisticsSaver : pair.second) {
                    // A null record leaves both times at 0.
                    long endMillis = 0, startMillis = 0;
                    String endTime, startTime;
                    if (statisticsSaver != null) {
                        startMillis = statisticsSaver
                                .getStartTimeMillis();
                        if (statisticsSaver.getSkiped()) {
                            endMillis = startMillis +
                                    statisticsSaver
                                            .getPunishTimeMillis() + statisticsSaver
                                    .getRestPunishTimeMillis() - statisticsSaver.getSkip_time();
                        } else {
                            endMillis = startMillis +
                                    statisticsSaver
                                            .getPunishTimeMillis() + statisticsSaver
                                    .getRestPunishTimeMillis();
                        }
                    }

                    startTime = TimeUtil.formatTime(startMillis);
                    endTime = TimeUtil.formatTime(endMillis);

                    // Inflated with the list as parent but not attached, so the list's layout
                    // parameters apply; it is then added explicitly at the end of the loop.
                    final View item = LayoutInflater.from(callback.getActivity()).inflate(R.layout.item_check_job_monitor, listLayout, false);


                    final AppCompatImageView icon = item.findViewById(R.id.situation_icon);
                    final TextView name = item.findViewById(R.id.situation_info_name);
                    final TextView time = item.findViewById(R.id.situation_info_time);
                    final TextView distance = item.findViewById(R.id.situation_info_interval);
                    final TextView punish = item.findViewById(R.id.situation_info_punish);
                    final ImageView needTag = item.findViewById(R.id.situation_need_tag);
                    // Shows the needs-tag marker on rows for which
                    // PunishStatisticsSaver.needToAddTag returns true.
                    if (PunishStatisticsSaver.needToAddTag(statisticsSaver)) {
                        needTag.setVisibility(View.VISIBLE);
                    } else {
                        needTag.setVisibility(View.GONE);
                    }

                    Drawable drawable = DrawableCompat.wrap(item.getResources().getDrawable(R.drawable.menu_punish));
                    DrawableCompat.setTint(drawable, item.getResources().getColor(R.color.usage_green));
                    icon.setImageDrawable(drawable);
                    name.setText(handler.getName());
                    time.setText(startTime + "-" + endTime);
                    punish.setVisibility(View.VISIBLE);
                    distance.setVisibility(View.GONE);
                    name.setTextColor(item.getResources().getColor(R.color.text_color_grey));
                    time.setTextColor(item.getResources().getColor(R.color.text_color_grey));
                    // Punish minutes minus skip time, truncated. For example, 30 min punish with
                    // 12 min skipped shows 18.
                    long realPunishMins = (statisticsSaver.getPunishTimeMillis() - statisticsSaver.getSkip_time()) / 60 / 1000;
                    punish.setText(String.format(getString(R.string.check_job_punish_mins), realPunishMins));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onStatisticClick(Pair.create(statisticsSaver, handler));
                        }
                    });
                    listLayout.addView(item);
                }
                listLayout.requestLayout();
            }
        };
        builder.title(GetAwayApplication.getInstance().getString(R.string.check_job_fragment_monitor_task)).positiveAction(getString(R.string.confirm_known));
        builder.contentView(R.layout.dialog_check_job_monitor);
        DialogUtil.showDialogAsync(callback.getActivity(), builder);
    }

    /**
     * Opens the matching plan dialog by handler type. Pomodoro passes isOriginalPlan false, so
     * there is no subtask button. A handler of any other type does nothing.
     */
    @Override
    public void onSituationClick(BaseSituationHandler situationHandler) {
        if (situationHandler instanceof PomodoroSituationHandler) {
            CheckJobFragment.showPomodoroDialog((BaseActivity) getActivity(), GetAwayApplication.getInstance().getString(R.string.check_job_fragment_todo_pomo_task), (PomodoroSituationHandler) situationHandler, false);
        } else if (situationHandler instanceof PunishSituationHandler) {
            showPunishDialog((BaseActivity) getActivity(), GetAwayApplication.getInstance().getString(R.string.check_job_fragment_todo_monitor_task), (PunishSituationHandler) situationHandler);
        } else if (situationHandler instanceof SleepSituationHandler) {
            showSleepDialog((BaseActivity) getActivity(), GetAwayApplication.getInstance().getString(R.string.check_job_fragment_todo_sleep_task), (SleepSituationHandler) situationHandler);
        }
    }

    /**
     * notifyChanged receives true after a tag catalogue edit. getActivity supplies the activity
     * used to build the list and show dialogs.
     */
    public interface JobCallback {
        void notifyChanged(boolean refreshList);

        BaseActivity getActivity();
    }
}
