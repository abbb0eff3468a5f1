/*
 * Runs the floating-view settings page. Each switch or dialog writes its choice to PreferenceUtil
 * and, once the user has clicked a control, also to the FloatViewSaver singleton, then schedules a
 * debounced preview refresh through FloatViewController. initViews caches the bound views and
 * attaches listeners, loadSettings then pushes stored values into them, and the isUserModified
 * flag separates those programmatic loads from user clicks. Several switches constrain each other:
 * touchable forces stick on, stick off forces touchable off, and remain-expanded and
 * show-when-nearly-punish uncheck each other. The preview runs between onResume and onPause,
 * FloatViewSaver is saved in onDestroy, and static helpers map PunishMode values to dialog rows
 * and reset or query the stored keys.
 */
package com.pl.getaway.component.Activity.settingfloat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.FloatViewSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.PunishMode;
import app.core.FloatViewController;
import app.core.AppState;
import app.core.PreferenceUtil;
import core.SettingFloatViewBinding;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

import java.io.File;

public class SettingFloatViewActivity extends BaseActivity {

    public SettingFloatViewBinding binding;
    public SwitchTextView showTypeSwitch, touchableSwitch, longClickActionSwitch, stickSwitch, remainExpandedSwitch, alwaysExpandedSwitch, showWhenNearlyPunishSwitch;
    public SwitchTextView easyModeSwitch;
    public View firstCommonView, secondCommonView, thirdCommonView, normalModeView;
    public Toolbar toolbar;
    // 当前是否是直接修改的
    public boolean isUserModified = false;
    // 当前页面是否需要检查锁屏权限
    public boolean requestedLockPermission = false;
    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the activity. refreshFloatViewDelayed is its only user here, which is why clearing every
     * callback on it there affects nothing else.
     */
    public Handler handler = new Handler();
    public static final int[] FLOAT_VIEW_ICONS = {R.drawable.eye_open, R.drawable.eye_close,
            R.drawable.bigbang_float_view_3, R.drawable.bigbang_float_view_4,
            R.drawable.bigbang_float_view_5, R.drawable.bigbang_float_view_6,
            R.drawable.bigbang_float_view_7, R.drawable.bigbang_float_view_8,
            R.drawable.bigbang_float_view_9, R.drawable.bigbang_float_view_10,
            R.drawable.bigbang_float_view_11,R.drawable.bigbang_float_view_12};

    /**
     * The label order must follow the declaration order of PunishMode. refreshShowTypeText and the
     * show-type dialog index this array by the position indexOfEffectType returns, and
     * effectTypeAt turns a picked row back into a constant by that same position. It is built at
     * class load from the application instance, so GetAwayApplication must already exist when this
     * class is first touched.
     */
    public static final String[] SHOW_EFFECT_NAMES = {
            GetAwayApplication.getInstance().getString(R.string.setting_float_view_activity_not_show_float),
            GetAwayApplication.getInstance().getString(R.string.setting_float_view_activity_show_in_lock),
            GetAwayApplication.getInstance().getString(R.string.setting_float_view_activity_show_in_monitor),
            GetAwayApplication.getInstance().getString(R.string.setting_float_view_activity_show_in_monitor_and_lock),
            GetAwayApplication.getInstance().getString(R.string.setting_float_view_activity_always_show)};// 不显示 锁定时显示 监控时显示 监控和锁定时显示 一直显示

    /**
     * An absolute path inside the app's internal files directory, computed once at class load from
     * the application instance, like the label array.
     */
    public static String FLOAT_VIEW_HIDE_IMAGE_PATH = GetAwayApplication.getInstance().getFilesDir() + File.separator + "floatview_hide.png";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingFloatViewBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        StatusBarUtil.applyStatusBar(
            this,
                (ViewGroup)getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        // 标题放到Toolbar上
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_floatview_title);

