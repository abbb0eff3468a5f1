/*
 * A choice dialog that sets the punishment type on every selected anti-uninstall rule. Index 0
 * stores -1 and index 2 stores 0. Any other index opens an hour/minute/second picker, and the
 * picked number of seconds reaches applyPunishType through WheelPickListenerImpl. After saving,
 * the owning activity leaves selection mode and refreshes.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.LockStateUtil;
import app.core.ToastUtil;

import java.util.List;

class PunishTypeDialogBuilder extends SimpleDialog.Builder {
    public final DiyUninstallListActivity activity;
    /**
     * Holds the adapter's selected list as passed in; applyPunishType casts it back to
     * DiyUninstallSaver.
     */
    public final List selectedSavers;

    public PunishTypeDialogBuilder(DiyUninstallListActivity activity, int theme, List<DiyUninstallSaver> selectedSavers) {
        super(theme);
        this.activity = activity;
        this.selectedSavers = selectedSavers;
    }

    /**
     * Static entry point used by WheelPickListenerImpl to apply the picked duration.
     */
    public static void applyPunishDuration(PunishTypeDialogBuilder o, int punishTime) {
        o.applyPunishType(punishTime);
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialog) {
        super.onNegativeActionClicked(dialog);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        int type = getSelectedIndex();
        if (!DelaySettingUtil.checkModify(activity.toolbar)) {
            return;
        }
        if (LockStateUtil.isInPunish()) {
            ToastUtil.show(activity.toolbar, R.string.detail_set_set_in_punish);
            return;
        }
        // Index 1 (and any index other than 0 or 2) asks for a duration. The picker starts at 0 h
        // 0 min 30 s, and nothing changes until a value is picked.
        if (type == 0) {
            applyPunishType(-1);
        } else if (type == 2) {
            applyPunishType(0);
        } else {
            WheelViewDialogUtil.showHourMinSecDialog(activity, "请选择屏保时长", "防卸载屏保中会屏蔽所有操作，不能暂停、不能跳过、不能使用白名单",
                    0, 0, 30, new WheelPickListenerImpl(this));
        }
        super.onPositiveActionClicked(dialog);
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(-1, -2);
    }

    /**
     * Writes the same punishTime to each selected rule and saves each one, then closes selection
     * mode on both the activity and the adapter.
     */
    public final void applyPunishType(int punishTime) {
        List<DiyUninstallSaver> selectedSavers = (List<DiyUninstallSaver>) this.selectedSavers;
        for (DiyUninstallSaver saver : selectedSavers) {
            saver.setPunishType(punishTime);
            saver.saveToDbAndCloud();
        }
        activity.setSelectMode(false);
        activity.adapter.setSelectionMode(false);
        activity.adapter.notifyDataSetChanged();
    }
}
