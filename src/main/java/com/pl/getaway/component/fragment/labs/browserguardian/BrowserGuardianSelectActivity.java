/*
 * Lets the user choose which browser packages count as allowed, starting from the stored allow
 * list. BaseSelectAppActivity builds the list through the overridden hooks and keeps both the
 * saved and the current selection. Pressing back asks whether to save. Saving compares the two
 * selections, then checks punish state, delay rules and feature unlock. Only then does it write
 * the set, refresh the settings JSON and broadcast a refresh.
 */
package com.pl.getaway.component.fragment.labs.browserguardian;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.usage.BaseSelectAppActivity;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppInfoUtil;
import app.core.BrowserGuardianAllowList;
import com.pl.getaway.util.PunishStateUtil;
import common.SelectionChangeUtil;
import app.core.SettingManager;
import app.core.SnackbarUtil;
import app.core.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picker for allowed browsers. Only packages from AppInfoUtil.getWhitelistPackages() are
 * listed, and the chosen set is saved through BrowserGuardianAllowList.
 */
public class BrowserGuardianSelectActivity extends BaseSelectAppActivity {
    /**
     * Holds the whitelist packages that isListable accepts, not the saved allow list; it is filled
     * in onCreate.
     */
    public Set<String> allowedPackages = new HashSet<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BrowserGuardianSelectActivity.class));
    }

    @Override
    public boolean shouldListAllApps() {
        return false;
    }

    @Override
    public boolean isForceIncluded(ApplicationInfo info) {
        return true;
    }

    @Override
    public @Nullable String getCloseConditionTargetKey() {
        // Same key as BrowserGuardianSettingFragment.getCloseConditionKey. saveAndExit checks it
        // for conflicts with the punish state.
        return "close_condition:switch:both_tag_browser_guardian_switch";
    }

    /**
     * Returns null, so no category key is used for this picker.
     */
    @Override
    public String getCategoryKey() {
        return null;
    }

    @Override
    public List<String> getSelectedPackages() {
        // Returns a new list copied from the stored set, so later changes to the selection do not
        // alter the stored set directly.
        return new ArrayList<>(BrowserGuardianAllowList.getAllowedPackages());
    }

    @Override
    public boolean isListable(ApplicationInfo info) {
        // Only whitelist packages pass; every other installed app is left out of the list.
        return allowedPackages.contains(info.packageName);
    }

    /**
     * A null list yields an empty set, so a missing selection and an empty one compare equal in
     * saveAndExit. Duplicates collapse and order is dropped, so [b, a, a] and [a, b] give the same
     * set.
     */
    public final Set<String> collectPackageNames(@Nullable List<AppListAdapter.AppEntry> entries) {
        Set<String> packages = new HashSet<>();
        if (entries == null) {
            return packages;
        }
        for (AppListAdapter.AppEntry appEntry : entries) {
            packages.add(appEntry.info.packageName);
        }
        return packages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowedPackages.addAll(AppInfoUtil.getWhitelistPackages());
        getSupportActionBar().setTitle(R.string.browser_guardian_select_title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the help, reset-to-default and show-all items from the inherited menu;
        // hideMenuItem skips any item the menu lacks.
        hideMenuItem(menu, R.id.action_help);
        hideMenuItem(menu, R.id.set_to_default);
        hideMenuItem(menu, R.id.show_all_apps);
        return true;
    }

    public final void hideMenuItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // With no current selection, back leaves directly. Otherwise the dialog appears even when
        // nothing changed, and choosing save then just finishes.
        if (selectedApps == null) {
            super.onBackPressed();
            return;
        }
        showUnsavedDialog();
    }

    /**
     * Positive runs saveAndExit, which keeps the activity open if any check fails; negative
     * finishes without saving. The dialog is stretched to full width. A failure to show it is
     * caught and printed, and the activity stays open.
     */
    public final void showUnsavedDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
                BrowserGuardianSelectActivity.this.finish();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                super.onPositiveActionClicked(dialogFragment);
                saveSelection(BrowserGuardianSelectActivity.this);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(getString(R.string.browser_guardian_confirm_save_allowed_browsers))
                .positiveAction(getString(R.string.browser_guardian_save_and_exit))
                .negativeAction(getString(R.string.cancel_and_back))
                .title(getString(R.string.modified));
        androidx.fragment.app.DialogFragment fragment = DialogFragmentHelper.newInstance(builder);
        try {
            fragment.show(getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void saveSelection(BrowserGuardianSelectActivity activity) {
        activity.saveAndExit();
    }

    /**
     * Example: saved {a, b} and current {b, a} are equal sets, so it finishes without writing.
     * With saved {a} and current {a, c}, once SelectionChangeUtil reports a change, a punish
     * conflict shows a snackbar and stays, a failed delay check returns, and a locked feature
     * shows the purchase dialog and stays. It saves and finishes only when all checks pass.
     */
    public final void saveAndExit() {
        Set<String> savedPackages = collectPackageNames(savedSelectedApps);
        Set<String> currentPackages = collectPackageNames(selectedApps);
        if (savedPackages.equals(currentPackages)) {
            finish();
            return;
        }
        if (SelectionChangeUtil.isChanged(savedPackages, currentPackages)) {
            if (SelectionChangeUtil.conflictsWithPunish(savedPackages,
                    currentPackages,
                    getCloseConditionTargetKey(),
                    PunishStateUtil.getPunishState())) {
                SnackbarUtil.showSnackbar(toolbar, R.string.detail_set_set_in_punish);
                return;
            }
            if (!DelaySettingUtil.checkModifyWithOptions(toolbar, this::getCloseConditionTargetKey)) {
                return;
            }
        }
        // This check also runs when the sets differ but SelectionChangeUtil reports no change, so
        // every write needs the feature unlocked.
        if (!SettingManager.getInstance().isFeatureUnlocked(VipDialogHelper.VipFunction.setting_browser_guardian)) {
            com.pl.getaway.component.Activity.vip.VipDialogHelper.showPurchaseDialog(this,
                    VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_browser_guardian);
            return;
        }
        saveAllowedBrowsers();
        finish();
    }

    /**
     * Stores the current selection first, then refreshes the saved settings JSON and broadcasts,
     * so the broadcast goes out only after the new list is stored.
     */
    public void saveAllowedBrowsers() {
        Set<String> currentPackages = collectPackageNames(selectedApps);
        BrowserGuardianAllowList.setAllowedPackages(currentPackages);
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        sendBroadcast(new Intent("getawayrefresh_browser_guardian_setting_broadcast"));
    }
}
