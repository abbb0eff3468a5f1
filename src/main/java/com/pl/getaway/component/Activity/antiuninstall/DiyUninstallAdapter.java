/*
 * Binds a list of DiyUninstallSaver rules to RecyclerView rows. Each row shows when the rule
 * applies, what punishment it triggers, which app or page it targets and its keywords. Tapping the
 * effect or punishment label opens a single-choice dialog. Effect choices go through
 * changeEffectType and usually showConfirmDialog; punishment choices set punishType directly or
 * through a time picker. Every accepted change is written with saveToDbAndCloud and followed by
 * notifyDataSetChanged. Moves toward a lower-ordinal effect or a longer-ranked punishment choice
 * are gated by DelaySettingUtil.canModify. A selection mode lets row taps fill selectedSavers for
 * callers to read instead of opening the listener.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogUtil;
import com.pl.getaway.component.Activity.vip.VipDialogUtil.VipDialogType;
import com.pl.getaway.component.Activity.vip.VipDialogUtil.VipFeature;
import com.pl.getaway.component.GetAwayApplication;
import app.core.PunishMode;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import app.core.AppInfoUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import app.core.TimeUtil;
import app.core.VipManager;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.LockStateUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiyUninstallAdapter extends SwipeMenuAdapter<DiyUninstallAdapter.DiyUninstallViewHolder> {
    /**
     * Later cast to AppCompatActivity for dialogs and to BaseActivity for the VIP dialog and time
     * picker, so it must be such an activity, not an application context.
     */
    public Context context;
    /**
     * Row data in display order; getItemCount treats null as an empty list.
     */
    public List<DiyUninstallSaver> savers;
    /**
     * Indexed by PunishMode ordinal both when drawing the label and when reading the dialog's
     * selected index. The position of each label must therefore match the ordinal of the mode it
     * names.
     */
    public static final String[] EFFECT_NAMES = new String[]{"不生效", "仅屏保", "仅监督", "监督和\n屏保时", "始终"};
    /**
     * Dialog index mapping used by showPunishTypeDialog and getPunishLabel: 0 stores punishType
     * -1, 1 stores a positive number of seconds, 2 stores 0.
     */
    public static final String[] PUNISH_NAMES = new String[]{"退出页面+智能屏保(短时间内多次触发屏保时间加倍，最多8小时)", "退出页面+输入屏保时长", "仅退出页面"};
    /**
     * Not null-checked in onBindViewHolder outside selection mode, so it must be set before rows
     * bind there. Click callbacks do check it.
     */
    public ItemActionListener listener;
    /**
     * Membership uses contains/remove, so toggling relies on DiyUninstallSaver equality.
     */
    public List<DiyUninstallSaver> selectedSavers = new ArrayList<>();

    /**
     * When true, row taps toggle selection, the effect and punishment labels ignore taps, and
     * checkboxes replace the item number.
     */
    public boolean selectionMode = false;

    public DiyUninstallAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diy_uninstall, parent, false);
        return view;
    }

    @Override
    public DiyUninstallViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new DiyUninstallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiyUninstallAdapter.DiyUninstallViewHolder holder, int position) {
        DiyUninstallSaver saver = savers.get(position);
        String pkg = saver.getPackageName();
        String name = saver.getName();
        // An empty or null name hides the view entirely instead of showing a blank line; VISIBLE
        // is set back because holders are recycled.
        if (TextUtils.isEmpty(name)) {
            holder.getNameView().setVisibility(View.GONE);
        } else {
            holder.getNameView().setText(name);
            holder.getNameView().setVisibility(View.VISIBLE);
        }
        // Both branches set visibility explicitly, since a recycled holder may still carry the
        // other mode's state.
        if (selectionMode) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            holder.getCheckBox().setChecked(selectedSavers.contains(saver));
            holder.getItemNumView().setVisibility(View.GONE);
        } else {
            holder.getCheckBox().setVisibility(View.GONE);
            holder.getItemNumView().setVisibility(View.VISIBLE);
            // Shows the listener's integer status followed by a dot, e.g. 3 becomes "3.".
            holder.getItemNumView().setText(listener.getStatusText(saver) + ".");
        }

        PunishMode effectType = getEffectType(saver);
        // Relies on getEffectType returning a mode whose ordinal is within EFFECT_NAMES' five
        // entries.
        holder.getEffectView().setText(EFFECT_NAMES[effectType.ordinal()]);
        holder.getEffectView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored in selection mode, so a tap meant to select the row cannot also open a
                // settings dialog.
                if(!selectionMode) {
                    showEffectTypeDialog(holder.itemView, saver);
                }
            }
        });

        holder.getPunishView().setText(getPunishLabel(saver));
        holder.getPunishView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectionMode) {
                    showPunishTypeDialog(holder.itemView, saver);
                }
            }
        });
        // This sentinel package marks the global keyword entry, which applies to every app and
        // page and has no app icon.
        if (TextUtils.equals("___uninstall_text___", pkg)) {
            holder.getPackageView().setText("全局屏蔽关键字");
            holder.getLogoView().setImageResource(R.drawable.uninstall_filter_text);
            holder.getActivityView().setText("所有应用的所有页面");
        } else {
            // An empty real class name means the rule covers the whole app; otherwise it names a
            // single page.
            if (TextUtils.isEmpty(saver.getRealClassName())) {
                holder.getPackageView().setText(AppInfoUtil.getAppLabel(context, pkg) + " (" + pkg + ")");
                holder.getLogoView().setImageDrawable(AppInfoUtil.getAppIcon(context, pkg));
                holder.getActivityView().setText("本应用的所有页面");
            } else {
                holder.getPackageView().setText(AppInfoUtil.getAppLabel(context, pkg) + " (" + pkg + ")");
                holder.getLogoView().setImageDrawable(AppInfoUtil.getAppIcon(context, pkg));
                holder.getActivityView().setText("页面：" + saver.getRealClassName());
            }
        }

        // Joins keywords as "(a)-(b)-", then drops the trailing dash. For ["x","y"] this gives
        // "内容：(x)-(y)"; an empty list shows the "empty" text instead.
        List<String> contents = saver.convertToList();
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isEmpty(contents)) {
            sb.append("内容为空");
        } else {
            sb.append("内容：");
            for (String text : contents) {
                sb.append("(" + text + ")").append("-");
            }
            // Only reached with at least one item, so there is always a trailing "-" to remove.
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        holder.getContentView().setText(sb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionMode) {
                    // Tapping again removes the saver, so each row's selection toggles.
                    if (!selectedSavers.contains(saver)) {
                        selectedSavers.add(saver);
                    } else {
                        selectedSavers.remove(saver);
                    }
                    // Rebinds every row so its checkbox reflects the updated selectedSavers.
                    notifyDataSetChanged();
                } else {
                    if (listener != null) {
                        listener.onItemClick(v, position, saver);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, saver);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same touch.
                return true;
            }
        });
    }

    /**
     * Resolves the stored flags with a fixed priority: isUse wins as allTime; both punish and
     * monitor give inMonitorAndPunish; then monitor alone, then punish alone; no flags give none.
     * Example: isUse false, punish true, monitor false gives inPunish. showConfirmDialog writes
     * the inverse mapping.
     */
    public static PunishMode getEffectType(DiyUninstallSaver saver) {
        PunishMode antiUninstallEffect = PunishMode.none;
        if (saver.getIsUse())
            antiUninstallEffect = PunishMode.allTime;
        else if (saver.getIsUseInPunish() && saver.getIsUseInMonitor()) {
            antiUninstallEffect = PunishMode.inMonitorAndPunish;
        } else if (saver.getIsUseInMonitor()) {
            antiUninstallEffect = PunishMode.inMonitor;
        } else if (saver.getIsUseInPunish()) {
            antiUninstallEffect = PunishMode.inPunish;
        }
        return antiUninstallEffect;
    }

    public static String getPunishLabel(DiyUninstallSaver saver) {
        String punishLabel;
        // Example: 90 gives the label for 90 seconds, -1 the smart screensaver label, and 0 reuses
        // PUNISH_NAMES[2].
        int punishType = saver.getPunishType();
        // -1：智能屏保，0：仅退出页面，其余为屏保秒数
        if (punishType == -1)
            punishLabel = "退出页面\n智能屏保";
        else if (punishType == 0)
            punishLabel = PUNISH_NAMES[2];
        else
            punishLabel = "退出页面\n屏保" + punishType + "秒";
        return punishLabel;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so there is a single view type.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Also reports the count to the listener every time RecyclerView asks, so
        // onItemCountChanged may run many times per layout pass.
        int size = savers == null ? 0 : savers.size();
        if (listener != null)
            listener.onItemCountChanged(size);
        return size;
    }

    public void setSavers(List<DiyUninstallSaver> savers) {
        // Keeps the caller's list reference instead of copying it, then redraws all rows.
        this.savers = savers;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once at creation so binding does not repeat findViewById.
     */
    public static class DiyUninstallViewHolder extends RecyclerView.ViewHolder {
        public TextView effectView;
        public TextView punishView;
        public TextView packageView;
        public TextView activityView;
        public TextView contentView;
        public TextView nameView;
        public TextView itemNumView;
        public CheckBox checkBox;
        public ImageView logoView;

        public DiyUninstallViewHolder(View itemView) {
            super(itemView);
            effectView = itemView.findViewById(R.id.diy_uninstall_check);
            punishView = itemView.findViewById(R.id.diy_uninstall_punish);
            // One arrow drawable is shared by both labels. Explicit bounds of 10dp are required
            // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing
            // without them.
            Drawable downDrawable0 = itemView.getResources().getDrawable(R.drawable.arrow_down);
            downDrawable0.setBounds(0, 0, (int) DensityUtil.dpToPx(10.0F), (int) DensityUtil.dpToPx(10.0F));
            effectView.setCompoundDrawables(null, null, downDrawable0, null);
            punishView.setCompoundDrawables(null, null, downDrawable0, null);
            nameView = itemView.findViewById(R.id.diy_uninstall_info_name);
            packageView = itemView.findViewById(R.id.diy_uninstall_info_package);
            activityView = itemView.findViewById(R.id.diy_uninstall_info_activity);
            contentView = itemView.findViewById(R.id.diy_uninstall_info_content);
            logoView = itemView.findViewById(R.id.diy_uninstall_info_logo);
            checkBox = itemView.findViewById(R.id.is_selected);
            itemNumView = itemView.findViewById(R.id.item_num);
        }

        public TextView getNameView() {
            return nameView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getPackageView() {
            return packageView;
        }

        public TextView getActivityView() {
            return activityView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getItemNumView() {
            return itemNumView;
        }

        public TextView getEffectView() {
            return effectView;
        }

        public TextView getPunishView() {
            return punishView;
        }

        public ImageView getLogoView() {
            return logoView;
        }
    }

    public final void showEffectTypeDialog(final View holderView, final DiyUninstallSaver saver) {
        // The dialog lists EFFECT_NAMES in ordinal order, so the selected index is compared
        // directly with ordinals here and in changeEffectType.
        final int originalType = getEffectType(saver).ordinal();
        int initType = originalType;
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int type = getSelectedIndex();
                // Choosing a lower ordinal than the current one needs DelaySettingUtil.canModify;
                // returning early skips both the change and super.onPositiveActionClicked.
                if (originalType > type) {
                    if (!DelaySettingUtil.canModify(holderView))
                        return;
                }
                // Switching from inPunish to inMonitor has a higher ordinal but is gated in the
                // same way.
                if (originalType == PunishMode.inPunish.ordinal() && type == PunishMode.inMonitor.ordinal()) {
                    if (!DelaySettingUtil.canModify(holderView))
                        return;
                }
                // changeEffectType repeats its own checks and may open further dialogs; super is
                // called afterwards regardless of that outcome.
                changeEffectType(holderView, saver, type, originalType);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // -1 is MATCH_PARENT, so the dialog spans the full width.
                dialog.layoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        dialogBuilder.items(EFFECT_NAMES, initType)
                .title(context.getResources().getString(R.string.diy_anti_uninstall_effect_type))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync(((AppCompatActivity) context), dialogBuilder);
    }

    public final void showPunishTypeDialog(final View holderView, final DiyUninstallSaver saver) {
        // Maps the stored value to a dialog index: -1 goes to 0 (smart), 0 goes to 2 (exit only),
        // and any other value goes to 1 (fixed seconds).
        int type = saver.getPunishType();
        int originalType0 = 0;
        if (type == -1)
            originalType0 = 0;
        else if (type == 0)
            originalType0 = 2;
        else
            originalType0 = 1;
        int originalType = originalType0;
        int initType = originalType0;
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int type = getSelectedIndex();
                // A higher index counts as a change needing canModify, but only while the rule is
                // active in some mode. A rule with all three flags off can be changed freely.
                if (originalType < type && !(!saver.getIsUse() && !saver.getIsUseInPunish() && !saver.getIsUseInMonitor())) {
                    if (!DelaySettingUtil.canModify(holderView))
                        return;
                }
                // Index 0 and index 2 are saved at once; index 1 first needs a duration from the
                // picker.
                if (type == 0) {
                    saver.setPunishType(-1);
                    saver.saveToDbAndCloud();
                    notifyDataSetChanged();
                } else if (type == 2) {
                    saver.setPunishType(0);
                    saver.saveToDbAndCloud();
                    notifyDataSetChanged();
                } else {
                    // The picker opens after this dialog's positive action. Its selection is
                    // applied later in onTimeSelected, independent of the super call below.
                    WheelViewDialogUtil.showTimePickerDialog(((BaseActivity) context), "请选择屏保时长", "防卸载屏保中会屏蔽所有操作，不能暂停、不能跳过、不能使用白名单", 0, 0, 30, new ThreeWheelPicker.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(int hour, int minute, int second) {
                            // Total seconds, e.g. 1h 2m 3s gives 3600 + 120 + 3 = 3723.
                            int delay = hour * 60 * 60 + minute * 60 + second;
                            // Shortening an existing fixed duration, e.g. from 300 to 60 seconds
                            // on an active rule, needs canModify. Switching to a fixed duration
                            // from the other modes is not checked here.
                            if (originalType == 1 && delay < saver.getPunishType() && !(!saver.getIsUse() && !saver.getIsUseInPunish() && !saver.getIsUseInMonitor())) {
                                if (!DelaySettingUtil.canModify(holderView))
                                    return;
                            }
                            saver.setPunishType(delay);
                            saver.saveToDbAndCloud();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onTimeChanged(int hour, int minute, int second) {

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                // Runs as soon as the picker is launched, not after a time is chosen.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        dialogBuilder.items(PUNISH_NAMES, initType)
                .title(context.getResources().getString(R.string.diy_anti_uninstall_punish_type))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync(((AppCompatActivity) context), dialogBuilder);
    }

    public void showConfirmDialog(DiyUninstallSaver saver, String msg, int type, int originalType) {
        // Both states are read once when the dialog is built, so the message and buttons reflect
        // that moment even if the state changes while the dialog is open.
        boolean canModify = DelaySettingUtil.canModify(null);
        boolean isPunishing = LockStateUtil.isPunishing();
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                // The note explains why the three-minute option is absent; it only applies when
                // the rule was already active.
                if (originalType != PunishMode.none.ordinal()) {
                    if (isPunishing) {
                        return msg + "\n\nPS：屏保中，不支持【开启3分钟】测试";
                    } else if (!canModify) {
                        return msg + "\n\nPS：不在可修改期内，不支持【开启3分钟】测试";
                    }
                }
                return msg;
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getNeutralText() {
                // An empty string here means no neutral button text. The three-minute option is
                // offered when the rule was off, or when editing is allowed and no screensaver is
                // running.
                if (originalType != PunishMode.none.ordinal() && isPunishing) {
                    return "";
                } else if (originalType == PunishMode.none.ordinal() || canModify) {
                    return context.getString(R.string.open_for_three_min);
                }
                return "";
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.open);
            }

            @Override
            public void onCancel() {
                // 开启3分钟后自动关闭
                if (originalType == PunishMode.none.ordinal()) {
                    // Same flag mapping as onPositive, and the inverse of getEffectType. For
                    // example, inMonitorAndPunish sets both punish and monitor and clears isUse.
                    saver.setIsUse(type == PunishMode.allTime.ordinal());
                    saver.setIsUseInPunish(type == PunishMode.inPunish.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                    saver.setIsUseInMonitor(type == PunishMode.inMonitor.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                    saver.saveToDbAndCloud();
                    notifyDataSetChanged();
                    // Replaces any reserve entry scheduled for this saver with one due 3 * 60 *
                    // 1000 = 180000 ms from now.
                    ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true);
                    ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), false, TimeUtil.now() + 3 * 60 * 1000);
                }
            }

            @Override
            public void onPositive() {
                // Applies the chosen mode for good; the flags written here make getEffectType
                // return the same type.
                saver.setIsUse(type == PunishMode.allTime.ordinal());
                saver.setIsUseInPunish(type == PunishMode.inPunish.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                saver.setIsUseInMonitor(type == PunishMode.inMonitor.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                saver.saveToDbAndCloud();
                notifyDataSetChanged();
                // Calls deleteScheduleDbReserveSetting for this saver after the permanent change,
                // with a different flag than onCancel uses.
                ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), false);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public void changeEffectType(View holderView, DiyUninstallSaver saver, int type, int originalType) {
        // Selecting the current mode is a no-op, so nothing is saved and no dialog appears.
        if (type == originalType)
            return;
        // Lowering the mode requires both canModify and no screensaver in progress; a toast
        // explains the second case.
        if (originalType > type) {
            if (!DelaySettingUtil.canModify(holderView))
                return;
            else if (LockStateUtil.isPunishing()) {
                ToastUtil.show(holderView, R.string.detail_set_set_in_punish);
                return;
            }
        }
        // Turning a rule off is saved at once without confirmation.
        if (type == PunishMode.none.ordinal()) {
            saver.setIsUse(false);
            saver.setIsUseInPunish(false);
            saver.setIsUseInMonitor(false);
            saver.saveToDbAndCloud();
            notifyDataSetChanged();
        } else if (type != PunishMode.none.ordinal() && !PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)) {
            DialogUtil.showSimpleDialog(((AppCompatActivity) context), new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return "【防卸载总开关】未开启，请先开启再设置\n\n是否现在开启?";
                }

                @Override
                public String getNeutralText() {
                    return context.getString(R.string.cancel);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }

                @Override
                public void onPositive() {
                    PreferenceUtil.putBoolean("both_tag_is_anti_uninstall", Boolean.TRUE);
                    // After the master switch is stored, a sync broadcast is sent so other
                    // components can pick up the change.
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                }
            });
        } else {
            boolean vipValid = VipManager.getInstance().isVip();
            String pkg = saver.getPackageName();
            String cls = saver.getRealClassName();
            List<String> contents = saver.convertToList();
            // 全局关键字
            if (type != PunishMode.none.ordinal() && TextUtils.equals("___uninstall_text___", pkg)) {
                // The global keyword entry needs VIP; non-VIP users get the VIP dialog and nothing
                // is saved.
                if (!vipValid) {
                    VipDialogUtil.showVipDialog((BaseActivity) context, VipDialogType.TYPE_GET_VIP, VipFeature.setting_diy_uninstall_text);
                    return;
                }
                String strContents = saver.getContentJson();
                String emptyMsg = null;
                // Empty keywords produce the strongest warning. Otherwise JSON length of at most
                // 10 or at most 3 items gives a caution; for example, three keywords always
                // trigger it.
                if (contents.size() == 0 || strContents.length() == 0)
                    emptyMsg = "关键字不能为空，否则将无法使用手机";
                else if (strContents.length() <= 10 || contents.size() <= 3)
                    emptyMsg = "关键字太少或词组太少容易引起误杀，请谨慎设置";
                String msg = "全局屏蔽关键字，可能引起:" +
                        "\n1、增加耗电和卡顿" +
                        "\n2、设置不当容易引起误伤" +
                        (emptyMsg == null ? "" : ("\n3、" + emptyMsg)) +
                        "\n\n请仔细设置关键字，充分测试，酌情使用";

                // The entry changes only if the user confirms in showConfirmDialog.
                showConfirmDialog(saver, msg, type, originalType);
                return;
            }
            // 屏蔽应用的所有页面需要会员
            else if (type != PunishMode.none.ordinal() && !vipValid && TextUtils.isEmpty(cls)) {
                // A rule with no page class covers the whole app and needs VIP.
                VipDialogUtil.showVipDialog((BaseActivity) context, VipDialogType.TYPE_GET_VIP, VipFeature.setting_diy_uninstall_all_page);
                return;
            }
            else {
                // Reads the current home launcher packages; a null result skips the launcher
                // warning.
                Set<String> desktopList = AppInfoUtil.getHomePackages(GetAwayApplication.getContext());
                // 提醒不能设置桌面的防卸载
                if (type != PunishMode.none.ordinal() && contents.size() <= 2 && desktopList != null && desktopList.contains(pkg)) {
                    // Applies to launcher apps with at most two keywords, including none at all.
                    String msg = "桌面应用，关键字少于2个，很容易误触发防卸载\n\n确定要开启吗？";
                    showConfirmDialog(saver, msg, type, originalType);
                    return;
                }
                // 不能屏蔽【手机控】
                else if (type != PunishMode.none.ordinal() && TextUtils.equals(pkg, context.getPackageName())) {
                    // The app's own package is refused, and all three flags are cleared even if
                    // they were set before.
                    ToastUtil.show("不能用防卸载屏蔽【手机控】的页面！");
                    saver.setIsUse(false);
                    saver.setIsUseInPunish(false);
                    saver.setIsUseInMonitor(false);
                    saver.saveToDbAndCloud();
                    notifyDataSetChanged();
                    return;
                }
            }
            // Reached for every accepted case not handled above; the confirm dialog applies the
            // type.
            String msg = "请仔细检查防卸载设置，否则很容易误触发防卸载\n\n确定要开启吗？";
            showConfirmDialog(saver, msg, type, originalType);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so later selection changes show up in the caller's
     * reference.
     */
    public List<DiyUninstallSaver> getSelectedSavers() {
        return selectedSavers;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Selection is cleared only on entering the mode, so callers can still read the choices
        // after leaving it.
        if (selectionMode)
            selectedSavers.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Callbacks from rows to the host; getStatusText and onItemCountChanged are also used while
     * binding and counting, not only on user input.
     */
    public interface ItemActionListener {
        public void onItemClick(View view, int position, DiyUninstallSaver saver);

        public void onItemLongClick(View view, int position, DiyUninstallSaver saver);

        /**
         * Its result is shown as the row's number text followed by a dot.
         */
        public int getStatusText(DiyUninstallSaver saver);

        /**
         * Called from getItemCount with the current size, possibly repeatedly with an unchanged
         * value.
         */
        public void onItemCountChanged(int size);
    }
}
