/*
 * Builds and shows the app's modal dialogs: confirmations, single and multi choice lists, date,
 * time and week-day pickers, a text input, a lock-strength slider, a ringtone picker and a tabbed
 * rules page. Almost every entry point configures an anonymous or named SimpleDialog.Builder whose
 * onBuildDone looks up views in the inflated layout and whose button handlers report to a
 * caller-supplied callback. The builder then goes through showDialogAsync and showBuilderDialog,
 * which wraps it in a DialogFragmentHelper. The two DialogHost variants hand it to host.showDialog
 * instead. In showSimpleDialog, showSimpleDialogFromHost and the two list dialogs the positive
 * button calls onNegative, the negative button calls onNeutral and the neutral button calls
 * onCancel.
 */
package com.pl.getaway.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.CyclePeriodSelector;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import app.core.Callback2;
import app.core.AppConfig;
import app.core.AppLog;
import app.core.ConditionChecker2;
import app.core.DensityUtil;
import app.core.DialogCallbackDefaults;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.IndexedValueListener;
import app.core.NotificationPermissionChecker;
import app.core.WhiteListLauncher;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.SuperStrickSettingFragment;
import app.core.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    /**
     * Read once, when the class is first loaded, from the application instance.
     * showEasySettingDialog searches each slider description for this text and turns the first
     * match into a link to the super strict settings screen.
     */
    public static final String superStrickSettingLabel = GetAwayApplication.getInstance().getString(R.string.dialog_util_setting_super_strick);

    /**
     * Prompts the user to turn notifications back on, at most once per call. It does nothing if
     * the user chose to ignore the prompt before, or if notifications are already enabled.
     * targetView is only used as the anchor for opening the settings guide.
     */
    public static void showNotifyDisabledDialog(BaseActivity activity, View targetView) {
        // This flag is written by onCancel below, which runs on the neutral "ignore" button. Once
        // it is true, this method returns here on every later call.
        if (PreferenceUtil.getBoolean("main_tag_notify_disabled_ignore", false))
            return;
        if (NotificationPermissionChecker.isNotificationEnabled(activity.getApplicationContext()))
            return;
        // The dialog is shown 2000 ms later on the main looper rather than straight away. The
        // activity may finish within that delay, so the check below is needed before showing
        // anything.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any Throwable thrown while building or showing the dialog is printed and
                // swallowed. The debug log line below still runs either way.
                try {
                    if (!activity.isFinishing()) {
                        // Because of showSimpleDialog's button mapping, the positive text below
                        // belongs to onNegative, the neutral "ignore" text to onCancel, and the
                        // negative "cancel" text to onNeutral.
                        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public void onCancel() {
                                super.onCancel();
                                // Stores the ignore choice so that the check at the top of this
                                // method suppresses every later prompt.
                                PreferenceUtil.putBoolean("main_tag_notify_disabled_ignore", Boolean.TRUE);
                                Analytics2.onEvent("click_notify_disabled_ignore");
                            }

                            @Override
                            public String getPositiveText() {
                                return activity.getString(R.string.request_notify_setting);
                            }

                            @Override
                            public String getNeutralText() {
                                return activity.getString(R.string.ignore);
                            }

                            @Override
                            public String getNegativeText() {
                                return activity.getString(R.string.cancel);
                            }

                            @Override
                            public void onNeutral() {
                                super.onNeutral();
                                Analytics2.onEvent("click_notify_disabled_cancel");
                            }

                            @Override
                            public String getTitle() {
                                return activity.getString(R.string.notify_disabled_title);
                            }

                            // This runs on the positive button, the one labelled with the
                            // request-settings text. It overrides onNegative directly, so
                            // EmptyDialogCallback's forwarding to onPositive is not used here.
                            @Override
                            public void onNegative() {
                                super.onNegative();
                                SettingGuideHelper.openSettingFromView(targetView, SettingGuideHelper.getNotificationGuide());
                                Analytics2.onEvent("click_notify_disabled_confirm");
                            }

                            @Override
                            public CharSequence getMessage() {
                                return activity.getString(R.string.notify_disabled_msg);
                            }
                        });
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // This is logged whenever the delayed task runs, including when the activity was
                // finishing and no dialog appeared.
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("areNotificationsEnabled==false");
                }
            }
        }, 2000);
    }

    /**
     * Wraps the builder in a DialogFragmentHelper and shows it through the activity's support
     * fragment manager with no tag. If show throws, the Throwable is printed and the dialog is
     * simply not shown; the caller is not told.
     */
    public static void showBuilderDialog(Dialog.Builder b, AppCompatActivity activity) {
        try{
            DialogFragmentHelper.newInstance(b).show(activity.getSupportFragmentManager(), null);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * A plain pass-through to showSimpleDialog, kept for callers that hold a BaseActivity.
     */
    public static void showSimpleDialogFromActivity(BaseActivity activity, DialogUtil.DialogCallback s) {
        showSimpleDialog(activity, s);
    }

    /**
     * Turns a DialogCallback into a SimpleDialog. Title and message strings that contain HTML tags
     * are parsed, and plain messages get bullet indentation. An EmptyDialogCallback's description
     * is appended under the message. The dialog is then shown asynchronously on the activity.
     */
    public static void showSimpleDialog(AppCompatActivity activity, DialogUtil.DialogCallback s) {
        // Each click override calls the callback first and the builder's default handling after
        // it. The mapping is crossed: neutral calls onCancel, negative calls onNeutral, and
        // positive calls onNegative.
        final SimpleDialog.Builder o = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                s.onCancel();
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                s.onNeutral();
                super.onNegativeActionClicked(helper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                s.onNegative();
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                s.onShow(d);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                s.onDismiss();
                super.onDismiss(dialog);
            }
        };
        CharSequence title = s.getTitle();
        // Only titles containing "<font", "<small" or "<br" are parsed as HTML. Any other title,
        // including one with different tags, is shown as literal text.
        if (title != null && (title.toString().contains("<font")||title.toString().contains("<small") || title.toString().contains("<br"))) {
            title = Html.fromHtml(title.toString());
        }
        CharSequence msg = s.getMessage();
        // A "<font" tag makes the whole message parse as HTML. Otherwise a SpannableStringBuilder
        // passes through unchanged, keeping its spans. Any other non-null text goes through
        // StringUtil.indentBulletNotes as a plain string.
        if(msg != null && msg.toString().contains("<font")){
            msg = Html.fromHtml(msg.toString());
        }else if(msg != null && !(msg instanceof SpannableStringBuilder)){
            msg = StringUtil.indentBulletNotes(msg.toString());
        }
        // Only EmptyDialogCallback subclasses can supply a description. A plain DialogCallback
        // always gets null here, which leaves the message untouched.
        String description = s instanceof EmptyDialogCallback ? ((EmptyDialogCallback) s).getDescription() : null;
        if (!TextUtils.isEmpty(description)) {
            // TextUtils.concat keeps any spans in msg. For example, message "Turn it on" with
            // description "Tap the button" becomes "Turn it on", a blank line, then "Tap the
            // button". With a null message, the description alone becomes the message.
            msg = msg == null ? description : TextUtils.concat(msg, "\n\n", description);
        }
        o.message(msg).title(title);
        o.positiveAction(s.getPositiveText()).negativeAction(s.getNegativeText()).neutralAction(s.getNeutralText());
        showDialogAsync(activity, o);
    }

    /**
     * Does the same job as showSimpleDialog with the same crossed button mapping, but shows the
     * builder through a DialogHost. After any button, a host that is not a BaseActivity is also
     * dismissed.
     */
    public static void showSimpleDialogFromHost(final DialogHost host, DialogUtil.DialogCallback s) {
        final SimpleDialog.Builder o = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                s.onCancel();
                super.onNeutralActionClicked(helper);
                // A host that is not an activity is closed together with its dialog. An activity
                // host stays open.
                if(!(host instanceof BaseActivity)){
                    host.dismissHost();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                s.onNeutral();
                super.onNegativeActionClicked(helper);
                if(!(host instanceof BaseActivity)){
                    host.dismissHost();
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                s.onNegative();
                super.onPositiveActionClicked(helper);
                if(!(host instanceof BaseActivity)){
                    host.dismissHost();
                }
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                s.onShow(d);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                s.onDismiss();
                super.onDismiss(dialog);
            }
        };
        CharSequence title = s.getTitle();
        if (title != null && (title.toString().contains("<font") ||title.toString().contains("<small")|| title.toString().contains("<br"))) {
            title = Html.fromHtml(title.toString());
        }
        // Unlike showSimpleDialog, this version does not indent bullets and does not append an
        // EmptyDialogCallback description. Only "<font" messages are changed.
        CharSequence msg = s.getMessage();
        if(msg != null && msg.toString().contains("<font")){
            msg = Html.fromHtml(msg.toString());
        }
        o.message(msg).title(title);
        o.positiveAction(s.getPositiveText()).negativeAction(s.getNegativeText()).neutralAction(s.getNeutralText());
        host.showDialog(o);
    }

    /**
     * Passes the stored free-mode flag, the callback and the host to FreeModeDialogBuilder. It
     * applies the same title and message HTML rules as showSimpleDialogFromHost, then shows the
     * result on the host.
     */
    public static void showFreeModeDialog(DialogHost host, DialogUtil.IndexDialogCallback s) {
        // This is read once, when the dialog is built. A later change to the preference does not
        // update an open dialog.
        boolean dndModeOpened = PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
        FreeModeDialogBuilder o = new FreeModeDialogBuilder(R.style.SimpleDialogLight, dndModeOpened, s, host);
        CharSequence title = s.getTitle();
        if (title != null && (title.toString().contains("<font") ||title.toString().contains("<small")|| title.toString().contains("<br"))) {
            title = Html.fromHtml(title.toString());
        }
        CharSequence msg = s.getMessage();
        if(msg != null && msg.toString().contains("<font")){
            msg = Html.fromHtml(msg.toString());
        }

        o.message(msg).title(title);
        o.positiveAction(s.getPositiveText()).negativeAction(s.getNegativeText()).neutralAction(s.getNeutralText());
        host.showDialog(o);
    }


    /**
     * Opens a combined date, time and note picker. The date bounds, the default day and the
     * default note text go to DateTimeDialogBuilder, which reports the result through
     * DateNoteCallback.
     */
    public static void showDateTimePickerDialog(BaseActivity activity, CalendarDay default1, CalendarDay start, CalendarDay end, String defaultNote, DateNoteCallback d1) {

        Dialog.Builder builder = new DateTimeDialogBuilder(R.style.SimpleDialogLight, defaultNote, start, end, default1, d1);
        builder.title(activity.getString(R.string.dialog_util_select_time_and_date)).positiveAction(activity.getString(R.string.confirm_next)).negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_date_time_picker);
        DialogUtil.showDialogAsync(activity,builder);
    }

    public static void showDialogAsync(final AppCompatActivity activity, final Dialog.Builder builder){
        // The show is posted through HandlerUtil instead of running inline. By the time it runs
        // the activity may be in a different state; showBuilderDialog swallows any failure from
        // that.
        HandlerUtil.post(() -> DialogUtil.showBuilderDialog(builder, activity));
    }

    /**
     * Shows two calendars side by side, preselected with startDay and endDay. On confirm it passes
     * both current selections to the callback. Cancel does not call the callback.
     */
    public static void showDoubleDatePickerDialog(BaseActivity activity, CalendarDay startDay, CalendarDay endDay, DateRangeCallback callback) {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public MaterialCalendarView calendarView;
            public MaterialCalendarView calendarViewRight;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // The range is reported before the builder's default handling. Nothing here checks
                // that the left date is on or before the right one.
                callback.onRangeSelected(calendarView.getSelectedDate(), calendarViewRight.getSelectedDate());
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Removes side and bottom content margins and keeps a 16 dp top margin, so the
                // calendars can use the full dialog width.
                d.contentMargin(0, (int) DensityUtil.dp2px(16f), 0, 0);

                StatusBarUtil.setLightMode(d.getWindow(), true);

                calendarView = (MaterialCalendarView) d.findViewById(R.id.calendarView);
                calendarViewRight = (MaterialCalendarView) d.findViewById(R.id.calendarView_right);
                calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    }
                });
                calendarView.setDateSelected(startDay, true);
                calendarViewRight.setOnDateChangedListener(new OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    }
                });
                calendarViewRight.setDateSelected(endDay, true);
            }
        };

        builder.positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_double_date_picker);
        DialogUtil.showDialogAsync(activity,builder);

    }

    /**
     * Shows a slider from 0 to 5 for lock strength, with a title and description that are rebuilt
     * on every change. On confirm it reports the slider position to callback. Positions 1 to 5 are
     * fixed levels and 0 is the custom level.
     */
    public static void showEasySettingDialog(BaseActivity activity,int desiredLockMachineType, @NonNull ResultCallback3<Integer> callback) {
        Dialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TextView tvLockMessage;
            public TextView tvLockDesc;
            public SeekBar selectedBar;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                super.onNegativeActionClicked(helper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // The result is the slider position, an int from 0 to 5, read after the builder's
                // default handling. Cancel does not call the callback.
                super.onPositiveActionClicked(helper);
                callback.onResult(selectedBar.getProgress());
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                d.contentMargin(0);
                tvLockMessage = (TextView) d.findViewById(R.id.easy_setting_title);
                tvLockDesc = (TextView) d.findViewById(R.id.easy_setting_desc);
                selectedBar = (SeekBar) d.findViewById(R.id.easy_setting_seek_bar);
                // With a max of 5 the bar has six stops, 0 to 5. Each stop matches one branch of
                // the switch below.
                selectedBar.setMax(5);
                selectedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The level name comes from PunishStrickSettingCard, indexed by the same
                        // progress value.
                        tvLockMessage.setText(GetAwayApplication.getInstance().getString(R.string.dialog_util_lock_strength_level, PunishStrickSettingCard.getEasyPunishLevelName(progress)));
                        String normalDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_normal_lock_machine_description);
                        String strongDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_strong_lock_machine_description);
                        String strongCanSkipDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_strong_lock_machine_with_skip_description);
                        String strongCanPauseDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_strong_lock_machine_with_pause_description);
                        String superStrickDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_super_strick_lock_machine_description);
                        String customDetail = GetAwayApplication.getInstance().getString(R.string.dialog_util_lock_machine_type_custom_description);


                        String desc = normalDetail;
                        String allowDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_can);
                        String onlyAllowDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_allow);
                        String cannotDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_cannot);
                        String onlyAllowPassDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_only_allow);
                        String turnOffDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_turn_off_screen);
                        String cannotPassDesc = GetAwayApplication.getInstance().getString(R.string.dialog_util_highlight_cannot_handle_notification);
                        // Steps 1 to 5 pick the normal, strong-with-skip, strong-with-pause,
                        // strong and super strict descriptions. Step 0 falls to default and uses
                        // the custom description.
                        switch (progress){
                            case 1:
                                desc = normalDetail;
                                break;
                            case 2:
                                desc = strongCanSkipDetail;
                                break;
                            case 3:
                                desc = strongCanPauseDetail;
                                break;
                            case 4:
                                desc = strongDetail;
                                break;
                            case 5:
                                desc = superStrickDetail;
                                // If super strict is not allowed, step 5 snaps back to 4. The
                                // setProgress call fires this listener again with 4, so return is
                                // needed to avoid drawing the text for 5.
                                if(!AppConfig.superStrickAllowed){
                                    selectedBar.setProgress(4);
                                    return;
                                }
                                break;
                            default:
                                desc = customDetail;
                                // When ConditionChecker2 reports a restriction, the custom step 0
                                // is refused and the bar moves to 1, which calls this listener
                                // again.
                                if(ConditionChecker2.isRestricted()){
                                    selectedBar.setProgress(1);
                                    return;
                                }
                                break;
                        }
                        // The six phrases and six colours are paired by index. The first two
                        // phrases get the accent colour and the last four get the emphasis colour.
                        // Both lists must stay the same length and order.
                        ArrayList<String> matchStrs = new ArrayList<>();
                        matchStrs.add(allowDesc);
                        matchStrs.add(onlyAllowDesc);
                        matchStrs.add(cannotDesc);
                        matchStrs.add(onlyAllowPassDesc);
                        matchStrs.add(turnOffDesc);
                        matchStrs.add(cannotPassDesc);

                        ArrayList<Integer> matchColors = new ArrayList<>();

                        matchColors.add(activity.getResources().getColor(R.color.colorAccent));
                        matchColors.add(activity.getResources().getColor(R.color.colorAccent));
                        matchColors.add(activity.getResources().getColor(R.color.new_ui_setting_text_import));
                        matchColors.add(activity.getResources().getColor(R.color.new_ui_setting_text_import));
                        matchColors.add(activity.getResources().getColor(R.color.new_ui_setting_text_import));
                        matchColors.add(activity.getResources().getColor(R.color.new_ui_setting_text_import));

                        SpannableStringBuilder descSpannableString = StringUtil.buildListSpans(desc, matchStrs, matchColors, Typeface.DEFAULT);
                        // This uses indexOf, so only the first occurrence of the label is linked,
                        // and a description without it gets no link.
                        int startIndex = desc.indexOf(superStrickSettingLabel);
                        if(startIndex >= 0){
                            descSpannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull final View widget) {
                                    SimpleModeContainerActivity.startContainer(activity, activity.getString(R.string.super_strick_mode_setting), SuperStrickSettingFragment.class);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint paint) {
                                    paint.setColor(activity.getResources().getColor(R.color.text_color_blue));
                                    paint.setUnderlineText(true);
                                }
                            }, startIndex, startIndex + superStrickSettingLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tvLockDesc.setText(descSpannableString);
                        // Without LinkMovementMethod, the ClickableSpan above would draw but would
                        // not react to taps.
                        tvLockDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Setting 5 first means the progress always changes, so the listener runs at least
                // once, even when desiredLockMachineType is 0 or equals the current value.
                // Example: desired 2 goes 0 to 5, then 5 to 2, leaving the text for step 2.
                // Desired 5 without permission goes 5 to 4 and then stays at 4.
                selectedBar.setProgress(5);
                selectedBar.setProgress(desiredLockMachineType);
            }
        };
        dialogBuilder.contentView(R.layout.dialog_punish_strick_easy_setting)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, dialogBuilder);
    }

    /**
     * Shows a single-line text input, prefilled with currentName and with the cursor at its end,
     * using title as both the dialog title and the field hint. Confirm reports the text only if it
     * has no more than maxLength characters.
     */
    public static void showTextInputDialog(BaseActivity activity, String title, String currentName, int maxLength, ResultCallback3<String> callback) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public EditText whiteListNameEdit;
            public TextInputLayout textInputLayout;

            @Override
            public void onBuildDone(Dialog d) {
                super.onBuildDone(d);
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                whiteListNameEdit = (EditText) d.findViewById(R.id.white_list_name);
                textInputLayout = (TextInputLayout) d.findViewById(R.id.white_list_name_layout);
                textInputLayout.setHint(title);
                // A null currentName becomes "", so setSelection gets a valid length of 0.
                String name = currentName;
                if (name == null) {
                    name = "";
                }
                whiteListNameEdit.setText(name);
                whiteListNameEdit.setSelection(name.length());
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                String text = whiteListNameEdit.getText().toString();
                // Text that is too long shows a toast and returns before the builder's default
                // handling, which leaves the dialog open for editing. The length counts UTF-16
                // chars, so with maxLength 10 an 11-char entry is rejected.
                if(text.length() > maxLength){
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.dialog_util_keep_within_x_chars,maxLength));
                    return;
                }
                super.onPositiveActionClicked(helper);
                callback.onResult(text);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }
        };
        builder.contentView(R.layout.dialog_white_list_group_edit_name);
        builder.title(title);
        builder.positiveAction(activity.getString(R.string.confirm));
        builder.negativeAction(activity.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Shows the accessibility disclosure with a checkbox the user must tick. The positive button
     * runs runnable only when the box is ticked. The negative button, "set later", closes the
     * dialog without running it.
     */
    public static void showAccessibilityDisclosureDialog(AppCompatActivity activity, Runnable runnable) {
        //设置弹框
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TextView msgTextview;
            public CheckBox checkBox;

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // With the box unticked, a toast asks the user to read the disclosure and the
                // dialog stays open, because the builder's default handling is skipped.
                if(checkBox.isChecked()) {
                    runnable.run();
                    super.onPositiveActionClicked(helper);
                }else{
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.dialog_util_read_disclosure_please));
                    return;
                }
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                msgTextview = (TextView) d.findViewById(R.id.msg);
                checkBox = (CheckBox) d.findViewById(R.id.check_box);
                msgTextview.setText(GetAwayApplication.getInstance().getString(R.string.dialog_util_accessibility_disclosure_message));
            }
        };

        builder.title(GetAwayApplication.getInstance().getString(R.string.dialog_util_accessibility_disclosure_title));
        builder.positiveAction(GetAwayApplication.getInstance().getString(R.string.dialog_util_go_to_set_permission)).contentView(R.layout.dialog_google_access_permission).negativeAction(activity.getString(R.string.go_to_set_later));
        DialogUtil.showDialogAsync(activity,builder);
    }

    /**
     * Shows the callback's items as a multi choice list with its preselected indexes. The callback
     * hears every tick change, can veto the final selection, and is told through onNegative when
     * the positive button closes the dialog.
     */
    public static void showMultiChoiceDialog(AppCompatActivity activity, MultiChoiceCallback mcallback) {
        CharSequence[] items = mcallback.getItems();

        final SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                mcallback.onCancel();
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                mcallback.onNeutral();
                super.onNegativeActionClicked(helper);
            }

            @Override
            public void onItemSelected(int index, boolean checked) {
                super.onItemSelected(index, checked);
                mcallback.onItemChecked(index, checked);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // A null selection becomes an empty array, so validateSelection always gets an
                // array. Indexes outside items are replaced with -1, not removed. For example,
                // with 3 items, {0, 5} becomes {0, -1}.
                int[] selectedIndexes = getSelectedIndexes();
                if(selectedIndexes == null){
                    selectedIndexes = new int[0];
                }
                for(int i = 0; i < selectedIndexes.length; i++){
                    if(selectedIndexes[i] < 0 || selectedIndexes[i] >= items.length){
                        selectedIndexes[i] = -1;
                    }
                }
                // Returning false from validateSelection keeps the dialog open, and onNegative is
                // not called.
                if(!mcallback.validateSelection(selectedIndexes)){
                    return;
                }
                mcallback.onNegative();
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog d) {
                super.onBuildDone(d);
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mcallback.onShow(d);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                mcallback.onDismiss();
                super.onDismiss(dialog);
            }
        };
        // The same crossed mapping as showSimpleDialog applies: neutral calls onCancel, negative
        // calls onNeutral and positive calls onNegative. A MultiChoiceCallback cannot supply a
        // message.
        builder.multiChoiceItems(items, mcallback.getSelectedIndexes()).title(mcallback.getTitle()).positiveAction(mcallback.getPositiveText()).neutralAction(mcallback.getNeutralText()).negativeAction(mcallback.getNegativeText());
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Opens the punish type selector. The initial flags come from state, and the choices are
     * reported through callback by PunishStrickDialogBuilder.
     */
    public static void showPunishTypeDialog(BaseActivity activity, PunishTypeCallback.PunishTypeBuilder state, PunishTypeCallback callback) {
        Dialog.Builder builder = new PunishStrickDialogBuilder(R.style.SimpleDialogLight, activity, state, callback);
        builder.positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel)).contentView(R.layout.dialog_situation_select_punish_type);

        DialogUtil.showDialogAsync(activity,builder);
    }

    /**
     * Shows a fixed 480 dp tall dialog with two tabs, upload rules and score rules. Each tab is a
     * scrolling text page, and the only button is confirm.
     */
    public static void showRankingRulesDialog(BaseActivity activity) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public TabLayout tabLayout;
            public ViewPager viewPager;

            public List<String> titles = new ArrayList<>();
            public List<String> msgs = new ArrayList<>();

            @Override
            public void onBuildDone(Dialog d) {
                // The height is fixed at 480 dp rather than wrapping the content, so the pager
                // always has room and long text scrolls inside each page.
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)DensityUtil.dp2px(480f));
                d.contentMargin(0);

                // titles and msgs are filled in pairs, and both the adapter count and the tab
                // labels read from them. A new tab needs an entry in each list at the same index.
                titles.add(GetAwayApplication.getInstance().getString(R.string.dialog_util_upload_rules));
                titles.add(GetAwayApplication.getInstance().getString(R.string.dialog_util_score_rules));
                msgs.add(activity.getString(R.string.usage_range_ruler_upload_msg));
                msgs.add(activity.getString(R.string.usage_range_ruler_score_msg));

                tabLayout = (TabLayout) d.findViewById(R.id.dialog_table_indicator);
                viewPager = (ViewPager) d.findViewById(R.id.dialog_table_container);
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        container.removeView((View)object);
                    }

                    @Override
                    public int getCount() {
                        return titles.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        return view == object;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return titles.get(position);
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        // Every page is built new: a ScrollView holding a ReplaceNameTextView with
                        // 16 dp padding, 14 sp text and 1.2 line spacing. destroyItem removes the
                        // same ScrollView, which is the object isViewFromObject compares against.
                        ScrollView scrollView = new ScrollView(activity);
                        TextView textView = new ReplaceNameTextView(activity);
                        scrollView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dp2px(480f)));
                        textView.setTextColor(activity.getResources().getColor(R.color.secondary_text));
                        int padding = (int) DensityUtil.dp2px(16f);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setLineSpacing(0, 1.2f);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setText(msgs.get(position));
                        container.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        return scrollView;
                    }
                });
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                    }
                });

                // setupWithViewPager builds one tab per page from getPageTitle. For that reason
                // the adapter has to be set before this call.
                tabLayout.setupWithViewPager(viewPager);

                super.onBuildDone(d);
            }
        };


        builder.contentView(R.layout.dialog_view_pager).title(activity.getString(R.string.dialog_util_ranking_rules_description)).positiveAction(activity.getString(R.string.confirm));

        DialogUtil.showDialogAsync(activity,builder);
    }

    /**
     * 展示有周期的选择器
     */
    public static void showCyclePeriodDialog(BaseActivity activity, String title, boolean hasOrigin, boolean hasEveryDay, boolean hasWeek, List<WeekDay> allWeekDayList, CyclePeriodSelector.OnCyclePeriodChangeListener cyclePeriodCallback) {
        // The dialog itself is a CyclePeriodDialogBuilder, which receives all the options and
        // reports through cyclePeriodCallback.
        WeekDay[] weekDays = WeekDay.getWeekDays();

        Dialog.Builder builder = new CyclePeriodDialogBuilder(hasOrigin, hasEveryDay, allWeekDayList, activity, cyclePeriodCallback, hasWeek);
        // Removes WeekDay.NULL from the caller's own list. The caller sees the change after this
        // method returns.
        allWeekDayList.remove(WeekDay.NULL);
        CharSequence[] weeks = new CharSequence[7];
        for(int i = 0 ; i < weekDays.length; i++){
            weeks[i] = weekDays[i].getWeekDayCH();
        }
        int[] checkedDays = new int[allWeekDayList.size()];
        for(int i = 0; i < allWeekDayList.size(); i++){
            WeekDay weekDay = allWeekDayList.get(i);
            checkedDays[i] = weekDay.ordinal();
        }

        builder.contentView(R.layout.dialog_cycle_period_selector_fast)
                .title(title)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity,builder);
    }

    /**
     * One ringtone row: the id and title from the system cursor, and the URI built from them.
     * ringtone starts null and is only looked up the first time the row is selected.
     */
    public static class RingtoneItem {
        public int       id;
        public Uri       uri;
        public String    title;
        public Ringtone  ringtone;

        public RingtoneItem(int id, Uri uri, String title) {
            this.id    = id;
            this.uri   = uri;
            this.title = title;
        }
    }

    /**
     * Supplies the button labels, the title and the stored URI string for the ringtone picker.
     * onRingtoneChosen receives the chosen row, and onCancel runs on the neutral button.
     */
    public interface RingtonePickCallback {
        void    onCancel();
        String  getPositiveText();
        String  getNeutralText();
        String  getNegativeText();
        String  getCurrentUri();
        String  getTitle();
        void    onRingtoneChosen(RingtoneItem r);
    }

    /**
     * 显示手机铃声选择器弹框<br>
     * !注意：此方法会在内部播放与停止铃声
     */
    public static void showRingtonePickerDialog(Activity activity, int ringtoneType, DialogUtil.RingtonePickCallback ringtonePickCallback) {

        // The playback stream comes from a preference, defaulting to the notification stream.
        // Every preview in this dialog plays on that stream.
        int songStreamType = PreferenceUtil.getInt("both_tag_pomodoro_voice_type", AudioManager.STREAM_NOTIFICATION);
        // 获取已存url
        String currentUriStr = ringtonePickCallback.getCurrentUri();
        // An empty or null stored URI leaves currentUri null, and then no row can match it below.
        Uri currentUri = TextUtils.isEmpty(currentUriStr) ? null : Uri.parse(currentUriStr);
        List<DialogUtil.RingtoneItem> ringtones = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        int selectIndex = -1;
        int index = 0;
        RingtoneManager manager = new RingtoneManager(activity);
        manager.setType(ringtoneType);
        //获取手机内的铃声列表
        Cursor cursor = manager.getCursor();
        // RingtoneManager's cursor puts the id in column 0, the title in column 1 and the base URI
        // in column 2. An empty or null cursor gives an empty list, with no preselected row.
        if (cursor != null && cursor.moveToFirst()){
            do{
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                // Each row's URI is the base URI plus "/" plus the id. A stored string only
                // preselects a row if it equals this exact form.
                Uri uri = Uri.parse(cursor.getString(2) + "/" + id);
                // selectIndex stays -1 when nothing matches, so the list opens with no row
                // selected.
                if(uri.equals(currentUri)){
                    selectIndex = index;
                }
                ringtones.add(new DialogUtil.RingtoneItem(id, uri, title));
                titles.add(title);
                index++;
            }while (cursor.moveToNext());
        }

        // Plays a preview each time a row is selected and stops it on confirm and on dismiss. The
        // neutral button plays the default notification sound instead. mediaPlayer holds at most
        // one active player, and current is the last row selected.
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder() {
            public MediaPlayer   mediaPlayer;
            public RingtoneItem  current;

            // A player that is still playing is stopped and released before the new one is made.
            // prepare runs synchronously, and looping is off, so each preview plays once.
            public final void play(Uri uri, int songStreamType) throws IOException {
                if(mediaPlayer != null && mediaPlayer.isPlaying()){
                    try{
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    mediaPlayer = null;
                }
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(GetAwayApplication.getInstance(), uri);
                // From Lollipop on, the stream type is given through AudioAttributes as a legacy
                // stream type. Older versions use setAudioStreamType.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(songStreamType).build());
                } else {
                    player.setAudioStreamType(songStreamType);
                }
                player.prepare();
                mediaPlayer = player;
                player.setLooping(false);
                mediaPlayer.start();
            }

            // Stops only when a row has been selected and resolved to a Ringtone and the player is
            // playing. A stop or release failure is printed, and mediaPlayer is cleared in any
            // case.
            public void         stopPlaying() {
                if (current != null && current.ringtone != null && mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    try{
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    mediaPlayer = null;
                }
            }

            @Override
            public void onItemSelected(int index, boolean checked) {
                super.onItemSelected(index, checked);
                // The size check guards against an index outside the cursor rows. Unchecked events
                // are ignored.
                if (checked && ringtones.size() > index) {
                    stopPlaying();
                    DialogUtil.RingtoneItem item = ringtones.get(index);
                    // getRingtone works as a gate: a URI it cannot resolve is not previewed, but
                    // it still becomes current.
                    if (item.ringtone == null) {
                        item.ringtone = RingtoneManager.getRingtone(activity, item.uri);
                    }
                    if (item.ringtone != null) {
                        playItem(item);
                    }

                    current = item;
                }
            }

            public final void playItem(RingtoneItem r) {
                try {
                    play(r.uri, songStreamType);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

            public final void playDefault(){
                try {
                    play(getDefaultUri(), songStreamType);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                super.onNeutralActionClicked(helper);
                stopPlaying();
                playDefault();
                ringtonePickCallback.onCancel();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // The preview is stopped before the dialog closes. The callback fires only for an
                // index inside the list, so confirming with no selection (-1) reports nothing.
                stopPlaying();
                super.onPositiveActionClicked(helper);
                int selected = getSelectedIndex();
                if (selected < 0 || selected >= ringtones.size()) {
                    return;
                }
                ringtonePickCallback.onRingtoneChosen(ringtones.get(selected));
            }

            @Override
            public void onBuildDone(Dialog d) {
                super.onBuildDone(d);
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stopping on dismiss covers closes that go through no button, such as a back
                // press.
                super.onDismiss(dialog);
                stopPlaying();
            }

            // This is always the default notification sound, whatever ringtoneType the list was
            // built with.
            public final Uri getDefaultUri(){
                Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
                return defaultRingtoneUri;
            }
        };
        // The list shows one title per cursor row, with selectIndex preselected.
        dialogBuilder.items(titles.toArray(new String[0]), selectIndex)
                .title(ringtonePickCallback.getTitle())
                .positiveAction(ringtonePickCallback.getPositiveText())
                .neutralAction(ringtonePickCallback.getNeutralText())
                .negativeAction(ringtonePickCallback.getNegativeText());
        // The activity parameter is a plain Activity, but it must really be an AppCompatActivity
        // here, or this cast throws ClassCastException.
        DialogUtil.showDialogAsync((AppCompatActivity)activity, dialogBuilder);
    }

    /**
     * Shows the week days as a multi choice list, preselected from weekDaysOriginal, and on
     * confirm reports the checked days in list order. Cancel does not call the callback.
     */
    public static void showWeekDayPickerDialog(BaseActivity activity, String title, List<WeekDay> weekDaysOriginal, ResultCallback3<List<WeekDay>> callback) {
        WeekDay[] weekDays = WeekDay.getWeekDays();

        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // Each checked index is mapped back through WeekDay.getWeekDays(), and a null
                // selection gives an empty list. The callback runs before the builder's default
                // handling.
                int[] selectedIndexes = getSelectedIndexes();
                List<WeekDay> weekDayList = new ArrayList<>();
                if (selectedIndexes != null) {
                    for (int index : selectedIndexes) {
                        weekDayList.add(weekDays[index]);
                    }
                }
                callback.onResult(weekDayList);
                super.onPositiveActionClicked(helper);
            }
        };
        // Removes WeekDay.NULL from the caller's list, so that it never becomes a checked index.
        weekDaysOriginal.remove(WeekDay.NULL);
        CharSequence[] weeks = new CharSequence[7];
        for(int i = 0 ; i < weekDays.length; i++){
            weeks[i] = weekDays[i].getWeekDayCH();
        }
        // Checked positions are the ordinals of the remaining days, and they are used directly as
        // indexes into the seven labels built above.
        int[] checkedDays = new int[weekDaysOriginal.size()];
        for(int i = 0; i < weekDaysOriginal.size(); i++){
            WeekDay weekDay = weekDaysOriginal.get(i);
            checkedDays[i] = weekDay.ordinal();
        }
        builder.multiChoiceItems(weeks, checkedDays).title(title).positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel));
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * Shows the callback's items as a single choice list. Its rules match showMultiChoiceDialog:
     * the same crossed button mapping, change notification on every selection, and a veto on
     * confirm.
     */
    public static void showSingleChoiceDialog(AppCompatActivity activity, SingleChoiceCallback mcallback) {
        CharSequence[] items = mcallback.getItems();

        final SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                mcallback.onCancel();
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                mcallback.onNeutral();
                super.onNegativeActionClicked(helper);
            }

            @Override
            public void onItemSelected(int index, boolean checked) {
                super.onItemSelected(index, checked);
                mcallback.onItemChecked(index, checked);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // With no selection (-1), or an index outside items, the dialog stays open and the
                // callback is not told. validateSelection only ever sees a valid index.
                int selected = getSelectedIndex();
                if(selected < 0 || selected >= items.length){
                    return;
                }
                if(!mcallback.validateSelection(selected)){
                    return;
                }
                mcallback.onNegative();
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog d) {
                super.onBuildDone(d);
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mcallback.onShow(d);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                mcallback.onDismiss();
                super.onDismiss(dialog);
            }
        };
        // getSelectedIndex from the callback sets the initial selection. A SingleChoiceCallback
        // cannot supply a message.
        builder.items(items, mcallback.getSelectedIndex()).title(mcallback.getTitle()).positiveAction(mcallback.getPositiveText()).neutralAction(mcallback.getNeutralText()).negativeAction(mcallback.getNegativeText());
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * 选择一个单独的日子
     */
    public static void showDatePickerDialog(BaseActivity activity, CalendarDay defaultDate, DateCallback dateCallback){
        // Passes null for both bounds, so the calendar has no date limits.
        showDatePickerRangeDialog(activity, defaultDate, null, null, dateCallback);
    }

    /**
     * 选日子，起始、结束范围都给出时只能选择该范围内的日期
     * @param activity
     * @param defaultDate 默认日期
     * @param startDay 允许的起始最早范围
     * @param endDay 允许的起始最迟范围
     * @param dateCallback 选择结果回调
     */
    public static void showDatePickerRangeDialog(BaseActivity activity, CalendarDay defaultDate, CalendarDay startDay, CalendarDay endDay, DateCallback dateCallback) {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public MaterialCalendarView calendarView;

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Drops the side and bottom content margins and keeps a 16 dp top margin, the same
                // layout as the double date picker.
                d.contentMargin(0, (int) DensityUtil.dp2px(16f), 0, 0);

                StatusBarUtil.setLightMode(d.getWindow(), true);

                calendarView = (MaterialCalendarView) d.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                    }
                });
                // Bounds are applied only when both are given. If only one is non-null, the
                // calendar stays unbounded.
                if(startDay != null && endDay != null) {
                    calendarView.state().edit().setMinimumDate(startDay).setMaximumDate(endDay).commit();
                }
                // setCurrentDate moves the view to defaultDate's month, and setDateSelected
                // highlights the day.
                calendarView.setCurrentDate(defaultDate);
                calendarView.setDateSelected(defaultDate, true);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // This passes whatever the calendar holds at confirm time, after the user's
                // changes. It runs before the builder's default handling.
                dateCallback.onDateSelected(calendarView.getSelectedDate());
                super.onPositiveActionClicked(helper);
            }
        };
        builder.positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_date_picker);
        DialogUtil.showDialogAsync(activity,builder);
    }

    public static void showTimeRangeDialog(BaseActivity context, String defaultTitle, String defaultFromTime, String defaultToTime, boolean showCycleTips, IndexedValueListener<String, String> changeListener) {
        // Delegates with null neutral text and a null neutral callback.
        showTimeRangePickerDialog(context, defaultTitle, defaultFromTime, defaultToTime, showCycleTips, null, null, changeListener);
    }

    public static void showTimeRangePickerDialog(BaseActivity context, String defaultTitle, String defaultFromTime, String defaultToTime, boolean showCycleTips, String neutralText, Callback2 neutralCallback, IndexedValueListener<String, String> changeListener) {
        // FromToTimeDialogBuilder takes the start and end times, the cycle tips flag and both
        // listeners. The neutral button label is the neutralText passed in.
        Dialog.Builder dialogBuilder = new FromToTimeDialogBuilder(R.style.SimpleDialogLight, defaultFromTime, defaultToTime, showCycleTips, changeListener, neutralCallback);
        dialogBuilder.contentView(R.layout.dialog_from_to_time_picker);
        dialogBuilder.title(defaultTitle).positiveAction(context.getResources().getString(R.string.confirm)).neutralAction(neutralText).negativeAction(context.getResources().getString(R.string.cancel));
        showDialogAsync(context, dialogBuilder);
    }

    /**
     * 选择起始、结束日期，并指定周期
     */
    public static void showDateRangeWeekDayDialog(BaseActivity activity, CalendarDay defaultRangeStart, CalendarDay defaultRangeEnd, WeekDay weekDay, DateRangesCallback calendarFastSelectCallback) {

        // WeekRangeDialogBuilder gets the default range, the week day and the callback. It uses
        // the same two-calendar layout as showDoubleDatePickerDialog.
        Dialog.Builder builder = new WeekRangeDialogBuilder(R.style.SimpleDialogLight, defaultRangeStart, defaultRangeEnd, weekDay, calendarFastSelectCallback);
        builder.positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_double_date_picker);
        showDialogAsync(activity,builder);
    }

    /**
     * Gives every DialogCallback method an empty or null default, so a caller only overrides what
     * it needs. A null button text is passed straight to the builder.
     */
    public static class EmptyDialogCallback implements DialogCallback {
        @Override
        public void onDismiss() {
        }

        @Override
        public String getPositiveText() {
            return null;
        }

        @Override
        public String getNeutralText() {
            return null;
        }

        @Override
        public String getNegativeText() {
            return null;
        }

        @Override
        public void onCancel() {
        }

        /**
         * The three enabled checks are worked out by DialogCallbackDefaults from this callback.
         */
        public boolean isPositiveEnabled() {
            return DialogCallbackDefaults.isPositiveEnabled(this);
        }

        public boolean isNeutralEnabled() {
            return DialogCallbackDefaults.isNeutralEnabled(this);
        }

        public boolean isNegativeEnabled() {
            return DialogCallbackDefaults.isNegativeEnabled(this);
        }

        @Override
        public void onNeutral() {
        }

        @Override
        public String getTitle() {
            return null;
        }

        /**
         * The positive button calls onNegative (see showSimpleDialog); callbacks that name their
         * positive action onPositive get it from there.
         */
        @Override
        public void onNegative() {
            onPositive();
        }

        public void onPositive() {
        }

        /**
         * A further paragraph shown under the message.
         */
        public String getDescription() {
            return null;
        }

        @Override
        public CharSequence getMessage() {
            return null;
        }

        @Override
        public void onShow(Dialog d) {
        }
    }

    /**
     * The contract that showSimpleDialog and the list dialogs drive. Note the crossed mapping: the
     * positive button calls onNegative, the negative button calls onNeutral, and the neutral
     * button calls onCancel.
     */
    public interface DialogCallback {
        /**
         * Still the method the positive button runs in this file, even though it is deprecated.
         */
        @Deprecated
        void onNegative();

        void onNeutral();

        String getPositiveText();

        String getNeutralText();

        String getNegativeText();

        CharSequence getMessage();

        String getTitle();

        void onShow(Dialog d);

        void onCancel();
        void onDismiss();
    }

    /**
     * Asks how to pick. The negative button starts WhiteListLauncher's activity with the given
     * mode, size, screenshot flag and target. The neutral button runs clickListener with a null
     * view.
     */
    public static void showPickModeDialog(AppCompatActivity activity, int pickMode, long rectSize, boolean needScreenShot, View.OnClickListener clickListener, Class targetActivity){
        // A pickMode of 5 skips the dialog entirely. clickListener runs at once with the decor
        // view as its argument, so a listener has to accept either that view or null.
        if(pickMode == 5){
            clickListener.onClick(activity.getWindow().getDecorView());
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight){
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                super.onNegativeActionClicked(helper);
                WhiteListLauncher.startWhiteListActivity(activity, pickMode, rectSize, needScreenShot, targetActivity);
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                super.onNeutralActionClicked(helper);
                clickListener.onClick(null);
            }

            @Override
            public void onBuildDone(Dialog d) {
                d.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(activity.getString(R.string.choose_pick_mode_msg)).title(activity.getString(R.string.choose_pick_mode_title));
        builder.negativeAction(activity.getString(R.string.start_float_pick)).neutralAction(activity.getString(R.string.start_normal_pick));
        showDialogAsync(activity, builder);
    }

    /**
     * Adds a default index, a required flag and boolean button hooks on top of
     * EmptyDialogCallback, for FreeModeDialogBuilder.
     */
    public abstract static class IndexDialogCallback extends EmptyDialogCallback {
        public abstract int getDefaultIndex();

        /**
         * The default is true; a subclass overrides it to return false.
         */
        public boolean isRequired(){
            return true;
        }

        /**
         * The positive button (FreeModeDialogBuilder); true closes the dialog. By default it runs
         * onNegative, the positive action of these callbacks.
         */
        public boolean onPositiveClick() {
            onNegative();
            return true;
        }

        /** The neutral button; true closes the dialog. */
        public boolean onNeutralClick() {
            onNeutral();
            return true;
        }
    }

    public abstract static class MultiChoiceCallback extends EmptyDialogCallback {
        /**
         * Being final, this always returns null, so a multi choice dialog never carries a message.
         */
        @Override
        public final CharSequence getMessage() {
            return super.getMessage();
        }

        /**
         * 获取选项内容
         */
        public abstract CharSequence[] getItems();

        /**
         * 获取选择项
         */
        public abstract int[] getSelectedIndexes();

        /**
         * 选择与取消选择时的事件回调
         */
        public abstract void onItemChecked(int index, boolean isChecked);

        /**
         * 验证选择是否合法，选择不合法可以中断对话框的关闭
         */
        public abstract boolean validateSelection(int[] selectedIndexes);
    }

    /**
     * Being final, this getMessage also always returns null for single choice dialogs.
     */
    public abstract static class SingleChoiceCallback extends EmptyDialogCallback {
        @Override
        public final CharSequence getMessage() {
            return super.getMessage();
        }

        /**
         * 获取选项内容
         */
        public abstract CharSequence[] getItems();

        /**
         * 获取选择项
         */
        public abstract int getSelectedIndex();

        /**
         * 选择与取消选择时的事件回调
         */
        public abstract void onItemChecked(int index, boolean isChecked);

        /**
         * 验证选择是否合法，选择不合法可以中断对话框的关闭
         */
        public abstract boolean validateSelection(int selectedIndex);
    }

    public interface PunishTypeCallback {

        class PunishTypeState{
            /**
             * The output of toState. All three types are -1 only when enabled is true; otherwise
             * each of them is 0 or higher.
             */
            public boolean enabled;
            public int primaryType;
            public int secondaryType;
            public int tertiaryType;
        }

        class PunishTypeBuilder {
            public boolean hasSecondary;
            public boolean allowTypeOne;
            public boolean allowTypeTwo;
            public boolean allowTypeThree;
            // where the dialog is opened from: a pomodoro (a positive one has no pause), a punish
            // monitor or a sleep
            public boolean inPomo;
            public boolean positivePomo;
            public boolean inMonitor;
            public boolean inSleep;
            public boolean followGlobal;
            public boolean hasTertiary;
            public boolean allDisabled = false;
            /**
             * A primaryType of -1 is one of the three conditions toState needs before it returns
             * an enabled state.
             */
            public int primaryType = -1;

            /**
             * Turns the builder flags into a state. tertiaryType takes the highest allowed type
             * (three gives 2, two gives 1, one gives 0, none gives -1), and secondaryType is 1 or
             * -1. If all three are -1, enabled becomes true and the -1 values are kept. Otherwise
             * enabled becomes false and every remaining -1 becomes 0. Example: primaryType 2,
             * hasSecondary false, allowTypeTwo true gives enabled false, 2, 0, 1. The builder's
             * own followGlobal value is always overwritten.
             */
            public static PunishTypeState toState(PunishTypeBuilder block){
                PunishTypeState state = new PunishTypeState();
                state.enabled = block.followGlobal;
                state.primaryType = block.primaryType;
                state.secondaryType = block.hasSecondary ? 1 : -1;
                state.tertiaryType = block.allowTypeThree ? 2 : (block.allowTypeTwo ? 1 : (block.allowTypeOne ? 0 : -1));
                if(state.primaryType == -1 && state.secondaryType == -1 && state.tertiaryType == -1){
                    state.enabled = true;
                }else{
                    state.enabled = false;
                    if(state.primaryType == -1){
                        state.primaryType = 0;
                    }
                    if(state.secondaryType == -1){
                        state.secondaryType = 0;
                    }
                    if(state.tertiaryType == -1){
                        state.tertiaryType = 0;
                    }
                }

                return state;
            }
        }

        /**
         * Receives a PunishTypeBuilder rather than a PunishTypeState. A receiver that needs a
         * state calls toState itself.
         */
        void onSelected(PunishTypeBuilder state);
    }

    public interface DateCallback {

        /**
         * 日期选好
         * @param day
         */
        void onDateSelected(CalendarDay day);
    }

    public interface DateRangeCallback{
        /**
         * 起始和结束日期选好了
         * @param from
         * @param to
         */
        void onRangeSelected(CalendarDay from, CalendarDay to);
    }

    public interface DateRangesCallback {

        /**
         * Receives two lists of days. Only WeekRangeDialogBuilder, used by
         * showDateRangeWeekDayDialog, reports through this interface.
         */
        void onRangesSelected(List<CalendarDay> range1From, List<CalendarDay> range1To);
    }

    public interface DateNoteCallback {
        /**
         * 返回选择日期
         * @param day 选择的日子
         * @param note 输入文本
         */
        void onDateNoteSelected(CalendarDay day, String note);
    }
}
