/*
 * Builds the dialog that explains how notification filtering applies to one app, from the activity
 * and the ForbiddenConnectAppInfo passed at construction. onBuildDone looks up the views of the
 * inflated content and shows the app as a one-item grid. It then fills two rows: a forbid-connect
 * text and a clickable supervision row. The app's advancedSetting chooses the texts and the click
 * target: none leads to the punish whitelist editor, an individual setting to a conflict dialog
 * for the matching monitor item, and a group setting to the blacklist of the running punish
 * situation. The whitelist and group paths query the enclosing view's AIDL link and report missing
 * state with a toast.
 */
package com.pl.getaway.view;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.monitorlist.SelectedListAdapter;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DialogUtil;

import app.core.MonitorManager;
import app.core.AppMonitorItem;
import app.core.PunishHandlerManager;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class FilterNoticeStatusView$4 extends SimpleDialog.Builder {
    public final FilterNoticeStatusView statusView;
    /**
     * Assigned in onBuildDone and null before it; the app icon listener reaches recyclerView
     * through this builder to find the root for its bubble.
     */
    public RecyclerView recyclerView;
    public LinearLayout forbidConnectLayout;
    public CheckBox checkBox;
    public TextView forbidConnectText;
    public LinearLayout individualLayout;
    public TextView individualText;
    /**
     * Set once at construction; the hint and icon listeners also read the activity through this
     * builder.
     */
    public final BaseActivity val$activity;
    public final ForbiddenConnectAppInfo val$info;

    public FilterNoticeStatusView$4(final FilterNoticeStatusView statusView, BaseActivity baseActivity, ForbiddenConnectAppInfo forbiddenConnectAppInfo) {
        this.statusView = statusView;
        this.val$activity = baseActivity;
        this.val$info = forbiddenConnectAppInfo;
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onPositiveActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNegativeActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onBuildDone(final Dialog dialog) {
        // Full width with no content margin, so the grid and rows reach the dialog's edges.
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        TextView title = (TextView) dialog.findViewById(R.id.advance_black_title);
        title.setText(R.string.filter_notice_status);

        this.recyclerView = (RecyclerView) dialog.findViewById(R.id.apps_to_set);
        // Five columns as in the main status view, although only one item is ever added here.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.val$activity, 5));
        SelectedListAdapter infoAdapter = new SelectedListAdapter(this.val$activity);
        infoAdapter.setClickListener(new FilterNoticeStatusView$4$AppActionListener(this));
        List<ApplicationInfoWrap> wraps = new ArrayList<>();
        // The wrap carries a fresh ApplicationInfo with only packageName set; every other field
        // keeps its default, so the adapter has only the package name to work from.
        ApplicationInfoWrap wrap = new ApplicationInfoWrap();
        wrap.applicationInfo = new ApplicationInfo();
        wrap.applicationInfo.packageName = this.val$info.packageName;
        wraps.add(wrap);
        infoAdapter.setItems(wraps);
        this.recyclerView.setAdapter(infoAdapter);

        dialog.findViewById(R.id.hint_button).setOnClickListener(new FilterNoticeStatusView$4$HintClickListener(this));

        this.forbidConnectLayout = (LinearLayout) dialog.findViewById(R.id.forbiddon_connect_layout);
        this.checkBox = (CheckBox) dialog.findViewById(R.id.forbiddon_connect_cb);
        this.forbidConnectText = (TextView) dialog.findViewById(R.id.forbiddon_connect_tv);
        this.individualLayout = (LinearLayout) dialog.findViewById(R.id.is_individual_layout);
        this.individualText = (TextView) dialog.findViewById(R.id.is_individual);

        // The forbid-connect row is shown on every path; only its text changes below.
        this.forbidConnectLayout.setVisibility(View.VISIBLE);

        // A null advanced setting sends the row to the whitelist path, and the forbid-connect text
        // is then the info's own description.
        if(this.val$info.advancedSetting != null){
            MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = this.val$info.advancedSetting;
            if(advancedBlackSetting.individual){
                this.individualText.setText(R.string.filter_notice_independent_supervision);
                this.individualLayout.setOnClickListener(view -> onIndividualClick(advancedBlackSetting, val$activity, view));
                // Text priority: following usage restrictions wins, then simple mode, and
                // otherwise the plain ban text.
                if(advancedBlackSetting.effect_in_filter_notice_follow_forbidden)
                    this.forbidConnectText.setText(R.string.filter_notice_follow_usage_restrictions);
                else if(FilterNoticeGlobalSettingCard.isSimpleMode())
                    this.forbidConnectText.setText(R.string.filter_notice_ban_notification_simple_mode);
                else
                    this.forbidConnectText.setText(R.string.filter_notice_ban_notification);
            }else{
                this.individualText.setText(R.string.filter_notice_supervision_group);
                this.individualLayout.setOnClickListener(view -> onGroupClick(val$activity, view));

                // Same priority as the individual branch, except that the simple-mode test here
                // calls isSimpleModeActive instead of isSimpleMode.
                if(advancedBlackSetting.effect_in_filter_notice_follow_forbidden)
                    this.forbidConnectText.setText(R.string.filter_notice_follow_usage_restrictions);
                else if(FilterNoticeGlobalSettingCard.isSimpleModeActive())
                    this.forbidConnectText.setText(R.string.filter_notice_ban_notification_simple_mode);
                else
                    this.forbidConnectText.setText(R.string.filter_notice_ban_notification);
            }

        }else{
            this.individualText.setText(R.string.filter_notice_whitelist);
            this.individualLayout.setOnClickListener(view -> onWhitelistClick(val$activity, view));
            this.forbidConnectText.setText(this.val$info.description);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Looks up the id of the punish whitelist in use. The id stays -1 if the AIDL link is not yet
     * connected, if the remote call throws, or if the service itself returns -1, and each of these
     * ends in a toast. A valid id opens the whitelist editor with a close-page key built from the
     * same id.
     */
    private void onWhitelistClick(BaseActivity activity, View view) {
        long xStamp = -1L;
        try {
            if(FilterNoticeStatusView.getAidl(statusView) != null)
                xStamp = FilterNoticeStatusView.getAidl(statusView).getCurrentPunishWhiteListSaverId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(xStamp == - 1L){
            ToastUtil.show(R.string.filter_notice_status_view_no_lock_running);
            return;
        }
        PunishWhiteListActivity.launchWhiteListEditor(activity, xStamp, false,
                PunishWhiteListGroupActivity.buildClosePageKey(xStamp));
    }
    /**
     * Finds the running punish situation's id and opens the monitor blacklist of every handler
     * whose saver has that id. Example: if the service reports 7 and two handlers hold savers with
     * id 7, two blacklist screens are started; with no match nothing opens and no toast is shown.
     */
    private void onGroupClick(BaseActivity activity, View view) {
        long xStamp = -1L;
        try {
            if(FilterNoticeStatusView.getAidl(statusView) != null)
                xStamp = FilterNoticeStatusView.getAidl(statusView).getCurrentPunishSituationId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(xStamp == -1L){
            ToastUtil.show(R.string.filter_notice_no_supervision_task);
            return;
        }
        for (PunishSituationHandler punishSituationHandler : PunishHandlerManager.getInstance().getHandlersCopy()) {
            // The handler saver is cast to PunishHandlerSaver, and a null saver is skipped rather
            // than compared.
            PunishHandlerSaver saver = (PunishHandlerSaver)punishSituationHandler.getHandlerSaver();
            if(saver != null && saver.getId() == xStamp){
                MonitorBlackListActivity.start(activity, punishSituationHandler.getMonitorBlackListSaverId(), false);
            }
        }
    }
    /**
     * Shows the conflict dialog for each monitor item whose advanced setting equals the given one,
     * compared with equals rather than identity; with no match the tap does nothing. It is static
     * and works only from its arguments and MonitorManager.
     */
    public static void onIndividualClick(MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting, BaseActivity activity, View view) {
        for (AppMonitorItem appMonitorItem : MonitorManager.getInstance().getItems()) {
            if (advancedBlackSetting.equals(appMonitorItem.getAdvancedBlackSetting())) {
                DialogUtil.showDialogAsync(activity, AppMonitorSimpleModeSituationSettingCard.createConflictDialog(activity, activity.getString(R.string.app_monitor_effective_independent_app_monitor), appMonitorItem));
            }
        }
    }
}
