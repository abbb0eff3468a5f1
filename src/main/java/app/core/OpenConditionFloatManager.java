/*
 * Keeps time-limited open conditions for apps, app categories and screen unlock, and shows a
 * draggable floating window with the reason and a live remaining-time countdown. Listener
 * callbacks from OpenConditionNotifier feed in: findEntry and pickEntry choose the entry for the
 * running package, and showEntryAsync posts its window and CountDownTimer. Each timer tick calls
 * updateEntryTime. It subtracts the elapsed time from every entry matching the running package,
 * then runs expireEntry, which drops limited entries at zero and releases them in the notifier.
 * All state lives in the static instance returned by getInstance, which receives callbacks once
 * attachTo registers it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 显示当前打开的应用的授权情况
 */
public class OpenConditionFloatManager implements OpenConditionNotifier.OpenConditionListener {

    /**
     * Window for app and category entries; built lazily by ensureScreenOffView and filled by
     * showScreenOffView.
     */
    public FloatWindow screenOffView;
    /**
     * Window for the unlock or lock entry chosen by getEntry; built lazily by ensureScreenOnView.
     */
    public FloatWindow screenOnView;
    /**
     * Countdown for the entry in currentEntry; at most one runs, since startScreenOffCountdown
     * cancels the old one before starting another.
     */
    public CountDownTimer screenOffTimer;
    /**
     * Countdown for unlockEntry or lockEntry, replaced the same way by startScreenOnCountdown.
     */
    public CountDownTimer screenOnTimer;
    /**
     * Entry last handed to startScreenOffCountdown. The screen-off close dialog acts on it, and
     * the zero-time branch compares against it so the same finished entry is not re-resolved
     * twice.
     */
    public OpenConditionEntry currentEntry;
    /**
     * Keyed by category-prefixed names as tested by AppCategoryHelper.isCategoryPrefixed; matched
     * to a package through AppCategoryHelper.categoriesByPackage.
     */
    public Map<String, OpenConditionEntry> categoryEntries = new HashMap<>();
    /**
     * Keyed by package name; an app and several of its categories can each hold an entry at the
     * same time.
     */
    public Map<String, OpenConditionEntry> appEntries = new HashMap<>();
    /**
     * Slot for screen-condition entries with withUnlock true; getEntry returns it while isScreenOn
     * is true.
     */
    public OpenConditionEntry unlockEntry;
    /**
     * Slot for screen-condition entries with withUnlock false, returned by getEntry while
     * isScreenOn is false.
     */
    public OpenConditionEntry lockEntry;

    /**
     * Returns the instance created in SingletonHolder.
     */
    public static OpenConditionFloatManager getInstance() {
        return OpenConditionFloatManager.SingletonHolder.get();
    }

    /**
     * Uses application-context resources for drawables and colors, so the windows depend on no
     * activity.
     */
    public final Resources getAppResources() {
        return GetAwayApplication.getInstance().getResources();
    }

    /**
     * Target of the one-second retry in scheduleEntryResolve. It calls pickEntry once and ignores
     * the result, so a second miss schedules no further retry.
     */
    private void resolveEntryLater(OpenConditionEntry entry, boolean forceResolve) {
        pickEntry(entry, forceResolve);
    }

    /**
     * Shows the screen-on window only while showFloat is set but starts its countdown regardless,
     * so remaining time keeps falling while the window is hidden.
     */
    private void onScreenOnEntry(OpenConditionEntry entry) {
        if (entry.showFloat)
            showScreenOnView(entry);
        if (entry.duration > 0)
            startScreenOnCountdown(entry);
    }

    /**
     * Same split for the screen-off window: hiding through showFloat never stops the countdown
     * that drives updateEntryTime.
     */
    private void onScreenOffEntry(OpenConditionEntry entry) {
        if (entry.showFloat)
            showScreenOffView(entry);
        if (entry.duration > 0)
            startScreenOffCountdown(entry);
    }

    /**
     * Routes the key by its category prefix; only appEntries and categoryEntries are touched,
     * never the unlock or lock slot.
     */
    public void removeEntry(String pkgOrCategory) {
        if (!AppCategoryHelper.isCategoryPrefixed(pkgOrCategory)) {
            appEntries.remove(pkgOrCategory);
        } else {
            categoryEntries.remove(pkgOrCategory);
        }
    }

