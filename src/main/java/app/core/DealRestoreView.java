/*
 * Attaches a restore-after-unlock option to an existing checkbox by moving the checkbox into a new
 * horizontal row beside an inflated option row. That row holds an enable switch, a minutes field
 * and a description. Initial state comes from preferences keyed by scope. refresh re-applies
 * preset targets and the global anti-modify rule each time the switch changes, validate checks the
 * minutes against a limit, and save writes the target, switch and minutes back. onChanged runs
 * after every switch change.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

public final class DealRestoreView {
    private static final String SCOPE_SKIP_CURRENT_PUNISH = "break_deal_scope_skip_current_punish";
    private static final String SCOPE_CANCEL_PASSWORD = "break_deal_scope_cancel_password";
    private static final String SCOPE_CLOSE_PUNISH_JOB = "break_deal_scope_close_current_punish_job";
    private static final String SCOPE_CLOSE_MONITOR = "break_deal_scope_close_current_app_monitor";
    private static final String SCOPE_CANCEL_DELAY_SETTING = "break_deal_scope_cancel_delay_setting";
    private static final String RESTORE_TARGET_SUFFIX = "_restore_target";
    private static final int GLOBAL_ANTI_MODIFY_LIMIT_MINUTES = 10;
    private static final int MAX_MINUTES = 1440;

    public final String scope;
    public final String target;
    public final CheckBox originalCheck;
    public final LinearLayout wrapper;
    public final LinearLayout optionRow;
    public final CheckBox enabledCheck;
    public final EditText minutesInput;

    public DealRestoreView(Context context, String scope, String target, CheckBox checkBox, Runnable onChanged) {
        this.scope = scope;
        this.target = target;
        originalCheck = checkBox;
        // Replace the checkbox in its parent by a horizontal row holding the checkbox and the restore option
        LinearLayout originalParent = (LinearLayout) checkBox.getParent();
        // Index and layout params are read before removal so the wrapper takes the checkbox's
        // exact slot. The parent must be a LinearLayout or the cast above fails.
        int index = originalParent.indexOfChild(checkBox);
        ViewGroup.LayoutParams originalParams = checkBox.getLayoutParams();
        originalParent.removeView(checkBox);

        Context inflateContext = checkBox.getContext();
        wrapper = new LinearLayout(inflateContext);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        originalParent.addView(wrapper, index, originalParams);
        // Width 0 with weight 1 on both children splits the row evenly between the checkbox and
        // the option row.
        wrapper.addView(checkBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        optionRow = (LinearLayout) LayoutInflater.from(inflateContext).inflate(R.layout.deal_unlock_restore_option, wrapper, false);
        wrapper.addView(optionRow, new LinearLayout.LayoutParams(0, (int) DensityUtil.dp(28), 1));
        enabledCheck = optionRow.findViewById(R.id.deal_restore_enabled);
        enabledCheck.setContentDescription(context.getString(R.string.deal_unlock_restore_enabled));
        // Defaults when nothing is stored are switch off and 10 minutes.
        enabledCheck.setChecked(PreferenceUtil.getBoolean(DealUnlockRestore.restoreEnabledKey(scope), false));
        minutesInput = optionRow.findViewById(R.id.deal_restore_minutes);
        minutesInput.setText(String.valueOf(PreferenceUtil.getInt(DealUnlockRestore.minutesKey(scope), 10)));
        // A preset target or the global anti-modify rule locks the switch, so a tap only shows a
        // toast. Otherwise the tap toggles the switch, which runs the change listener below.
        optionRow.setOnClickListener(v -> {
            if (DealUnlockRestore.resolveTarget(scope, target) > 0) {
                ToastUtil.show(context.getString(R.string.deal_unlock_restore_preset_toast));
                return;
            }
            if (DealUnlockRestore.isGlobalAntiModify(scope)) {
                ToastUtil.show(context.getString(R.string.deal_unlock_restore_required_toast));
                return;
            }
            if (enabledCheck.isEnabled()) {
                enabledCheck.setChecked(!enabledCheck.isChecked());
            }
        });

        TextView description = optionRow.findViewById(R.id.deal_restore_description);
        description.setText(getDescriptionRes());
        description.setOnClickListener(v -> optionRow.performClick());
        // refresh runs before onChanged so the callback sees the adjusted minutes and visibility.
        enabledCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            refresh();
            onChanged.run();
        });
        // Applies the preset and anti-modify rules to the values just loaded, before the row is
        // first shown.
        refresh();
    }

    public boolean isEnabledFor(String actionScope) {
        return scope.equals(actionScope) && enabledCheck.isChecked();
    }

    public final int getDescriptionRes() {
        switch (scope) {
            case SCOPE_CANCEL_PASSWORD:
                return R.string.deal_restore_password;
            case SCOPE_CLOSE_MONITOR:
                return R.string.deal_restore_monitor;
            case SCOPE_CLOSE_PUNISH_JOB:
                return R.string.deal_restore_task;
            case SCOPE_SKIP_CURRENT_PUNISH:
                return R.string.deal_restore_lock;
            case SCOPE_CANCEL_DELAY_SETTING:
                return R.string.deal_restore_protection;
            default:
                return R.string.deal_restore_condition;
        }
    }

    /**
     * Empty, non-numeric or out-of-int-range text gives 0, which validate rejects whenever the
     * option applies.
     */
    public final int getMinutes() {
        try {
            return Integer.parseInt(minutesInput.getText().toString());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public void refresh() {
        boolean globalAntiModify = DealUnlockRestore.isGlobalAntiModify(scope);
        int resolvedTarget = DealUnlockRestore.resolveTarget(scope, target);
        // A preset target overrides the typed minutes and forces the switch on. setChecked fires
        // the listener, which re-enters refresh once with the switch already on and then calls
        // onChanged.
        if (resolvedTarget > 0) {
            minutesInput.setText(String.valueOf(TimeRangeUtils.clampRange(true, resolvedTarget, globalAntiModify)));
            if (!enabledCheck.isChecked()) {
                enabledCheck.setChecked(true);
            }
        }
        enabledCheck.setContentDescription(originalCheck.getContext().getString(globalAntiModify
                ? R.string.deal_unlock_restore_required
                : R.string.deal_unlock_restore_enabled));
        if (globalAntiModify) {
            if (!enabledCheck.isChecked()) {
                enabledCheck.setChecked(true);
            }
            // Under the global rule the minutes must lie in 1..10: 0 or 30 become 10, while 7 is
            // kept.
            if (getMinutes() > GLOBAL_ANTI_MODIFY_LIMIT_MINUTES || getMinutes() <= 0) {
                minutesInput.setText(String.valueOf(GLOBAL_ANTI_MODIFY_LIMIT_MINUTES));
            }
        }
        enabledCheck.setEnabled(true);
        // With a preset, the minutes field is locked against both editing and focus.
        boolean preset = resolvedTarget > 0;
        minutesInput.setEnabled(!preset);
        minutesInput.setFocusable(!preset);
        minutesInput.setFocusableInTouchMode(!preset);
        // Visibility follows the original checkbox only when refresh runs. The option row shows
        // only while that checkbox is both visible and checked.
        wrapper.setVisibility(originalCheck.getVisibility());
        optionRow.setVisibility(originalCheck.getVisibility() == View.VISIBLE && originalCheck.isChecked()
                ? View.VISIBLE : View.GONE);
    }

    public void save() {
        // No validation happens here, so a blank minutes field is stored as 0. A null target
        // clears any stored target for this scope.
        if (target != null) {
            PreferenceUtil.putString(scope + RESTORE_TARGET_SUFFIX, target);
        } else {
            PreferenceUtil.remove(scope + RESTORE_TARGET_SUFFIX);
        }
        PreferenceUtil.putBoolean(DealUnlockRestore.restoreEnabledKey(scope), enabledCheck.isChecked());
        PreferenceUtil.putInt(DealUnlockRestore.minutesKey(scope), getMinutes());
    }

    public boolean validate() {
        // Re-applies a preset first so the minutes being checked are the preset value.
        if (DealUnlockRestore.resolveTarget(scope, target) > 0) {
            refresh();
        }
        boolean globalAntiModify = DealUnlockRestore.isGlobalAntiModify(scope);
        // There is nothing to check when the original option is off, or when the restore switch is
        // off outside the global rule.
        if (!originalCheck.isChecked() || (!enabledCheck.isChecked() && !globalAntiModify)) {
            return true;
        }
        int minutes = getMinutes();
        // Example: without the global rule 1440 passes and 1441 fails; with it 10 passes and 11
        // fails. The limit in force appears in the toast.
        int limit = globalAntiModify ? GLOBAL_ANTI_MODIFY_LIMIT_MINUTES : MAX_MINUTES;
        if (minutes > 0 && minutes <= limit && (!globalAntiModify || enabledCheck.isChecked())) {
            return true;
        }
        ToastUtil.show(originalCheck.getContext().getString(R.string.deal_unlock_restore_invalid, limit));
        return false;
    }
}
