/*
 * Lists the user's self-made anti-uninstall rules and lets the user add, rename, edit, search,
 * bulk-change and delete them. Every change goes through a saver's saveToDbAndCloud or
 * deleteFromDbAndCloud, after which the screen either calls reloadSavers to re-read and re-sort
 * everything or patches its lists and notifies the adapter. Three lists are in play: savers holds
 * all rules in sorted order, while filteredSavers and the adapter share the result of the current
 * search. Edits and deletions first pass the delay-setting check, and most also refuse to run
 * during a punishment. Selection mode is kept in step in both the adapter and the toolbar menu
 * through setSelectMode.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogUtil;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import app.core.PunishMode;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import app.core.VipManager;
import app.core.AppInfoUtil;
import com.pl.getaway.util.AccessibilityUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.LockStateUtil;
import app.core.CollectionUtils;
import common.AppPickerLauncher;
import app.core.ToastUtil;
import app.core.Callback2;
import app.core.AppDataRefresher;
import common.PinyinConverter;
import common.ValueCallback;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import app.core.ResultCallback3;

public class DiyUninstallListActivity extends BaseActivity {
    /**
     * Built once in initView; hidden in favour of the empty view when the list has no rows.
     */
    public SwipeMenuRecyclerView recyclerView;
    public DiyUninstallAdapter adapter;
    public FloatingActionButton addButton;
    /**
     * Stays null until emptyStub is first inflated; code that shows or hides it checks for null
     * first.
     */
    public View emptyLayout;
    public ViewStub emptyStub;
    /**
     * Every stored rule, sorted by reloadSavers; searches read from it but never change it.
     */
    public List<DiyUninstallSaver> savers;
    public Toolbar toolbar;
    /**
     * Both this and selectAllItem are assigned only inside the SDK check in onCreateOptionsMenu.
     */
    public MenuItem selectionItem;
    public MenuItem selectAllItem;
    public MenuItem helpItem;
    public OpenSwitchHintCard hintCard;
    /**
     * The list last handed to the adapter, so "select all" works on the rows the current search
     * shows.
     */
    public List<DiyUninstallSaver> filteredSavers;
    /**
     * The item count from the previous onItemCountChanged call; -1 until the first call.
     */
    public int lastEventType = -1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DiyUninstallListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Bridges adapter events back to the activity: row taps, long presses, the number shown on
     * each row, and switching between list and empty view.
     */
    public DiyUninstallAdapter.ItemActionListener adapterListener = new DiyUninstallAdapter.ItemActionListener() {
        @Override
        public void onItemClick(View v, int position, DiyUninstallSaver saver) {
            // Tells showItemMenu whether this is the last row of savers, so it can lift the popup
            // higher.
            showItemMenu(v, saver, position == (savers.size()) - 1);
        }

        @Override
        public void onItemLongClick(View v, int position, DiyUninstallSaver saver) {
            // A long press only starts selection mode and selects the pressed row; while already
            // selecting it does nothing.
            if (!adapter.isSelectionMode()) {
                adapter.setSelectionMode(true);
                setSelectMode(true);
                adapter.getSelectedSavers().add(saver);
            }
        }

        @Override
        public int getStatusText(DiyUninstallSaver saver) {
            // Gives each row a 1-based position within the full sorted list, not the filtered one.
            // A saver missing from savers gets 0, since indexOf returns -1.
            if (savers == null) {
                return 0;
            }
            return savers.indexOf(saver) + 1;
        }

        @Override
        public void onItemCountChanged(int position) {
            // The argument is treated as the new item count: 0 means the list became empty.
            if (position == 0) {
                // Showing the empty view waits 100 ms, and the run re-checks the count, so a list
                // that fills again in that gap stays visible.
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() != 0) return;
                        // The stub can be inflated only once, so it is inflated on the first empty
                        // state and the view is reused afterwards.
                        if (emptyLayout == null) {
                            emptyStub.inflate();
                            emptyLayout = findViewById(R.id.situation_empty_layout);
                            emptyLayout.setPadding(0, (int) DensityUtil.dpToPx(100), 0, 0);
                            TextView emptyMsg = findViewById(R.id.empty_msg);
                            emptyMsg.setPadding(0, (int) DensityUtil.dpToPx(100), 0, 0);
                            emptyMsg.setText(
                                    "添加新设置，彻底防卸载！\n\n" +
                                            "增强自制力，不做手机控！"
                            );
                        }
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setVisibility(View.GONE);
                    }
                }, 100);
            } else {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                // Any non-zero count hides the empty view and brings the list back.
                recyclerView.setVisibility(View.VISIBLE);
                // 上一次为空列表时整体刷新
                if (lastEventType == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Remembered so the next call can tell it is leaving the empty state.
            lastEventType = position;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_diy_uninstall_list);
        Intent intent = getIntent();
        // Reads the extra but keeps no result.
        intent.getLongExtra("punish_white_list_create_id", -1L);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("自助防卸载页面");
        initView();
        // 检查监控权限
        if (!MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())) {
            // Offers a shortcut to the accessibility settings when the service is off; the screen
            // still opens either way.
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return "自助防卸载需要开启【辅助服务】权限";
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.go_to_set);
                }

                @Override
                public void onPositive() {
                    AccessibilityUtil.openSettings(toolbar, AccessibilityUtil.getSettingsIntent());
                }
            });
        }
        boolean oldAntiUninstall = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        if (!oldAntiUninstall) {
            PreferenceUtil.putBoolean("both_tag_is_anti_uninstall", false);
        }
        // Runs before the options menu exists, so its setSelectMode call returns early because
        // helpItem is still null.
        reloadSavers();
    }

    /**
     * Sets up the list with a vertical layout and dividers, attaches adapterListener, and wires
     * the add button to a popup with three ways to add a rule.
     */
    public final void initView() {
        emptyStub = findViewById(R.id.empty_stub);
        hintCard = findViewById(R.id.open_switch_hint_card);
        recyclerView = findViewById(R.id.punish_white_list_group);
        recyclerView.setPadding(0, (int) DensityUtil.dpToPx(16), 0, (int) DensityUtil.dpToPx(32));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.situation_list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new DiyUninstallAdapter(this);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        addButton = findViewById(R.id.group_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.diy_uninstall_fab_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.add_filter_page) {
                            addFilterPage(null);
                        } else if (id == R.id.add_filter_text) {
                            editTextFilter(null);
                        } else if (id == R.id.add_filter_page_preset) {
                            // Preset rules come back through addPresetSavers rather than being
                            // saved by the helper.
                            DiyPresetUninstallHelper.showPresetDialog(DiyUninstallListActivity.this, this::addPresetSavers);
                        }
                        return true;
                    }

                    // Checks the limit on the whole batch: for example, 2 presets plus 2 existing
                    // rows makes 4, which is over 3, so a non-VIP user saves none of them.
                    private void addPresetSavers(List<DiyUninstallSaver> list) {
                        // Compares against adapter.getItemCount, which counts the rows currently
                        // shown.
                        if (list.size() + adapter.getItemCount() > 3 && !VipManager.getInstance().isVip()) {
                            VipDialogUtil.show(DiyUninstallListActivity.this, VipDialogUtil.DialogType.TYPE_GET_VIP, VipDialogUtil.Feature.setting_diy_uninstall_unlimited);
                            return;
                        }
                        for (DiyUninstallSaver it : list) {
                            it.saveToDbAndCloud();
                        }
                        // Reloading re-sorts the list by name so the new presets fall into place.
                        reloadSavers();
                        adapter.notifyDataSetChanged();
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Builds a popup whose entries depend on the rule kind: text rules also get "edit content",
     * while page rules can only be renamed or deleted.
     */
    public void showItemMenu(View view, DiyUninstallSaver saver, boolean isLastItem) {
        String[] menuNames;
        int[] menuIcons;
        int[] menuIds;

        // The package name "___uninstall_text___" marks a keyword rule, as saveTextFilter sets it.
        if (TextUtils.equals("___uninstall_text___", saver.getPackageName())) {
            menuNames = new String[]{"编辑名字", "编辑内容", "删除本条"};
            menuIds = new int[]{R.id.uninstall_menu_name, R.id.uninstall_menu_edit, R.id.uninstall_menu_delete};
            menuIcons = new int[]{R.drawable.ic_edit, R.drawable.ic_edit, R.drawable.ic_delete};
        } else {
            menuNames = new String[]{"编辑名字", "删除本条"};
            menuIds = new int[]{R.id.uninstall_menu_name, R.id.uninstall_menu_delete};
            menuIcons = new int[]{R.drawable.ic_edit, R.drawable.ic_delete};
        }
        PopupWindow popupWindow = BaseSituationSettingCard.createMenuPopup(this, menuNames, menuIcons, menuIds,
                integer -> handleItemAction(view, saver, integer));

        // The popup opens a quarter of the row's width in from the left. With a 200 px tall row it
        // rises 100 px, or 160 px for the last row.
        int xOffset = view.getMeasuredWidth() / 4;
        int yOffset;
        if (isLastItem) {
            yOffset = -view.getMeasuredHeight() * 4 / 5;
        } else {
            yOffset = -view.getMeasuredHeight() / 2;
        }
        popupWindow.showAsDropDown(view, xOffset, yOffset);
    }

    /**
     * Maps the popup's item ids to rename, edit content or delete; deletion goes through
     * deleteSavers with a one-item list, so it gets the same checks and confirmation.
     */
    public void handleMenuAction(View view, DiyUninstallSaver saver, int itemId) {
        switch (itemId) {
            case R.id.uninstall_menu_name:
                renameSaver(saver);
                break;
            case R.id.uninstall_menu_edit:
                editTextFilter(saver);
                break;
            case R.id.uninstall_menu_delete:
                deleteSavers(CollectionUtils.asList(saver));
                break;
        }
    }

    private void handleItemAction(View view, DiyUninstallSaver saver, Integer integer) {
        handleMenuAction(view, saver, integer);
    }

    /**
     * Turns the input into a space-split phrase list stored as JSON on the saver, creating a new
     * unnamed saver when saver is null.
     */
    private void saveTextFilter(DiyUninstallSaver saver, String result) {
        List<String> contents = StringUtil.split(result, " ");
        // An empty input is rejected with a toast and nothing is saved.
        if (contents.size() == 0 || result.length() == 0) {
            ToastUtil.show("关键字不能为空，否则将无法使用手机");
            return;
        }
        // Short input only triggers a warning and is still saved. For example, "ab cd" has 5
        // characters and 2 phrases, so it warns and saves.
        if (result.length() < 10 || contents.size() < 3) {
            ToastUtil.showWithDuration("关键字太少或词组太少容易引起误杀，请谨慎设置", Toast.LENGTH_LONG);
        }
        if (saver == null) {
            saver = new DiyUninstallSaver();
            saver.setName("");
        }
        // Overwrites package and class even when editing an existing rule, turning it into a text
        // rule; an edited rule keeps the name the user gave it.
        saver.setPackageName("___uninstall_text___");
        saver.setRealClassName("");
        saver.setContentJson(JSON.toJSONString(contents));
        saver.saveToDbAndCloud();
        // Adding only when absent keeps an edited rule from appearing twice; a new rule goes to
        // the end unsorted until the next reload.
        if (!savers.contains(saver)) {
            savers.add(saver);
        }
        if (!filteredSavers.contains(saver)) {
            filteredSavers.add(saver);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Gates the keyword editor, then opens a text input pre-filled with the rule's phrases joined
     * by spaces, and hands the result to saveTextFilter.
     */
    private void showTextFilterDialog(DiyUninstallSaver saver) {
        // 编辑已有条目时需先通过延迟设置检查
        if (saver != null && !DelaySettingUtil.checkCanModify(toolbar)) {
            // Only edits of an existing rule need the delay-setting check; new rules skip it.
            return;
        }
        if (LockStateUtil.isInPunish()) {
            ToastUtil.show(toolbar, R.string.detail_set_set_in_punish);
            return;
        }
        // Keyword rules need VIP for both adding and editing.
        if (!VipManager.getInstance().isVip()) {
            VipDialogUtil.show(DiyUninstallListActivity.this, VipDialogUtil.DialogType.TYPE_GET_VIP, VipDialogUtil.Feature.setting_diy_uninstall_text);
            return;
        }
        final String contents = saver != null ?
                StringUtil.join(" ", saver.convertToList()) :
                "";
        DialogUtil.showTextInputDialog(this,
                "输入要屏蔽的文字，以空格分隔词组\n" +
                        "当页面出现所有词组时，触发防卸载",
                contents, 200, new ResultCallback3<String>() {
                    @Override
                    public void onResult(String result) {
                        saveTextFilter(saver, result);
                    }
                });
    }

    /**
     * Either opens the keyword editor at once or first shows a notice about battery use and lag;
     * confirming the notice stores the flag and then opens the editor.
     */
    public final void editTextFilter(DiyUninstallSaver saver) {
        Callback2 showDialog = () -> showTextFilterDialog(saver);
        // When the flag has never been stored it reads as true, so the notice appears only if the
        // flag is stored as false.
        Boolean shown = PreferenceUtil.getBoolean("had_show_add_filter_text_hint", true);
        if (shown) {
            showDialog.call();
        } else {
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return "本功能通过辅助服务抓取页面上的文字，有可能引起手机耗电、卡顿。\n\n建议优先尝试使用【屏蔽特定页面】功能！";
                }

                @Override
                public String getTitle() {
                    return "全局屏蔽关键字";
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }

                @Override
                public void onPositive() {
                    PreferenceUtil.putBoolean("had_show_add_filter_text_hint", true);

                    showDialog.call();
                }
            });
        }
    }

    /**
     * Used for single deletes from the row menu and for bulk deletes from selection mode; nothing
     * is removed until the user confirms.
     */
    public final void deleteSavers(final List<DiyUninstallSaver> list) {
        if (!DelaySettingUtil.checkCanModify(toolbar)) {
            return;
        }
        if (LockStateUtil.isInPunish()) {
            ToastUtil.show(toolbar, R.string.detail_set_set_in_punish);
            return;
        }
        DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getMessage() {
                // Shows the single-item message only for exactly one rule; any other count,
                // including zero, gets the multi-item message.
                if (CollectionUtils.size(list) == 1) {
                    return getString(R.string.detail_set_delete_msg);
                } else {
                    return getString(R.string.detail_set_delete_multy_set_msg);
                }
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public void onPositive() {
                for (DiyUninstallSaver saver : list) {
                    saver.deleteFromDbAndCloud();
                }
                // Reloading rebuilds every list from storage and also leaves selection mode.
                reloadSavers();
            }
        });
    }

    /**
     * Starts the app/page picker to add a page rule, after the punishment check and the free-user
     * limit; the saver argument is not read.
     */
    public final void addFilterPage(DiyUninstallSaver saver) {
        if (LockStateUtil.isInPunish()) {
            ToastUtil.show(toolbar, R.string.detail_set_set_in_punish);
            return;
        }
        // Free users may hold at most 3 rows, counted from what the adapter currently shows.
        if (adapter.getItemCount() >= 3 && !VipManager.getInstance().isVip()) {
            VipDialogUtil.show(DiyUninstallListActivity.this, VipDialogUtil.DialogType.TYPE_GET_VIP, VipDialogUtil.Feature.setting_diy_uninstall_unlimited);
            return;
        }
        // The picked page is not handled here; onRestart reloads the list when this screen returns
        // to the front.
        AppPickerLauncher.launch(this);
    }

    /**
     * Renames a rule in place and saves it; the list is refreshed but not re-sorted until the next
     * reload.
     */
    public final void renameSaver(DiyUninstallSaver saver) {
        DialogUtil.showTextInputDialog(this, "请输入名字：", saver.getName(), 14, new ResultCallback3<String>() {
            @Override
            public void onResult(String result) {
                saver.setName(result);
                saver.saveToDbAndCloud();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Back first leaves selection mode and consumes the event; returning false lets the base
        // activity handle it normally.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            setSelectMode(false);
            return true;
        }
        return false;
    }

    /**
     * Inflates the shared menu, wires the search box to filterSavers, and sets up the bulk-action,
     * help and select items. It ends with setSelectMode(false), the first call that finds the menu
     * items present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.monitor_black_activity_menu, menu);

        // Always true on current API levels, so the search branch runs and the menu item fields
        // get assigned.
        if (Build.VERSION.SDK_INT >= 11) {
            // Associate searchable configuration with the SearchView
            SearchManager searchManager = (SearchManager) SystemServiceUtil.getSystemService(this, Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.ab_search).getActionView();
            SearchView.SearchAutoComplete textView = searchView.findViewById(com.tianmu.R.id.search_src_text);
            selectAllItem = menu.findItem(R.id.select_all);
            selectionItem = menu.findItem(R.id.setSelection);
            textView.setTextColor(getResources().getColor(R.color.primary_text));
            searchView.setQueryHint("Search");
            searchView.setIconifiedByDefault(false);
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke using the full query text rather than the changed
                    // part.
                    filterSavers(searchView.getQuery().toString());
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search shows the full list again.
                    filterSavers("");
                    return false;
                }
            });
            View searchPlate = searchView.findViewById(com.tianmu.R.id.search_mag_icon);
            BaseActivity.tintDrawable(this, ((ImageView) searchPlate).getDrawable());
            View closeBtn = searchView.findViewById(com.tianmu.R.id.search_close_btn);
            BaseActivity.tintDrawable(this, ((ImageView) closeBtn).getDrawable());

        } else {
            MenuItem typeItem = menu.findItem(R.id.ab_search);
            typeItem.setVisible(false);
        }

        selectionItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogUtil.showSingleChoiceDialog(DiyUninstallListActivity.this, new DialogUtil.SingleChoiceCallback() {
                    @Override
                    public String getTitle() {
                        return "要对这些条目做什么操作";
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public CharSequence[] getItems() {
                        return new CharSequence[]{
                                "设置生效范围",
                                "设置触发效果",
                                "删除"
                        };
                    }

                    @Override
                    public int getSelectedIndex() {
                        return 0;
                    }

                    @Override
                    public void onItemChecked(int position, boolean isChecked) {

                    }

                    @Override
                    public boolean validateSelection(int position) {
                        // The order of the bulk actions matches getItems: 0 sets where the rule
                        // applies, 1 sets the trigger effect, 2 deletes.
                        if (position == 2) {
                            deleteSavers(adapter.getSelectedSavers());
                        } else if (position == 1) {
                            showPunishTypeDialog();
                        } else if (position == 0) {
                            showEffectTypeDialog();
                        }
                        return true;
                    }
                });
                return true;
            }
        });

        // Shows a static guide explaining the three rule kinds and when screen-saver or monitor
        // mode makes rules active.
        helpItem = menu.findItem(R.id.action_help);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GuideUtil.showGuideDialog(DiyUninstallListActivity.this, "【屏蔽特定页面】：对指定APP的指定页面判断关键字，当该页面出现这些关键字时，触发防卸载（建议优先使用本项）\n\n【屏蔽APP所有页面】：对指定APP的所有页面判断关键字，当该页面出现这些关键字时，触发防卸载（建议优先使用本项）\n\n【全局屏蔽关键字】：当打开的任何页面中出现这些关键字时，触发防卸载，可能引起耗电和卡顿，慎用\n\nPS：若选择在【屏保时】生效，则在番茄工作、睡眠、和监督的屏保中，防卸载会生效，包括暂停屏保的时候；\n\n若选择在【监督时】生效，则在监督任务有效期中，防卸载会生效，包括玩机时间和屏保时间，以及暂停屏保的时候；");
                return true;
            }
        });
        MenuItem typeItem = menu.findItem(R.id.show_all_apps);
        typeItem.setVisible(false);
        // Puts the menu into normal mode now that helpItem and the select items exist.
        setSelectMode(false);

        BaseActivity.tintToolbar(this, toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a new shown list from savers; a rule is added at most once because each match leaves
     * the checks for that rule.
     */
    public final void filterSavers(String query) {
        List<DiyUninstallSaver> filtered = new ArrayList<>();
        // An empty or null query shows everything in sorted order.
        if (TextUtils.isEmpty(query)) {
            filtered.addAll(savers);
        } else {
            query = query.toLowerCase();
            for (DiyUninstallSaver saver : savers) {
                // Only page rules are matched against the app label and package name, since
                // keyword rules carry the marker instead of a package.
                if (!TextUtils.equals("___uninstall_text___", saver.getPackageName())) {
                    String appName = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), saver.getPackageName());
                    if (appName.toLowerCase().contains(query)) {
                        filtered.add(saver);
                        continue;
                    }
                    if (saver.getPackageName().toLowerCase().contains(query)) {
                        filtered.add(saver);
                        continue;
                    }
                }
                // Name and class name are checked for both kinds, each lowercased, so "QQ" and
                // "qq" both match "qq".
                if (!TextUtils.isEmpty(saver.getName()) && saver.getName().toLowerCase().contains(query)) {
                    filtered.add(saver);
                    continue;
                }
                if (!TextUtils.isEmpty(saver.getRealClassName()) && saver.getRealClassName().toLowerCase().contains(query)) {
                    filtered.add(saver);
                    continue;
                }
                // Finally matches any single stored phrase; a rule with no phrases is skipped.
                List<String> contents = saver.convertToList();
                if (CollectionUtils.isEmpty(contents)) {
                    continue;
                }
                for (String content : contents) {
                    if (content.toLowerCase().contains(query)) {
                        filtered.add(saver);
                        break;
                    }
                }
            }
        }
        // The same copy becomes both filteredSavers and the adapter's data.
        ArrayList<DiyUninstallSaver> shown = new ArrayList<>(filtered);
        filteredSavers = shown;
        adapter.setSavers(shown);
        updateEmptyState();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloading here picks up rules saved while another screen, such as the picker, was in
        // front.
        reloadSavers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Updates the permission hint card every time the screen becomes visible.
        hintCard.setSwitchDatas(OpenSwitchHintCard.getUninstallSwitch());
    }

    /**
     * Re-reads every rule from storage, sorts them, resets filteredSavers and the adapter to the
     * full list, and leaves selection mode. Any active search text is no longer applied
     * afterwards.
     */
    public void reloadSavers() {
        AppDataRefresher.refresh();
        savers = new ArrayList<>();
        final List<DiyUninstallSaver> punishWhiteListSavers = DiyUninstallSaver.getAllDiyUninstallSaver();
        // 按名字拼音排序，没有名字的排在后面
        Collections.sort(punishWhiteListSavers, new Comparator<DiyUninstallSaver>() {
            // Named rules sort by their pinyin in ascending order and come before unnamed ones;
            // two unnamed rules compare equal, so their stored order is kept.
            @Override
            public int compare(DiyUninstallSaver o1, DiyUninstallSaver o2) {
                String name1 = o1.getName();
                String name2 = o2.getName();
                if (!TextUtils.isEmpty(name1)) {
                    if (!TextUtils.isEmpty(name2)) {
                        String pinyin1 = PinyinConverter.getInstance().toPinyin(name1);
                        String pinyin2 = PinyinConverter.getInstance().toPinyin(name2);
                        return pinyin1.compareTo(pinyin2);
                    } else {
                        String pinyin1 = PinyinConverter.getInstance().toPinyin(name1);
                        String pinyin2 = "";
                        return -pinyin1.compareTo(pinyin2);
                    }
                } else {
                    if (!TextUtils.isEmpty(name2)) {
                        String pinyin1 = "";
                        String pinyin2 = PinyinConverter.getInstance().toPinyin(name2);
                        return -pinyin1.compareTo(pinyin2);
                    } else {
                        return 0;
                    }
                }
            }
        });
        savers.addAll(punishWhiteListSavers);
        // A copy is used so that later changes to the shown list do not change savers.
        ArrayList<DiyUninstallSaver> shown = new ArrayList<>(savers);
        filteredSavers = shown;
        adapter.setSavers(shown);
        adapter.setSelectionMode(false);
        setSelectMode(false);
        updateEmptyState();
    }

    /**
     * Only hides the empty view when rows exist. Showing it is left to onItemCountChanged, which
     * the adapter drives.
     */
    public final void updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One menu item serves two roles: in normal mode it enters selection mode, and in selection
     * mode it toggles select-all. The separate bulk-action item shows only while selecting.
     */
    public final void setSelectMode(boolean open) {
        // Returns early until both the data and the menu exist, which makes calls from
        // reloadSavers during onCreate harmless.
        if (savers == null || helpItem == null) {
            return;
        }
        if (open) {
            helpItem.setVisible(false);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectAllItem.setIcon(R.drawable.select_all);
            selectAllItem.setTitle(R.string.select_all);
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (savers == null) return false;
                    // If every shown rule is already selected, a press clears them; otherwise it
                    // adds the missing ones. For example, with 3 shown and 2 selected it selects
                    // the third.
                    boolean selectedAll = true;
                    for (DiyUninstallSaver saver : filteredSavers) {
                        if (!adapter.getSelectedSavers().contains(saver)) {
                            selectedAll = false;
                        }
                    }
                    for (DiyUninstallSaver saver : filteredSavers) {
                        if (selectedAll) {
                            // Only shown rules are touched, so selections hidden by the search
                            // stay as they were.
                            adapter.getSelectedSavers().remove(saver);
                        } else if (!adapter.getSelectedSavers().contains(saver)) {
                            adapter.getSelectedSavers().add(saver);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });

        } else {
            helpItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(false);
            selectAllItem.setIcon(R.drawable.select_mode);
            selectAllItem.setTitle(R.string.select_mode);

            // Entering selection mode here selects nothing; rows are picked afterwards.
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (adapter != null) {
                        adapter.setSelectionMode(true);
                        setSelectMode(true);
                    }
                    return true;
                }
            });
        }
        BaseActivity.tintToolbar(this, toolbar);
    }

    /**
     * Lists the punishment choices for the selected rules, with their count in the title;
     * PunishTypeDialogBuilder applies the choice.
     */
    public final void showPunishTypeDialog() {
        final List<DiyUninstallSaver> selectedSavers = adapter.getSelectedSavers();
        SimpleDialog.Builder builder = new PunishTypeDialogBuilder(this, R.style.SimpleDialogLight, selectedSavers);
        builder.items(DiyUninstallAdapter.PUNISH_NAMES, -1)
                .title(getResources().getString(R.string.diy_anti_uninstall_multy_selected_punish_type, "" + selectedSavers.size()))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));

        DialogUtil.showBuilderDialog(builder, this);
    }

    /**
     * Lets the user pick when the selected rules apply, then asks for a second confirmation before
     * changing every selected rule at once.
     */
    public final void showEffectTypeDialog() {
        final List<DiyUninstallSaver> q = adapter.getSelectedSavers();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            final DiyUninstallListActivity activity = DiyUninstallListActivity.this;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // The chosen index is read before the confirmation dialog opens and is used when
                // it is confirmed.
                int type = getSelectedIndex();
                if (!DelaySettingUtil.checkCanModify(activity.toolbar)) {
                    return;
                }
                if (LockStateUtil.isInPunish()) {
                    ToastUtil.show(activity.toolbar, R.string.detail_set_set_in_punish);
                    return;
                }
                DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getMessage() {
                        return "一次修改多条设置，很容易导致设置出错，导致误触发，请再三确认！！！\n\n确认要修改吗？";
                    }

                    @Override
                    public String getTitle() {
                        return "确定要修改这些设置吗？";
                    }

                    @Override
                    public String getNegativeText() {
                        return DiyUninstallListActivity.this.getString(R.string.cancel);
                    }

                    @Override
                    public String getPositiveText() {
                        return DiyUninstallListActivity.this.getString(R.string.confirm);
                    }

                    @Override
                    public void onPositive() {
                        for (DiyUninstallSaver saver : q) {
                            // The index is compared to PunishMode ordinals: only allTime turns on
                            // isUse, inMonitorAndPunish turns on both the punishment and the
                            // monitor flags, and any other index clears all three.
                            saver.setIsUse(type == PunishMode.allTime.ordinal());
                            saver.setIsUseInPunish(type == PunishMode.inPunish.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                            saver.setIsUseInMonitor(type == PunishMode.inMonitor.ordinal() || type == PunishMode.inMonitorAndPunish.ordinal());
                            saver.saveToDbAndCloud();
                            // Each changed rule also drops its scheduled reserve setting, and one
                            // notification for the whole batch follows the loop.
                            ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true);
                        }
                        ReserveSettingSaver.sendScheduleReserveSettingNotify();
                        // Leaves selection mode only after the changes are saved.
                        setSelectMode(false);
                        adapter.setSelectionMode(false);
                        adapter.notifyDataSetChanged();
                    }
                });
                super.onPositiveActionClicked(dialog);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(-1, -2);
            }
        };

        builder.items(DiyUninstallAdapter.EFFECT_NAMES, -1)
                .title(getResources().getString(R.string.diy_anti_uninstall_multy_selected_effect_type, "" + q.size()))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));

        DialogUtil.showBuilderDialog(builder, this);
    }
}