    /**
     * Picks the entry the screen-off window should show for the running package. It shows that
     * entry when it differs from relatedTo and returns it, or hides the window and timer and
     * returns null. Example: a countdown tick passes its own entry with forceRestart true. While
     * the same package stays in front with time left, the first check returns that entry at once,
     * and nothing is redrawn or restarted.
     */
    public final OpenConditionEntry pickEntry(OpenConditionEntry relatedTo, boolean forceRestart) {
        ComponentName runningComponent = MonitorHandler.instance().getRunningComponent();
        // With no running component there is nothing to show, so the window and countdown are torn
        // down.
        if (runningComponent == null) {
            dismissScreenOffTimer();
            return null;
        }
        String currentPkg = runningComponent.getPackageName();
        // This shortcut, keyed on openedPkg, stops a running countdown from being restarted every
        // second by its own refreshEntry call.
        if (forceRestart && relatedTo != null && TextUtils.equals(relatedTo.openedPkg, currentPkg) && relatedTo.remainingTime > 0)
            return relatedTo;
        // The package is passed as both arguments, so findEntry looks up appEntries and categories
        // by package name.
        OpenConditionEntry openConditionEntry = findEntry(currentPkg, currentPkg);
        // When findEntry yields nothing, or only the entry already in hand, the app entry is set
        // aside and just the package's category entries are weighed again; a category with its own
        // limit can thus take over from relatedTo.
        if (relatedTo == openConditionEntry || openConditionEntry == null) {
            OpenConditionEntry willShowEntry = null;
            OpenConditionEntry firstEntry = null;
            // Same rule as findEntry: among limited categories the least remaining time wins.
            // Otherwise the first one found is kept, unless another has positive but smaller time.
            Set<String> categories = AppCategoryHelper.categoriesByPackage.get(currentPkg);
            if (categories != null) {
                for (String category : categories) {
                    OpenConditionEntry categoryEntry = categoryEntries.get(category);
                    if (categoryEntry == null) continue;
                    // firstEntry
                    if (firstEntry == null) {
                        firstEntry = categoryEntry;
                    } else if (categoryEntry.remainingTime > 0 && categoryEntry.remainingTime < firstEntry.remainingTime)
                        firstEntry = categoryEntry;
                    // willShowEntry
                    if (categoryEntry.limited) {
                        if (willShowEntry == null)
                            willShowEntry = categoryEntry;
                        else if (categoryEntry.remainingTime < willShowEntry.remainingTime)
                            willShowEntry = categoryEntry;
                    }
                }
            }
            // Example: limited category A at 120000 ms and limited B at 60000 ms give B; if
            // neither is limited, firstEntry is used instead.
            willShowEntry = willShowEntry == null ? firstEntry : willShowEntry;
            if (willShowEntry != null) {
                // An entry equal to relatedTo is already counting, so it is returned without
                // posting a new display that would restart its timer.
                if (willShowEntry != relatedTo)
                    showEntryAsync(willShowEntry);
                return willShowEntry;
            }
        } else {
            // A different entry from findEntry wins outright, and its window and countdown are
            // posted.
            showEntryAsync(openConditionEntry);
            return openConditionEntry;
        }
        // Reached only when no category entry matched either, so any stale window is hidden.
        dismissScreenOffTimer();
        return null;
    }

    /**
     * Entries with neither a countdown nor a reason are dropped here; display and countdown start
     * are posted through HandlerUtil instead of running in the caller.
     */
    public final void showEntryAsync(OpenConditionEntry entry) {
        if (shouldShow(entry))
            HandlerUtil.post(() -> onScreenOffEntry(entry));
    }

    /**
     * Null in the matching slot makes getEntry return null for that screen state.
     */
    public void clearEntry(boolean withUnlock) {
        setEntry(withUnlock, null);
    }

    /**
     * withUnlock chooses the slot; the previous entry there is replaced without being expired.
     */
    public void setEntry(boolean withUnlock, OpenConditionEntry entry) {
        if (withUnlock)
            unlockEntry = entry;
        else
            lockEntry = entry;
    }

