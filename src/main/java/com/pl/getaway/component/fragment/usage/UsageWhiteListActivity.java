/*
 * Lets the user choose the apps in the usage white list, on top of AppSelectActivity, which
 * supplies the item lists and adapter used here. The preselection is the stored list, plus the
 * default list while the both_tag_usage_white_list preference is absent. Changes stay in memory
 * until the user backs out and confirms a dialog. Saving is allowed on a new install or with the
 * usage_exclude_app privilege, warns first when an unfinished self-discipline challenge exists,
 * and otherwise leads to the purchase dialog. A menu item resets the selection to the defaults.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppSelectActivity;
import app.core.AppInfoUtil;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageWhiteListActivity extends AppSelectActivity {

    @Override
    public List<String> getPresetPackages() {
        // Defaults are merged only while the preference key is absent; as the result is a set, a
        // package in both lists appears once.
        final Set<String> presets = UsageWhiteListSaver.getLocalUsageWhiteList();
        if (!PreferenceUtil.contains("both_tag_usage_white_list")) {
            presets.addAll(UsageWhiteListSaver.getDefaultUsageWhiteList());
        }
        return new ArrayList<>(presets);
    }

    @Nullable
    @Override
    public String getCategoryKey() {
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();
        GuideUtil.showGuideDialog(this, getString(R.string.usage_white_list_hint) + getString(R.string.usage_white_list_hint_suffix));
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UsageWhiteListActivity.class);
        context.startActivity(intent);
    }

    public void saveWhiteList() {
        // Before the app list has loaded there is nothing to save, and the stored list is left
        // untouched.
        if (selectedItems == null)
            return;

        // Package names go into a set, so an app selected twice is stored once.
        HashSet<String> pkgSet = new HashSet<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            String pkg = selectedItems.get(i).info.packageName;
            pkgSet.add(pkg);
        }
        UsageWhiteListSaver.saveUsageWhiteList(pkgSet);
        // The broadcast is sent only after saveUsageWhiteList returns.
        sendBroadcast(new Intent("getawayusage_white_list_update"));
    }

    public final void showSaveConfirmDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public Dialog dialog;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
                // Cancelling leaves without saving, discarding the selection made on this screen.
                UsageWhiteListActivity.this.finish();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                // Without a new install or the privilege, only the purchase dialog is shown;
                // nothing is saved and the screen stays open with its selection.
                boolean isNewInstall = TimeRangeUtil.isNewInstall();
                boolean canUsePrivilege = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_exclude_app);
                if (isNewInstall || canUsePrivilege) {
                    SelfDisciplineChallengeConfig currentConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
                    // A challenge counts as running when a current config exists and is not
                    // finished; null means none.
                    boolean hasSelfDisciplineChallenge = currentConfig != null && !currentConfig.isFinish();
                    if (hasSelfDisciplineChallenge) {
                        DialogUtil.showSimpleDialogFromActivity(UsageWhiteListActivity.this, new DialogUtil.EmptyDialogCallback() {

                            @Override
                            public String getPositiveText() {
                                return GetAwayApplication.getInstance().getString(R.string.usage_white_list_continue_save);
                            }

                            @Override
                            public String getNegativeText() {
                                return UsageWhiteListActivity.this.getString(R.string.modified);
                            }

                            @Override
                            public String getTitle() {
                                return UsageWhiteListActivity.this.getString(R.string.attention_title);
                            }

                            @Override
                            public String getMessage() {
                                return GetAwayApplication.getInstance().getString(R.string.usage_white_list_challenge_warning);
                            }

                            @Override
                            public void onNegative() {
                                // In this warning, saving is wired to the negative button,
                                // labelled with R.string.modified; onPositive is not overridden
                                // here.
                                UsageWhiteListActivity.this.saveWhiteList();
                                // Shown only when the new install, not the privilege, allowed the
                                // save.
                                if (isNewInstall && !canUsePrivilege)
                                    ToastUtil.show(R.string.new_install_free_modify);
                                UsageWhiteListActivity.this.finish();
                            }
                        });
                    } else {
                        UsageWhiteListActivity.this.saveWhiteList();
                        UsageWhiteListActivity.this.finish();
                        if (isNewInstall && !canUsePrivilege)
                            ToastUtil.show(R.string.new_install_free_modify);
                    }
                } else {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(UsageWhiteListActivity.this), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_exclude_app);
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // Keeps the built dialog and stretches it to full width, with height wrapping its
                // content.
                this.dialog = dialog;
                this.dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder
                .message(GetAwayApplication.getInstance().getString(R.string.usage_white_list_confirm_save));
        builder
                .positiveAction(GetAwayApplication.getInstance().getString(R.string.usage_white_list_save_and_exit))
                .negativeAction(getString(R.string.cancel_and_back))
                .neutralAction(getString(R.string.modified));
        DialogFragment fragment = DialogFragmentHelper.newInstance(builder);
        // A throwable from show, such as after the activity state is saved, is printed and
        // swallowed, leaving the screen open with no dialog.
        try {
            fragment.show(getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Until the list has loaded, back leaves normally; after that every back press goes
        // through the save dialog instead of finishing.
        if (selectedItems == null) {
            super.onBackPressed();
            return;
        }
        showSaveConfirmDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.stastics_white_list);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem help = menu.findItem(R.id.action_help);
        // The help item from the base menu is hidden on this screen.
        help.setVisible(false);
        menu.findItem(R.id.set_to_default).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reset is refused until the lists are loaded, while selectedItems is still null.
                if (selectedItems == null) {
                    SnackbarUtil.show(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                final Set<String> pkgs = UsageWhiteListSaver.getDefaultUsageWhiteList();
                // Matches each item's selected flag to the default list and keeps selectedItems in
                // step; the contains checks stop double adds and removals of absent items. Nothing
                // is saved here, only through the back-press dialog.
                for (AppListAdapter.AppEntry item1 : allItems) {
                    if (pkgs.contains(item1.info.packageName)) {
                        item1.selected = true;
                        if (!selectedItems.contains(item1))
                            selectedItems.add(item1);
                    } else {
                        item1.selected = false;
                        if (selectedItems.contains(item1))
                            selectedItems.remove(item1);
                    }
                }
                // The full and the selectable lists are both re-sorted after the flags change,
                // then the adapter and the total text are refreshed.
                sortItems(allItems);
                sortItems(selectableItems);
                adapter.notifyDataSetChanged();
                updateTotalText();
                SnackbarUtil.show(toolbar, R.string.reset_done);
                return true;
            }
        });
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public void onDestroy() {
        // Garbage collection is scheduled before the base teardown runs.
        AppInfoUtil.scheduleGc();
        super.onDestroy();
    }
}