        // initViews must come before loadSettings, because loadSettings reads the switch fields
        // that initViews assigns from the binding.
        initViews();
        loadSettings();
        // 根据设置检查一次
        checkOverlayPermission();
        // Clears the should_recover_default_setting_float flag every time this page is created.
        PreferenceUtil.putBoolean("should_recover_default_setting_float", false);
    }

    /**
     * Copies stored preferences into the switches and text rows. When a key is absent, every
     * switch defaults to off except easy mode and center view, which default to on. It never sets
     * isUserModified, so until the user clicks a control, the listeners that check that flag skip
     * FloatViewSaver and the refresh broadcast.
     */
    public final void loadSettings() {
        boolean stick = PreferenceUtil.getBoolean("floatview_is_stick", false);
        boolean touchable = PreferenceUtil.getBoolean("floatview_is_touchable", false);
        touchableSwitch.setChecked(touchable);
        stickSwitch.setChecked(stick);
        remainExpandedSwitch.setChecked(PreferenceUtil.getBoolean("float_is_remain_expanded", false));
        alwaysExpandedSwitch.setChecked(PreferenceUtil.getBoolean("float_is_always_expanded", false));
        // The always-expanded row is shown only while remain-expanded is on, the same rule the
        // remain-expanded listener applies on each change.
        alwaysExpandedSwitch.setVisibility(remainExpandedSwitch.isChecked() ? View.VISIBLE : View.GONE);
        showWhenNearlyPunishSwitch.setChecked(PreferenceUtil.getBoolean("float_is_show_when_nearly_punish", false));
        easyModeSwitch.setChecked(PreferenceUtil.getBoolean("floatview_easy_mode", true));
        binding.centerViewSwitch.setChecked(PreferenceUtil.getBoolean("floatview_easy_mode_with_center_view", true));
        refreshLongClickActionText();
        refreshShowTypeText();
        // Schedules a preview with the loaded values. The reset dialog relies on this after it
        // clears the keys and reloads.
        refreshFloatViewDelayed();
    }

    // 检查悬浮窗权限，有需要就引导用户
    public final void checkOverlayPermission() {
        if (!AppState.needsOverlayPermission(this))
            return;
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {

            @Override
            public String getMessage() {
                return getString(R.string.punish_float_request);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.strick_mode_action);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }


            @Override
            public void onPositive() {
                super.onPositive();
                // Opens the overlay-permission guide, using the toolbar as the anchor view.
                SettingGuideHelper.openSettingFromView(toolbar, SettingGuideHelper.getOverlayGuide());
            }
        });
    }

    /**
     * Caches the binding's views into the public fields and attaches every click and change
     * listener. It also runs again after either reset action in the reset dialog, which reassigns
     * the same fields and listeners.
     */
    public final void initViews() {
        stickSwitch = binding.stickSwitch;
        touchableSwitch = binding.touchableSwitch;
        longClickActionSwitch = binding.longClickActionSwitch;
        remainExpandedSwitch = binding.remainExpandedSwitch;
        alwaysExpandedSwitch = binding.alwaysExpandedSwitch;
        showWhenNearlyPunishSwitch = binding.showWhenNearlyPunishSwitch;
        showTypeSwitch = binding.showTypeSwitch;
        easyModeSwitch = binding.easyModeSwitch;
        firstCommonView = binding.firstCommonView;
        secondCommonView = binding.secondCommonView;
        thirdCommonView = binding.thirdCommonView;
        normalModeView = binding.normalModeView;
        // The show-type row opens a choice dialog instead of toggling a boolean.
        showTypeSwitch.setOnClickListener(view -> onShowTypeClick(view));

        bindSwitch(easyModeSwitch, "floatview_easy_mode");
        bindSwitch(binding.centerViewSwitch, "floatview_easy_mode_with_center_view");
        bindSwitch(stickSwitch, "floatview_is_stick");
        bindSwitch(touchableSwitch, "floatview_is_touchable");
        bindSwitch(remainExpandedSwitch, "float_is_remain_expanded");
        bindSwitch(alwaysExpandedSwitch, "float_is_always_expanded");
        bindSwitch(showWhenNearlyPunishSwitch, "float_is_show_when_nearly_punish");
        remainExpandedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果设置了常驻，那么就加上常驻标志
                PreferenceUtil.putBoolean("float_is_remain_expanded", isChecked);
                alwaysExpandedSwitch.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // 常驻和接近惩罚只能选一个
                if (isChecked) {
                    // Only checking remain-expanded clears show-when-nearly-punish. Unchecking it
                    // leaves the other switch as it is, so both can end up off, but the code never
                    // leaves both on.
                    showWhenNearlyPunishSwitch.setChecked(false);
                }
                // The preference above is written on every change, but FloatViewSaver, the refresh
                // broadcast and the preview run only after a user click has set isUserModified.
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("float_is_remain_expanded", isChecked);
                    sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                    refreshFloatViewDelayed();
                }
            }
        });
        showWhenNearlyPunishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("float_is_show_when_nearly_punish", isChecked);
                // 常驻和接近惩罚只能选一个
                if (isChecked) {
                    remainExpandedSwitch.setChecked(false);
                }
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("float_is_show_when_nearly_punish", isChecked);
                    sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                    refreshFloatViewDelayed();
                }
            }
        });
        // 可以点击的同时一定要停靠
        touchableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBoolean("floatview_is_touchable", b);
                if (b) {
                    // Touchable requires stick. All five long-click flags are stored as false, so
                    // refreshLongClickActionText falls through to the no-action text. The
                    // open-float-setting flag is now stored as false, so its true default no
                    // longer applies.
                    stickSwitch.setChecked(true);
                    PreferenceUtil.putBoolean("floatview_long_click_lock_screen", false);
                    PreferenceUtil.putBoolean("floatview_long_click_open_pomo", false);
                    PreferenceUtil.putBoolean("floatview_long_click_start_positive_pomo", false);
                    PreferenceUtil.putBoolean("floatview_long_click_open_setting", false);
                    PreferenceUtil.putBoolean("floatview_long_click_open_float_setting", false);
                    refreshLongClickActionText();
                }
                // The touchable, stick, easy-mode and center-view listeners schedule a preview but
                // send no refresh broadcast, unlike the expansion and nearly-punish listeners.
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("floatview_is_touchable", b);
                    refreshFloatViewDelayed();
                }

            }
        });
        // 一直展开
        alwaysExpandedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBoolean("float_is_always_expanded", b);
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("float_is_always_expanded", b);
                    sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                    refreshFloatViewDelayed();
                }
            }
        });

        // 停靠
        stickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBoolean("floatview_is_stick", b);
                if (!b) {
                    // This is the reverse of the touchable rule: turning stick off also turns
                    // touchable off, so touchable is never left on without stick.
                    touchableSwitch.setChecked(false);
                }
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("floatview_is_stick", b);
                    refreshFloatViewDelayed();
                }
            }
        });
        longClickActionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLongClickActionDialog();
            }
        });
        easyModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBoolean("floatview_easy_mode", b);
                // Visibility follows every change, including values set by loadSettings, not only
                // user clicks.
                updateEasyModeVisibility(b);
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("floatview_easy_mode", b);
                    refreshFloatViewDelayed();
                }
            }
        });
        binding.centerViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBoolean("floatview_easy_mode_with_center_view", b);
                if (isUserModified) {
                    FloatViewSaver.getInstance().setValue("floatview_easy_mode_with_center_view", b);
                    refreshFloatViewDelayed();
                }
            }
        });
        // Applies the visibility for the switch's current state once during setup, before
        // loadSettings sets the stored value.
        updateEasyModeVisibility(easyModeSwitch.isChecked());
        binding.resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPositive clears only this page's keys. onCancel clears this page plus the keys
                // of the expand, expand-UI and hide setting pages. Each path then rebuilds the
                // views and shows its own toast.
                DialogUtil.showSimpleDialogFromActivity(SettingFloatViewActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getMessage() {
                        return getString(R.string.setting_float_view_activity_reset_this_page_msg);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.reset_to_default_setting);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.setting_float_view_activity_reset_this_page_positive);
                    }

                    @Override
                    public String getNeutralText() {
                        return getString(R.string.setting_float_view_activity_reset_all_neutral);
                    }

                    @Override
                    public void onPositive() {
                        resetSettings();
                        // Re-running initViews and loadSettings pulls the now-absent keys back
                        // through their defaults, so the switches show the default state.
                        // loadSettings then schedules a preview.
                        initViews();
                        loadSettings();
                        ToastUtil.showToast(R.string.setting_float_view_activity_this_page_reset);
                    }

                    @Override
                    public void onCancel() {
                        resetSettings();
                        // These static resets of the sibling activities need no instance, so they
                        // can run from this dialog.
                        SettingFloatViewInExpandActivity.resetSettings();
                        SettingFloatViewInExpandUIActivity.clearSavedPreferences();
                        SettingFloatViewInHideActivity.resetSettings();
                        initViews();
                        loadSettings();
                        ToastUtil.showToast(R.string.setting_float_view_activity_all_reset);
                    }
                });
            }
        });
        binding.hideSettingEntry.setOnClickListener(view1 -> onHideSettingClick(view1));
        binding.expandUiSettingEntry.setOnClickListener(view1 -> onExpandUiSettingClick(view1));
        binding.expandSettingEntry.setOnClickListener(view1 -> onExpandSettingClick(view1));
    }

    private void onShowTypeClick(View view) {
        // The flag is set before the dialog opens, so saveShowEffectType in its positive action
        // also writes to FloatViewSaver.
        isUserModified = true;
        showEffectTypeDialog();
    }

    private void onExpandSettingClick(View view) {
        openActivity(SettingFloatViewInExpandActivity.class);
    }

    private void onExpandUiSettingClick(View view) {
        openActivity(SettingFloatViewInExpandUIActivity.class);
    }

    private void onHideSettingClick(View view) {
        openActivity(SettingFloatViewInHideActivity.class);
    }


    /**
     * The flags are checked in a fixed priority: lock screen, then pomo, positive pomo, main page
     * and float-setting page. If several are true, the first one wins. With no keys stored, only
     * floatSetting defaults to true, so the text reads as opening the float-setting page.
     */
    public final void refreshLongClickActionText() {
        boolean lockScreen = PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false);
        boolean pomo = PreferenceUtil.getBoolean("floatview_long_click_open_pomo", false);
        boolean positivePomo = PreferenceUtil.getBoolean("floatview_long_click_start_positive_pomo", false);
        boolean setting = PreferenceUtil.getBoolean("floatview_long_click_open_setting", false);
        boolean floatSetting = PreferenceUtil.getBoolean("floatview_long_click_open_float_setting", true);
        if (lockScreen) {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_lock_screen);
        } else if (pomo) {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_open_fast_pomo_page);
        } else if (positivePomo) {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_start_positive_pomo);
        } else if (setting) {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_open_main_page);
        } else if (floatSetting) {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_open_float_setting_page);
        } else {
            binding.longClickActionText.setText(R.string.setting_float_view_activity_no_action);
        }
    }


    /**
     * An index outside the enum's range, for example -1, falls back to inMonitorAndPunish instead
     * of throwing.
     */
    public static PunishMode effectTypeAt(int index) {
        PunishMode[] effectTypes = PunishMode.values();
        if (index >= 0 && index < effectTypes.length)
            return effectTypes[index];
        return PunishMode.inMonitorAndPunish;
    }

    /**
     * This is a linear search by identity. A constant not found, including a null argument,
     * returns 3, which is the position of the fourth label (the monitor-and-lock one) in
     * SHOW_EFFECT_NAMES.
     */
    public static int indexOfEffectType(PunishMode t) {
        PunishMode[] effectTypes = PunishMode.values();
        for (int i = 0; i < effectTypes.length; i++) {
            if (effectTypes[i] == t)
                return i;
        }
        return 3;
    }

    public final void refreshShowTypeText() {
        // An absent key yields inMonitorAndPunish. A stored string that names no PunishMode
        // constant makes valueOf throw IllegalArgumentException.
        binding.showTypeText.setText(SHOW_EFFECT_NAMES[indexOfEffectType(PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name())))]);
    }

    /**
     * The preference is always written. FloatViewSaver receives the same enum name only after a
     * user click has set isUserModified.
     */
    public void saveShowEffectType(PunishMode showEffectType) {
        PreferenceUtil.putString("both_tag_float_view_show_effect_type", showEffectType.name());
        if (isUserModified)
            FloatViewSaver.getInstance().setValue("both_tag_float_view_show_effect_type", showEffectType.name());
    }

    /**
     * In easy mode, touchable, stick, show type, the normal-mode view and the nearly-punish switch
     * are hidden, and the center-view switch is shown. With easy mode off, the opposite holds. The
     * three common views are shown in both cases.
     */
    public final void updateEasyModeVisibility(boolean isChecked) {
        int goneOrVisible = isChecked ? View.GONE : View.VISIBLE;
        int nearlyPunishVisible = !isChecked ? View.VISIBLE : View.GONE;
        binding.touchableSwitch.setVisibility(goneOrVisible);
        binding.stickSwitch.setVisibility(goneOrVisible);
        binding.centerViewSwitch.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        firstCommonView.setVisibility(View.VISIBLE);
        secondCommonView.setVisibility(View.VISIBLE);
        thirdCommonView.setVisibility(View.VISIBLE);
        showWhenNearlyPunishSwitch.setVisibility(nearlyPunishVisible);
        showTypeSwitch.setVisibility(goneOrVisible);
        normalModeView.setVisibility(goneOrVisible);
    }

    /**
     * Uses the same key string for the preference and for FloatViewSaver, so a key must be valid
     * in both stores.
     */
    public final void bindSwitch(SwitchTextView sw, String key) {
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserModified = true;
                // The flag is set before toggling, so the change listener triggered by this toggle
                // already sees a user edit.
                sw.setChecked(!sw.isChecked());
            }
        });
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Programmatic changes, such as those from loadSettings, return here without
                // writing, broadcasting or refreshing.
                if (!isUserModified)
                    return;
                PreferenceUtil.putBoolean(key, b);
                sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                refreshFloatViewDelayed();
                FloatViewSaver.getInstance().setValue(key, b);
            }
        });
    }

    /**
     * This debounces refreshes. Every pending callback on this handler is dropped first, so
     * several changes within 100 ms cause a single preview refresh.
     */
    public final void refreshFloatViewDelayed() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatViewController.getInstance().startPreview();
            }
        }, 100);
    }

    public final void showEffectTypeDialog() {
        // The preselected row comes from the stored mode, through the same lookup and fallback
        // that refreshShowTypeText uses.
        int selected = indexOfEffectType(PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name())));
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(final DialogFragmentHelper dialogFragmentHelper) {
                int i = getSelectedIndex();
                // The selected row is turned back into a PunishMode by enum position, so the rows
                // and the enum must stay in the same order.
                PunishMode showEffectType = effectTypeAt(i);
                saveShowEffectType(showEffectType);
                refreshShowTypeText();
                // The overlay request appears only when the chosen mode shows the view at all and
                // AppState reports that permission is still needed.
                if (showEffectType != PunishMode.none && AppState.needsOverlayPermission(SettingFloatViewActivity.this))
                    showOverlayPermissionDialog();
                refreshFloatViewDelayed();
                // The parent handler runs only after the choice is saved and the preview is
                // scheduled.
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        };
        builder
                .items(SHOW_EFFECT_NAMES, selected)
                .title(getResources().getString(R.string.set_float_view_show))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);

    }

    /**
     * Asks for the same overlay permission as checkOverlayPermission, but builds a SimpleDialog
     * itself and shows it through DialogFragmentHelper on the support fragment manager.
     */
    public final void showOverlayPermissionDialog() {
        SimpleDialog.Builder simpleDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                // 申请悬浮窗
                SettingGuideHelper.openSettingFromView(toolbar, SettingGuideHelper.getOverlayGuide());
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        };
        String text = getString(R.string.punish_float_request);
        simpleDialogBuilder
                .message(text)
                .positiveAction(getString(R.string.strick_mode_action))
                .negativeAction(getString(R.string.cancel));
        DialogFragmentHelper.newInstance(simpleDialogBuilder).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending FloatViewSaver values collected during this page's edits are saved in the
        // background when the activity is destroyed.
        FloatViewSaver.getInstance().saveInBackgroundNew();
        // Marks the learn_to_use_modify_float guide step through LearnToUseGuide when the page is
        // left.
        LearnToUseGuide.completeCanGetKey("learn_to_use_modify_float");
    }

    @Override
    public void onPause() {
        // The preview is stopped before the superclass pause, and it is restarted in onResume, so
        // it runs only while this page is in the foreground.
        FloatViewController.getInstance().stopPreview();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatViewController.getInstance().startPreview();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows a warning only after the long-press dialog opened the permission guide in this
        // activity instance, when lock screen is still the stored action but AppState still
        // reports neither accessibility nor admin as active.
        if (requestedLockPermission && !AppState.isAccessibilityOrAdminActive(this) && PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false)) {
            ToastUtil.showToast(R.string.close_screen_when_press_recent_task_failed_toast);
        }
    }

    /**
     * Removes keys instead of writing values, so every getter falls back to its own default. It
     * also clears the stored view positions and floatview_icon_show_diff_color, which this page
     * does not display.
     */
    public static void resetSettings() {
        PreferenceUtil.remove("float_view_land_x");
        PreferenceUtil.remove("float_view_land_Y");
        PreferenceUtil.remove("float_view_port_x");
        PreferenceUtil.remove("float_view_port_y");
        PreferenceUtil.remove("both_tag_float_view_show_effect_type");
        PreferenceUtil.remove("float_is_show_when_nearly_punish");
        PreferenceUtil.remove("float_is_remain_expanded");
        PreferenceUtil.remove("float_is_always_expanded");
        PreferenceUtil.remove("floatview_easy_mode");
        PreferenceUtil.remove("floatview_easy_mode_with_center_view");
        PreferenceUtil.remove("floatview_is_stick");
        PreferenceUtil.remove("floatview_is_touchable");
        PreferenceUtil.remove("floatview_long_click_lock_screen");
        PreferenceUtil.remove("floatview_long_click_open_pomo");
        PreferenceUtil.remove("floatview_long_click_start_positive_pomo");
        PreferenceUtil.remove("floatview_long_click_open_setting");
        PreferenceUtil.remove("floatview_long_click_open_float_setting");
        PreferenceUtil.remove("floatview_icon_show_diff_color");
    }

    // 长按动作
    public void showLongClickActionDialog() {
        // The item order fixes the index mapping: 0 no action, 1 lock screen, 2 pomo page, 3
        // positive pomo, 4 main page and 5 float-setting page. The preselection below and
        // validateSelection both depend on this order.
        CharSequence[] items = new CharSequence[]{
                getString(R.string.setting_float_view_activity_no_action),
                getString(R.string.setting_float_view_activity_lock_screen_with_permission),
                getString(R.string.setting_float_view_activity_open_fast_pomo_page),
                getString(R.string.setting_float_view_activity_start_positive_pomo),
                getString(R.string.setting_float_view_activity_open_main_page),
                getString(R.string.setting_float_view_activity_open_float_setting_page)
        };
        boolean lockScreen = PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false);
        boolean pomo = PreferenceUtil.getBoolean("floatview_long_click_open_pomo", false);
        boolean positivePomo = PreferenceUtil.getBoolean("floatview_long_click_start_positive_pomo", false);
        boolean setting = PreferenceUtil.getBoolean("floatview_long_click_open_setting", false);
        boolean floatSetting = PreferenceUtil.getBoolean("floatview_long_click_open_float_setting", true);
        // Preselection uses the same priority as refreshLongClickActionText. Row 0 is reached only
        // when every flag is false, including an explicitly stored false for the float-setting
        // action.
        int selected = 0;
        if (lockScreen) {
            selected = 1;
        } else if (pomo) {
            selected = 2;
        } else if (positivePomo) {
            selected = 3;
        } else if (setting) {
            selected = 4;
        } else if (floatSetting) {
            selected = 5;
        }
        final int finalSelected = selected;
        DialogUtil.showSingleChoiceDialog(this, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int getSelectedIndex() {
                return finalSelected;
            }

            @Override
            public String getTitle() {
                return getString(R.string.setting_float_view_activity_long_click_action_title);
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
                super.onPositive();
            }

            @Override
            public boolean validateSelection(int index) {
                // Every call starts with all flags false, so index 0 stores all five as false, and
                // any other index stores exactly one as true.
                boolean lockScreen = false;
                boolean pomo = false;
                boolean positivePomo = false;
                boolean setting = false;
                boolean floatSetting = false;
                if (index == 1) {
                    // 当前有直通锁屏
                    touchableSwitch.setChecked(false);
                    if (!AppState.isAccessibilityOrAdminActive(SettingFloatViewActivity.this)) {
                        // A failure to open the guide is caught and printed, so the chosen action
                        // is still saved below.
                        try {
                            SettingGuideHelper.openSettingFromView(longClickActionSwitch, SettingGuideHelper.getManagerGuide());
                            // Recorded so that onStart can warn if the user comes back without
                            // granting accessibility or admin.
                            requestedLockPermission = true;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    lockScreen = true;
                } else if (index == 2) {
                    pomo = true;
                } else if (index == 3) {
                    positivePomo = true;
                } else if (index == 4) {
                    setting = true;
                } else if (index == 5) {
                    floatSetting = true;
                }
                // 保存这个动作到设置
                PreferenceUtil.putBoolean("floatview_long_click_lock_screen", lockScreen);
                PreferenceUtil.putBoolean("floatview_long_click_open_pomo", pomo);
                PreferenceUtil.putBoolean("floatview_long_click_start_positive_pomo", positivePomo);
                PreferenceUtil.putBoolean("floatview_long_click_open_setting", setting);
                PreferenceUtil.putBoolean("floatview_long_click_open_float_setting", floatSetting);
                FloatViewSaver.getInstance().setValue("floatview_long_click_lock_screen", lockScreen);
                FloatViewSaver.getInstance().setValue("floatview_long_click_open_pomo", pomo);
                FloatViewSaver.getInstance().setValue("floatview_long_click_start_positive_pomo", positivePomo);
                FloatViewSaver.getInstance().setValue("floatview_long_click_open_setting", setting);
                FloatViewSaver.getInstance().setValue("floatview_long_click_open_float_setting", floatSetting);

                refreshLongClickActionText();
                refreshFloatViewDelayed();

                return true;
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {

            }
        });
    }

    public static boolean isFloatViewEnabled() {
        // An absent key defaults to inMonitorAndPunish, so the view counts as enabled unless none
        // was stored.
        PunishMode showEffectType = PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name()));
        if (showEffectType == PunishMode.none)
            return false;
        return true;
    }
}