    /**
     * Styles and shows the screen-off window from user preferences, with the app icon of
     * entry.pkgOrCategory. Example with defaults: alpha 70 and text alpha 70 give alpha bytes of
     * 178. Text size 14 gives ratio 1.0, so icons are 40 dp, buttons 32 dp wide and padding 4 dp.
     */
    public void showScreenOffView(OpenConditionEntry entry) {
        // The window must exist before its content view is read below.
        ensureScreenOffView();

        // Preferences hold percentages; dividing by 100F turns the default 70 into 0.7.
        float alpha = PreferenceUtil.getInt("floatview_alpha", 70) / 100F;
        int bgColor = PreferenceUtil.getInt("floatview_diy_bg_color", Color.parseColor("#ffffffff"));
        int textColor = PreferenceUtil.getInt("floatview_text_color", Color.parseColor("#000000"));
        float textAlpha = PreferenceUtil.getInt("floatview_text_alpha", 70) / 100F;
        int textSize = PreferenceUtil.getInt("floatview_text_size_", 14);

        // Scale factor for the sizes below; text size 21 gives 1.5, making icons 60 dp and buttons
        // 48 dp wide.
        double ratio = 1 * textSize / 14.0;
        // Text color carrying its own alpha; used for both texts and to tint the setting and close
        // icons.
        int tintColor = Color.argb((int) (255 * textAlpha), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        View root = screenOffView.getContentView();
        View appLogo = root.findViewById(R.id.app_logo);
        View close = root.findViewById(R.id.close);
        View setting = root.findViewById(R.id.setting);
        TextView useLengthTextView = root.findViewById(R.id.use_length);
        TextView reasonTextView = root.findViewById(R.id.reason);
        View msgLayout = root.findViewById(R.id.msg_layout);

        // Starting width of the message area, left unscaled, so an entry with no reason and no
        // countdown still gets 40 dp.
        float textWidth = DensityUtil.dp2px(40);
        // Unlike the text width, these four sizes follow ratio.
        int iconWidth = (int) (DensityUtil.dp2px(40) * ratio);
        int buttonWidth = (int) (DensityUtil.dp2px(32) * ratio);
        int textHeight = (int) (DensityUtil.dp2px(20) * ratio);
        int padding = (int) (DensityUtil.dp2px(4) * ratio);

        appLogo.getLayoutParams().width = iconWidth;
        appLogo.getLayoutParams().height = iconWidth;
        appLogo.setPadding(padding, padding, padding, padding);
        close.getLayoutParams().width = buttonWidth;
        // Buttons take the icon height so the row stays aligned.
        close.getLayoutParams().height = iconWidth;
        close.setPadding(padding, padding, padding, padding);
        setting.getLayoutParams().width = buttonWidth;
        setting.getLayoutParams().height = iconWidth;
        setting.setPadding(padding, padding, padding, padding);
        useLengthTextView.getLayoutParams().height = textHeight;
        reasonTextView.setMinimumHeight(textHeight);

        // 设置背景
        int bgColorWithAlpha = Color.argb((int) (255 * alpha), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
        // Tints the app_info_layout background with the preference background color at the window
        // alpha, without replacing its drawable.
        ViewCompat.setBackgroundTintList(root.findViewById(R.id.app_info_layout), ColorStateList.valueOf(Color.argb((int) (255 * alpha), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))));
        String startReason = GetAwayApplication.getInstance().getString(R.string.open_condition_float_start_reason, entry.reason);
        // The argument 1 to setTextSize is TypedValue.COMPLEX_UNIT_DIP, so text is sized in dp,
        // matching the ratio applied to the other sizes.
        screenOffView
                .setImageDrawable(R.id.app_logo, AppInfoUtil.getAppIcon(GetAwayApplication.getInstance(), entry.pkgOrCategory))
                .setImageDrawable(R.id.setting, DensityUtil.tintDrawable(getAppResources().getDrawable(R.drawable.menu_setting), tintColor))
                .setImageDrawable(R.id.close, DensityUtil.tintDrawable(getAppResources().getDrawable(R.drawable.ic_close), tintColor))
                .setText(R.id.reason, startReason)
                .setTextColor(R.id.reason, tintColor)
                .setTextColor(R.id.use_length, tintColor)
                .setTextSize(R.id.reason, 1, textSize)
                .setTextSize(R.id.use_length, 1, textSize)
        ;
        Paint tvReasonPaint = reasonTextView.getPaint();
        // Visibility depends on the raw reason, while the width is measured on the formatted
        // startReason string.
        if (TextUtils.isEmpty(entry.reason)) {
            reasonTextView.setVisibility(View.GONE);
        } else {
            textWidth = Math.max(textWidth, tvReasonPaint.measureText(startReason));
            reasonTextView.setVisibility(View.VISIBLE);
        }
        // Width is reserved for the remaining-time template text, not the current digits, so the
        // window keeps its size as the countdown changes.
        if (entry.duration > 0) {
            textWidth = Math.max(textWidth, useLengthTextView.getPaint().measureText(GetAwayApplication.getInstance().getString(R.string.open_condition_float_helper_remaining_time)));
            useLengthTextView.setVisibility(View.VISIBLE);
        } else {
            useLengthTextView.setVisibility(View.GONE);
        }

        // Capped at 160 dp before the scaled 16 dp margin is added; at ratio 1.0 the message area
        // is at most 176 dp wide.
        textWidth = Math.min(textWidth, DensityUtil.dp2px(160));
        final ViewGroup.LayoutParams msgLayoutParams = msgLayout.getLayoutParams();
        msgLayoutParams.width = (int) (textWidth + DensityUtil.dp2px(16) * ratio);

        screenOffView.show();
    }

    /**
     * Same layout rules as showScreenOffView, applied to the unlock or lock entry, but with a
     * fixed unlock icon, its own reason string and a window that ensureScreenOnView places 40 dp
     * higher.
     */
    public void showScreenOnView(OpenConditionEntry entry) {
        ensureScreenOnView();

        float alpha = PreferenceUtil.getInt("floatview_alpha", 70) / 100F;
        int bgColor = PreferenceUtil.getInt("floatview_diy_bg_color", Color.parseColor("#ffffffff"));
        int textColor = PreferenceUtil.getInt("floatview_text_color", Color.parseColor("#000000"));
        float textAlpha = PreferenceUtil.getInt("floatview_text_alpha", 70) / 100F;
        int textSize = PreferenceUtil.getInt("floatview_text_size_", 14);

        double ratio = 1 * textSize / 14.0;
        int tintColor = Color.argb((int) (255 * textAlpha), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        View root = screenOnView.getContentView();
        View appLogo = root.findViewById(R.id.app_logo);
        View close = root.findViewById(R.id.close);
        View setting = root.findViewById(R.id.setting);
        TextView useLengthTextView = root.findViewById(R.id.use_length);
        TextView reasonTextView = root.findViewById(R.id.reason);
        View msgLayout = root.findViewById(R.id.msg_layout);

        float textWidth = DensityUtil.dp2px(40);
        int iconWidth = (int) (DensityUtil.dp2px(40) * ratio);
        int buttonWidth = (int) (DensityUtil.dp2px(32) * ratio);
        int textHeight = (int) (DensityUtil.dp2px(20) * ratio);
        int padding = (int) (DensityUtil.dp2px(4) * ratio);

        appLogo.getLayoutParams().width = iconWidth;
        appLogo.getLayoutParams().height = iconWidth;
        appLogo.setPadding(padding, padding, padding, padding);
        close.getLayoutParams().width = buttonWidth;
        close.getLayoutParams().height = iconWidth;
        close.setPadding(padding, padding, padding, padding);
        setting.getLayoutParams().width = buttonWidth;
        setting.getLayoutParams().height = iconWidth;
        setting.setPadding(padding, padding, padding, padding);
        useLengthTextView.getLayoutParams().height = textHeight;
        reasonTextView.setMinimumHeight(textHeight);

        // 设置背景
        int bgColorWithAlpha = Color.argb((int) (255 * alpha), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
        ViewCompat.setBackgroundTintList(root.findViewById(R.id.app_info_layout), ColorStateList.valueOf(bgColorWithAlpha));
        String startReason = GetAwayApplication.getInstance().getString(R.string.open_condition_float_screen_on_reason, entry.reason);
        screenOnView
                .setImageDrawable(R.id.app_logo, DensityUtil.tintDrawable(getAppResources().getDrawable(R.drawable.usage_time_line_unlock), tintColor))
                .setImageDrawable(R.id.setting, DensityUtil.tintDrawable(getAppResources().getDrawable(R.drawable.menu_setting), tintColor))
                .setImageDrawable(R.id.close, DensityUtil.tintDrawable(getAppResources().getDrawable(R.drawable.ic_close), tintColor))
                .setText(R.id.reason, startReason)
                .setTextColor(R.id.reason, tintColor)
                .setTextColor(R.id.use_length, tintColor)
                .setTextSize(R.id.reason, 1, textSize)
                .setTextSize(R.id.use_length, 1, textSize)
        ;
        Paint tvReasonPaint = reasonTextView.getPaint();
        if (TextUtils.isEmpty(entry.reason)) {
            reasonTextView.setVisibility(View.GONE);
        } else {
            textWidth = Math.max(textWidth, tvReasonPaint.measureText(startReason));
            reasonTextView.setVisibility(View.VISIBLE);
        }
        if (entry.duration > 0) {
            textWidth = Math.max(textWidth, useLengthTextView.getPaint().measureText(GetAwayApplication.getInstance().getString(R.string.open_condition_float_helper_remaining_time)));
            useLengthTextView.setVisibility(View.VISIBLE);
        } else {
            useLengthTextView.setVisibility(View.GONE);
        }

        textWidth = Math.min(textWidth, DensityUtil.dp2px(160));
        final ViewGroup.LayoutParams msgLayoutParams = msgLayout.getLayoutParams();
        msgLayoutParams.width = (int) (textWidth + DensityUtil.dp2px(16) * ratio);

        screenOnView.show();
    }

    /**
     * Checked before the screen-off display is posted and in onConditionChanged, so an entry with
     * nothing to show never opens a window.
     */
    public final boolean shouldShow(OpenConditionEntry entry) {
        // 没有倒计时也没有原因 没必要展示
        return entry != null && (entry.duration > 0 || !TextUtils.isEmpty(entry.reason));
    }

    /**
     * Builds a readable name and writes an expiry line through EventLogger. The name prefers
     * specificActivity, then entry.openedPkg, then pkgOrCategory. The list name falls back to the
     * open_condition_title string. The log key joins pkgOrCategory, the list name and withUnlock,
     * e.g. "app_condition_expired:<key>:<list>:true".
     */
    public final void notifyExpired(OpenConditionEntry entry, String specificActivity) {
        Context context = GetAwayApplication.getInstance();
        final String openedPkgOrCategory = entry.pkgOrCategory;
        final String openedActivity = TextUtils.isEmpty(specificActivity) ? entry.openedPkg : specificActivity;
        final String openedName = TextUtils.isEmpty(openedActivity) ? openedPkgOrCategory : openedActivity;
        final String listName = entry.listSaver == null ? null : entry.listSaver.getName();
        final String listOrDefaultName = TextUtils.isEmpty(listName) ? context.getString(R.string.open_condition_title) : listName;
        final String content = GetAwayApplication.getInstance().getString(R.string.automatic_action_app_condition_expired, AppInfoUtil.getAppLabel(context, openedName), listOrDefaultName);
        EventLogger.log("app_condition_expired:" + openedPkgOrCategory + ":" + listOrDefaultName + ":" + entry.withUnlock, content);
    }

    /**
     * Restarts the screen-off countdown for entry. With time already at zero, it only writes a
     * zero display and runs updateEntryTime(0), which expires the entry if it is limited.
     * Otherwise a one-second CountDownTimer drives updateEntryTime and re-resolution on every
     * tick.
     */
    public final void startScreenOffCountdown(OpenConditionEntry entry) {
        // Cancelling first keeps at most one screen-off countdown; a null entry then leaves none
        // running.
        if (screenOffTimer != null)
            screenOffTimer.cancel();

        if (entry == null)
            return;

        // Zero or negative time skips the timer entirely.
        if (entry.remainingTime <= 0) {
            // 直接显示结束状态
            String lengthShort = TimeUtil.formatShortDuration(0);
            CharSequence useLengthShort = StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_float_remaining_time, lengthShort),
                    lengthShort, getAppResources().getColor(R.color.new_ui_theme_color), Typeface.DEFAULT_BOLD);

            if (screenOffView != null) {
                screenOffView.setText(R.id.use_length, useLengthShort);
            }

            // 剩余时间为0 清楚entry
            updateEntryTime(0, entry);

            // currentEntry marks this finished entry as handled, so when re-resolution picks it
            // again the nested call skips this step instead of looping through pickEntry.
            if (currentEntry != entry) {
                currentEntry = entry;
                // 查看有没有entry新来，没有强制更新一下
                scheduleEntryResolve(null, false);
            }
        } else {
            // Set before the timer starts so the close dialog acts on this entry during the
            // countdown.
            currentEntry = entry;
            // The timer starts from the entry's stored remaining time, so a restarted entry
            // resumes instead of starting over from its full duration.
            screenOffTimer = new CountDownTimer(entry.remainingTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Runs before the display update, so other entries for the running package are
                    // charged the same elapsed milliseconds and may expire on this tick.
                    updateEntryTime(millisUntilFinished, entry);

                    if (screenOffView != null) {
                        // Seconds are truncated: 59999 ms shows as 59 seconds.
                        String lengthShort = TimeUtil.formatShortDuration((int) (millisUntilFinished / 1000));
                        CharSequence useLengthShort = StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_float_remaining_time, lengthShort),
                                lengthShort, resourcesOf(OpenConditionFloatManager.this).getColor(R.color.new_ui_theme_color), Typeface.DEFAULT_BOLD);

                        screenOffView.setText(R.id.use_length, useLengthShort);
                    }
                    // With forceResolve true, pickEntry returns early while this entry stays
                    // current; if another entry wins, showing it restarts the countdown and
                    // cancels this timer.
                    refreshEntry(OpenConditionFloatManager.this, entry, true);
                }

                @Override
                public void onFinish() {
                    // The final call charges the rest of the time and expires the entry; the
                    // non-forced refresh then lets pickEntry choose a successor or hide the
                    // window.
                    updateEntryTime(0, entry);
                    refreshEntry(OpenConditionFloatManager.this, entry, false);
                }

            }.start();
        }
    }

    /**
     * Static access to getAppResources for the anonymous timer classes.
     */
    public static Resources resourcesOf(OpenConditionFloatManager openConditionFloatManager) {
        return openConditionFloatManager.getAppResources();
    }

    /**
     * Static bridge from the timers to scheduleEntryResolve.
     */
    public static void refreshEntry(OpenConditionFloatManager openConditionFloatManager, OpenConditionEntry entry, boolean forceResolve) {
        openConditionFloatManager.scheduleEntryResolve(entry, forceResolve);
    }

    /**
     * Screen-on countdown for the unlock or lock entry; unlike the screen-off path, it writes
     * remainingTime directly and never charges app or category entries.
     */
    public final void startScreenOnCountdown(OpenConditionEntry entry) {
        if (screenOnTimer != null)
            screenOnTimer.cancel();

        if (entry == null)
            return;

        if (entry.remainingTime <= 0) {
            // 直接显示结束状态
            String lengthShort = TimeUtil.formatShortDuration(0);
            CharSequence useLengthShort = StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_float_remaining_time, lengthShort),
                    lengthShort, getAppResources().getColor(R.color.new_ui_theme_color), Typeface.DEFAULT_BOLD);

            if (screenOnView != null) {
                screenOnView.setText(R.id.use_length, useLengthShort);
            }

            // Passing null as the map means expireEntry clears only slot and notifier state and
            // removes nothing from appEntries or categoryEntries.
            entry.remainingTime = 0;
            expireEntry(entry, null, entry.pkgOrCategory, entry.openedPkg);
        } else {
            // 直接开始倒计时
            screenOnTimer = new CountDownTimer(entry.remainingTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Net effect sets remainingTime to millisUntilFinished: 60000 - (60000 -
                    // 59000) = 59000.
                    entry.remainingTime = entry.remainingTime - (entry.remainingTime - millisUntilFinished);

                    if (screenOnView != null) {
                        String lengthShort = TimeUtil.formatShortDuration((int) (millisUntilFinished / 1000));
                        CharSequence useLengthShort = StringUtil.buildColorSpans(GetAwayApplication.getInstance().getString(R.string.open_condition_float_remaining_time, lengthShort),
                                lengthShort, resourcesOf(OpenConditionFloatManager.this).getColor(R.color.new_ui_theme_color), Typeface.DEFAULT_BOLD);

                        screenOnView.setText(R.id.use_length, useLengthShort);
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish may arrive without a final tick at zero, so the time is forced to 0
                    // before expireEntry checks it.
                    entry.remainingTime = 0;
                    expireEntry(entry, null, entry.pkgOrCategory, entry.openedPkg);
                }

            }.start();
        }
    }

    /**
     * Null check because the window is built only when first shown.
     */
    private void dismissScreenOffView() {
        if (screenOffView != null) screenOffView.dismiss();
    }

    /**
     * Stops the countdown at once and clears the field, while dismissing the window is posted
     * through HandlerUtil.
     */
    public void dismissScreenOffTimer() {
        if (screenOffTimer != null) {
            screenOffTimer.cancel();
            screenOffTimer = null;
        }
        HandlerUtil.post(this::dismissScreenOffView);
    }

    private void dismissScreenOnView() {
        if (screenOnView != null) screenOnView.dismiss();
    }

    /**
     * Same as dismissScreenOffTimer, for the screen-on timer and window.
     */
    public void dismissScreenOnTimer() {
        if (screenOnTimer != null) {
            screenOnTimer.cancel();
            screenOnTimer = null;
        }
        HandlerUtil.post(this::dismissScreenOnView);
    }

    /**
     * On any condition-list change, the slot for the current screen state is shown again; a null
     * saver is ignored.
     */
    @Override
    public void onConditionChanged(OpenConditionListSaver saver) {
        OpenConditionEntry entry = getEntry(isScreenOn());
        if (saver != null && shouldShow(entry)) {
            HandlerUtil.post(() -> onScreenOnEntry(entry));
        }
    }

    /**
     * findEntry also gets the class and uses it as the lookup key for the app and its categories.
     * With no match, scheduleEntryResolve checks what is running now and may hide the window.
     */
    @Override
    public void onAppOpened(String pkg, String clazz) {
        OpenConditionEntry openConditionEntry = findEntry(pkg, clazz);
        if (openConditionEntry != null) {
            showEntryAsync(openConditionEntry);
        } else {
            scheduleEntryResolve(null, false);
        }
    }

    /**
     * Its result picks the slot in getEntry: true gives unlockEntry, false gives lockEntry.
     */
    public boolean isScreenOn() {
        return MonitorHandler.instance().getOpenConditionNotifier().isScreenOn();
    }

    /**
     * Only the screen-on countdown and window are dropped; app and category entries and the
     * screen-off countdown remain.
     */
    @Override
    public void onReset() {
        dismissScreenOnTimer();
    }

    /**
     * The screen-off window is hidden only when the closed app had an entry; re-resolving may then
     * show one for whatever runs next, with one retry a second later.
     */
    @Override
    public void onAppClosed(String pkg, String clazz) {
        // 检查是否时关闭当前
        OpenConditionEntry openConditionEntry = findEntry(pkg, clazz);
        if (openConditionEntry != null) {
            dismissScreenOffTimer();
        }
        scheduleEntryResolve(null, false);
    }

    /**
     * Screen-condition entries go to the unlock or lock slot, never to a map; a second entry under
     * the same key replaces the first.
     */
    public void addEntry(String pkgOrCategoryName, OpenConditionEntry entry) {
        if (entry.screenCondition) {
            setEntry(entry.withUnlock, entry);
        } else if (AppCategoryHelper.isCategoryPrefixed(pkgOrCategoryName)) {
            categoryEntries.put(pkgOrCategoryName, entry);
        } else {
            appEntries.put(pkgOrCategoryName, entry);
        }
    }

    /**
     * Does nothing while remainingTime is positive. At zero or below it clamps the time to 0.
     * Unlimited entries stay stored with zero time, while limited ones are removed from the given
     * map under pkgOrCategory. Screen-condition entries clear their slot and the notifier's screen
     * condition. Other entries are logged as expired and lose their opened record (unlock or
     * normal, by withUnlock) before the free-form window check.
     */
    public void expireEntry(OpenConditionEntry entry, @Nullable Map<String, OpenConditionEntry> entries, String pkgOrCategory, String activity) {
        if (entry.remainingTime <= 0) {
            entry.remainingTime = 0;
            if (!entry.limited)
                return;
            if (entries != null) {
                entries.remove(pkgOrCategory);
            }
            if (entry.screenCondition) {
                clearEntry(entry.withUnlock);
                MonitorHandler.instance().getOpenConditionNotifier().clearScreenCondition();
                MonitorHandler.instance().notifyMonitorChanged();
            } else {
                notifyExpired(entry, activity);
                if (entry.withUnlock) {
                    MonitorHandler.instance().getOpenConditionNotifier().removeUnlockOpened(pkgOrCategory);
                } else {
                    MonitorHandler.instance().getOpenConditionNotifier().removeOpened(pkgOrCategory);
                }
                PunishAntiFreeFormWindowActivity.checkFreeFormWindow();
            }
        }
    }

    /**
     * Tries pickEntry right away; only when it finds nothing is one retry posted 1000 ms later,
     * running pickEntry again with the same arguments.
     */
    public final void scheduleEntryResolve(OpenConditionEntry openConditionEntry, boolean forceRestart) {
        if (pickEntry(openConditionEntry, forceRestart) == null) {
            HandlerUtil.postDelayed(() -> resolveEntryLater(openConditionEntry, forceRestart), 1000);
        }
    }

    /**
     * Charges elapsed time to all entries that apply to the running package. Elapsed time is
     * entry.remainingTime - leftTime, taken before entry is overwritten at the end. Example: an
     * entry ticking from 60000 ms to 59000 ms takes 1000 ms off an app entry at 120000, leaving
     * 119000, and off each category entry of the package.
     */
    public void updateEntryTime(long leftTime, OpenConditionEntry entry) {
        ComponentName monitorRunningComponent = MonitorHandler.instance().getRunningComponent();
        String monitorRunningPkg = monitorRunningComponent == null ? null : monitorRunningComponent.getPackageName();
        // 需要把当前运行的app和其他打开同时更新
        if (monitorRunningPkg != null) {
            // 先更新app
            OpenConditionEntry appEntry = appEntries.get(monitorRunningPkg);
            // Skipping entry itself avoids charging it twice; its time is set directly below.
            if (appEntry != null && appEntry != entry) {
                // 只更新倒计时
                appEntry.remainingTime = appEntry.remainingTime - (entry.remainingTime - leftTime);
                // Expiry uses the running package as key, so a limited app entry that reaches zero
                // is removed from appEntries.
                expireEntry(appEntry, appEntries, monitorRunningPkg, monitorRunningPkg);
            }

            // 再更新类别
            Set<String> categories = AppCategoryHelper.categoriesByPackage.get(monitorRunningPkg);
            if (categories != null) {
                for (String category : categories) {
                    OpenConditionEntry categoryEntry = categoryEntries.get(category);
                    if (categoryEntry != null && categoryEntry != entry) {
                        // 只更新倒计时
                        categoryEntry.remainingTime = categoryEntry.remainingTime - (entry.remainingTime - leftTime);
                        expireEntry(categoryEntry, categoryEntries, category, monitorRunningPkg);
                    }
                }
            }
        }
        // Overwritten only after the deltas above were taken from its old value.
        entry.remainingTime = leftTime;
        // The counted entry is checked against the map it is stored in, under an app key or under a
        // category key.
        if (AppCategoryHelper.isCategoryPrefixed(entry.pkgOrCategory))
            expireEntry(entry, categoryEntries, entry.pkgOrCategory, monitorRunningPkg);
        else
            expireEntry(entry, appEntries, monitorRunningPkg, monitorRunningPkg);
    }

    /**
     * Builds the screen-off window once and reuses it; later calls return early.
     */
    public final void ensureScreenOffView() {
        if (screenOffView != null) {
            return;
        }

        screenOffView = FloatWindow.with(GetAwayApplication.getInstance())
                .setContentView(R.layout.float_open_condition_hint)
                .setGravity(Gravity.LEFT)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setDraggable(new DragBehavior())
                .setOnClickListener(R.id.close, new FloatWindow.OnClickListener<android.view.View>() {

                    // Each tap on close registers a fresh local broadcast receiver and opens a
                    // three-button ActionDialog whose buttons send the three float_select actions.
                    @Override
                    public void onClick(@NonNull FloatWindow<?> floatWindow, @NonNull android.view.View view) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("getawaygoto_set_check_deal");
                        intentFilter.addAction("float_select_positive_action");
                        intentFilter.addAction("float_select_negative_action");
                        intentFilter.addAction("float_select_netural_action");
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            // 恢复显示悬浮窗
                            public void markFlag(OpenConditionEntry entry) {
                                entry.showFloat = true;
                            }

                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                // Negative answer: showFloat stays false for one second, so an
                                // onScreenOffEntry in that second skips the window while the
                                // countdown continues; markFlag then restores it.
                                if ("float_select_negative_action".equals(action)) {
                                    // 本次不再显示
                                    OpenConditionEntry entry = currentEntry;
                                    if (entry != null) {
                                        entry.showFloat = false;
                                        HandlerUtil.postDelayed(() -> markFlag(entry), 1000);
                                    }
                                    floatWindow.dismiss();
                                } else if ("float_select_netural_action".equals(action)) {
                                    // Neutral answer revokes the opened record for the entry's
                                    // pkgOrCategory (unlock or normal, by withUnlock) and runs the
                                    // free-form window check; the entry stays in its map.
                                    floatWindow.dismiss();
                                    OpenConditionEntry entry = currentEntry;
                                    if (entry != null) {
                                        if (entry.withUnlock)
                                            MonitorHandler.instance().getOpenConditionNotifier().removeUnlockOpened(entry.pkgOrCategory);
                                        else
                                            MonitorHandler.instance().getOpenConditionNotifier().removeOpened(entry.pkgOrCategory);
                                        PunishAntiFreeFormWindowActivity.checkFreeFormWindow();
                                    }
                                }
                                // 取消对反馈的监听
                                LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).unregisterReceiver(this);
                            }
                        };
                        // The receiver unregisters itself on the first action it receives,
                        // positive or otherwise, so each tap handles one answer.
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).registerReceiver(receiver, intentFilter);

                        ActionDialog.show(
                                GetAwayApplication.getInstance(),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_title),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_msg),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_positive),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_negative),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_netural),
                                "float_select_positive_action", "float_select_negative_action", "float_select_netural_action", null);
                    }
                })
        ;
    }

    /**
     * Same as ensureScreenOffView, but the window sits 40 dp higher and its dialog acts on
     * getEntry(isScreenOn()) instead of currentEntry.
     */
    public final void ensureScreenOnView() {
        if (screenOnView != null) {
            return;
        }

        screenOnView = FloatWindow.with(GetAwayApplication.getInstance())
                .setContentView(R.layout.float_open_condition_hint)
                .setGravity(Gravity.LEFT)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setYOffset(-(int) DensityUtil.dp2px(40))
                .setDraggable(new DragBehavior())
                .setOnClickListener(R.id.close, new FloatWindow.OnClickListener<android.view.View>() {

                    @Override
                    public void onClick(@NonNull FloatWindow<?> floatWindow, @NonNull android.view.View view) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("getawaygoto_set_check_deal");
                        intentFilter.addAction("float_select_positive_action");
                        intentFilter.addAction("float_select_negative_action");
                        intentFilter.addAction("float_select_netural_action");
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            // 恢复显示悬浮窗
                            public void markFlag(OpenConditionEntry entry) {
                                entry.showFloat = true;
                            }

                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                if ("float_select_negative_action".equals(action)) {
                                    // 本次不再显示
                                    OpenConditionEntry currentEntry = getEntry(isScreenOn());
                                    if (currentEntry != null) {
                                        currentEntry.showFloat = false;
                                        HandlerUtil.postDelayed(() -> markFlag(currentEntry), 1000);
                                    }
                                    floatWindow.dismiss();
                                } else if ("float_select_netural_action".equals(action)) {
                                    floatWindow.dismiss();
                                    OpenConditionEntry currentEntry = getEntry(isScreenOn());
                                    if (currentEntry != null) {
                                        // A screen-condition entry is cleared together with its
                                        // slot and the notifier's screen condition; other entries
                                        // lose only their opened record.
                                        if (currentEntry.screenCondition) {
                                            clearEntry(currentEntry.withUnlock);
                                            MonitorHandler.instance().getOpenConditionNotifier().clearScreenCondition();
                                            MonitorHandler.instance().notifyMonitorChanged();
                                        } else {
                                            if (currentEntry.withUnlock)
                                                MonitorHandler.instance().getOpenConditionNotifier().removeUnlockOpened(currentEntry.pkgOrCategory);
                                            else
                                                MonitorHandler.instance().getOpenConditionNotifier().removeOpened(currentEntry.pkgOrCategory);
                                            PunishAntiFreeFormWindowActivity.checkFreeFormWindow();
                                        }
                                    }
                                }
                                // 取消对反馈的监听
                                LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).unregisterReceiver(this);
                            }
                        };
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).registerReceiver(receiver, intentFilter);

                        ActionDialog.show(
                                GetAwayApplication.getInstance(),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_title),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_when_screen_on_msg),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_positive),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_negative),
                                GetAwayApplication.getInstance().getString(R.string.open_condition_float_close_netural),
                                "float_select_positive_action", "float_select_negative_action", "float_select_netural_action", null);
                    }
                })
        ;
    }

    /**
     * Returns the entry to show for pkg. For a non-category pkg, the limited entry with the least
     * remaining time wins among the app entry and its category entries. With none limited, the app
     * entry (or else the first category) is kept, unless a category has positive but smaller time.
     * Example: an unlimited app entry at 300000 ms and an unlimited category at 100000 ms give the
     * category.
     */
    public OpenConditionEntry findEntry(String pkg, String clazz) {
        if (!AppCategoryHelper.isCategoryPrefixed(pkg)) {
            // The class, not the package, is the key in both lookups; pickEntry passes the package
            // twice so both agree.
            final OpenConditionEntry openConditionEntry = appEntries.get(clazz);
            OpenConditionEntry willShowEntry = openConditionEntry != null && openConditionEntry.limited ? openConditionEntry : null;
            OpenConditionEntry firstEntry = openConditionEntry;
            Set<String> categories = AppCategoryHelper.categoriesByPackage.get(clazz);
            if (categories != null) {
                for (String category : categories) {
                    OpenConditionEntry categoryEntry = categoryEntries.get(category);
                    if (categoryEntry == null) continue;
                    // firstEntry
                    if (firstEntry == null) {
                        firstEntry = categoryEntry;
                    } else if (categoryEntry.remainingTime > 0 && categoryEntry.remainingTime < firstEntry.remainingTime)
                        firstEntry = categoryEntry;
                    // willShowEntry
                    if (categoryEntry.limited) {
                        if (willShowEntry == null)
                            willShowEntry = categoryEntry;
                        else if (categoryEntry.remainingTime < willShowEntry.remainingTime)
                            willShowEntry = categoryEntry;
                    }
                }
            }
            return willShowEntry == null ? firstEntry : willShowEntry;
        }
        // A category-prefixed pkg is looked up directly, with no ranking.
        return categoryEntries.get(pkg);
    }

    /**
     * Callers pass isScreenOn(), so the slot follows the current screen state.
     */
    public OpenConditionEntry getEntry(boolean withUnlock) {
        return withUnlock ? unlockEntry : lockEntry;
    }

    /**
     * Listener callbacks reach this manager only after this registration.
     */
    public void attachTo(OpenConditionNotifier notifier) {
        notifier.addListener(this);
    }

    /**
     * The instance is created when this holder class is initialized, on the first getInstance
     * call.
     */
    public static class SingletonHolder {

        public static OpenConditionFloatManager instance = new OpenConditionFloatManager();

        public static OpenConditionFloatManager get() {
            return instance;
        }
    }
}
