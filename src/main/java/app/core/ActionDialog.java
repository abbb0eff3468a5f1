package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;

/**
 * Dialogs that can be shown from anywhere, also without an activity (from a float window or the
 * service): without an activity they open in an overlay window. They answer through broadcasts:
 * each button sends its action (with the given extras), which the caller listens to.
 * The advanced-setting dialogs edit an app's usage limits and send the edited app back.
 */
public final class ActionDialog {
    public static final String ACTION_ADVANCE_DISMISS = "getawayfloat_show_advance_list_dismiss";
    public static final String ACTION_ADVANCE_SAVE = "getawayfloat_show_advance_list_app_wraper_save";
    public static final String EXTRA_ADVANCE_WRAPPER = "float_show_advance_list_app_wraper";

    private ActionDialog() {
    }

    /** A cancelable dialog; see {@link #show(Context, String, String, String, String, String, String, String, String, Bundle, boolean)}. */
    public static void show(Context context, String title, String message, String positiveText, String negativeText, String neutralText,
                            String positiveAction, String negativeAction, String neutralAction, @Nullable Bundle extras) {
        show(context, title, message, positiveText, negativeText, neutralText, positiveAction, negativeAction, neutralAction, extras, true);
    }

    /**
     * Shows the message with up to three buttons (an empty text leaves the button out); a button
     * sends its action, with the extras, as a broadcast. Cancelling sends the negative
     * action.
     */
    public static void show(Context context, String title, String message, String positiveText, String negativeText, String neutralText,
                            String positiveAction, String negativeAction, String neutralAction, @Nullable Bundle extras, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(dialog -> send(context, negativeAction, extras));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> send(context, positiveAction, extras));
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> send(context, negativeAction, extras));
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, (dialog, which) -> send(context, neutralAction, extras));
        }
        showOverlay(context, builder.create());
    }

    /** Advanced settings of an app of the lock's white list: its usage limits while it is allowed. */
    public static void showPunishAdvanceSetting(Context context, ApplicationInfoWrap wrapper, boolean defaultVpnConnectable, boolean defaultFilterNotice) {
        showAdvanceSetting(context, wrapper, context.getString(R.string.punish_white_list_advance_setting_title));
    }

    /** Advanced settings of a monitored app: its usage limits. */
    public static void showMonitorBlackAdvanceSetting(Context context, ApplicationInfoWrap wrapper) {
        showAdvanceSetting(context, wrapper, context.getString(R.string.app_monitor_advance_setting));
    }

    /**
     * The limits in minutes (empty = no limit): per lock, per day, and in a row. Saving sends the
     * edited app back; clearing drops its advanced settings; cancelling sends the dismiss action.
     */
    private static void showAdvanceSetting(Context context, ApplicationInfoWrap wrapper, String title) {
        MonitorBlackListSaver.AdvancedBlackSetting setting = wrapper.advancedSetting != null
                ? wrapper.advancedSetting : new MonitorBlackListSaver.AdvancedBlackSetting();
        if (setting.packageName == null && wrapper.applicationInfo != null) {
            setting.packageName = wrapper.applicationInfo.packageName;
        }
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) DensityUtil.dpToPx(16);
        form.setPadding(padding, padding, padding, 0);
        EditText thisMonitor = addField(context, form, R.string.advance_setting_this_monitor_minutes, setting.thisMonitorUsageMin);
        EditText allDay = addField(context, form, R.string.advance_setting_all_day_minutes, setting.allDayUsageMin);
        EditText inARow = addField(context, form, R.string.advance_setting_in_a_row_minutes,
                setting.secondsInARow < 0 ? -1 : setting.secondsInARow / 60);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(form)
                .setOnCancelListener(dialog -> send(context, ACTION_ADVANCE_DISMISS, null))
                .setNegativeButton(R.string.cancel, (dialog, which) -> send(context, ACTION_ADVANCE_DISMISS, null))
                .setNeutralButton(R.string.advance_setting_clear, (dialog, which) -> {
                    wrapper.advancedSetting = null;
                    sendWrapper(context, wrapper);
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    setting.thisMonitorUsageMin = readMinutes(thisMonitor);
                    setting.allDayUsageMin = readMinutes(allDay);
                    long rowMinutes = readMinutes(inARow);
                    setting.secondsInARow = rowMinutes < 0 ? -1 : rowMinutes * 60;
                    wrapper.advancedSetting = setting;
                    sendWrapper(context, wrapper);
                });
        showOverlay(context, builder.create());
    }

    private static EditText addField(Context context, LinearLayout form, int labelRes, long minutes) {
        TextView label = new TextView(context);
        label.setText(labelRes);
        form.addView(label);
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (minutes >= 0) {
            input.setText(String.valueOf(minutes));
        }
        form.addView(input);
        return input;
    }

    private static long readMinutes(EditText input) {
        try {
            String text = input.getText().toString().trim();
            return text.isEmpty() ? -1 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void sendWrapper(Context context, ApplicationInfoWrap wrapper) {
        Intent intent = new Intent(ACTION_ADVANCE_SAVE);
        intent.putExtra(EXTRA_ADVANCE_WRAPPER, wrapper);
        broadcast(context, intent);
    }

    private static void send(Context context, String action, @Nullable Bundle extras) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        broadcast(context, intent);
    }

    /**
     * Callers listen either through LocalBroadcastManager or with a receiver registered on a
     * context (not exported): the answer goes to both, the second kept within the app.
     */
    private static void broadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }

    /** Shows the dialog; without an activity it goes into an overlay window. */
    private static void showOverlay(Context context, AlertDialog dialog) {
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }
}
