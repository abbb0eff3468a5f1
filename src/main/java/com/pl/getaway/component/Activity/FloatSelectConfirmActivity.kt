/*
 * Runs an activity with a blank content view that, for each incoming intent, shows one of three
 * dialogs chosen by boolean extras: an advanced whitelist setting dialog with a try button, an
 * advanced monitor-list setting dialog, or a plain dialog whose buttons fire broadcasts. Both
 * onCreate and onNewIntent go through handleIntent, which first sets the broadcast mode and
 * dismisses any DialogFragmentHelper still showing. The setting dialogs send the edited
 * ApplicationInfoWrap back under a save action. Closing a dialog calls finish, which broadcasts a
 * dismiss action before the activity closes.
 */
package com.pl.getaway.component.Activity

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.pl.getaway.component.Activity.BaseActivity
import app.core.CollectionUtils
import app.core.ToastUtil
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap
import com.pl.getaway.db.setting.MonitorBlackListSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogFragmentHelper

/**
 * Shows either a simple confirm dialog or an app's advanced list setting dialog,
 * reporting the results through broadcasts.
 */
class FloatSelectConfirmActivity : BaseActivity() {
    /**
     * Texts for the plain dialog. They start as empty strings, and after loadIntentExtras any of
     * them is null when its extra is absent.
     */
    var titleText: String? = ""
    var msg: String? = ""
    var positive: String? = ""
    var negative: String? = ""
    var neutral: String? = ""
    /**
     * Actions the plain dialog's buttons broadcast as bare Intents; a null or empty action means
     * that button sends nothing.
     */
    var positiveAction: String? = ""
    var negativeAction: String? = ""
    var neutralAction: String? = ""
    /**
     * Fallback for the positive button, sent only when positiveAction is null or empty.
     */
    var positiveActionIntent: PendingIntent? = null
    /**
     * True sends every broadcast from this activity through LocalBroadcastManager, false sends it
     * system-wide; handleIntent resets it from each intent, defaulting to true.
     */
    var useLocalBroadcast = true

    /**
     * Called only on the plain-dialog branch of handleIntent, so the setting-dialog branches leave
     * these fields as they were.
     */
    fun loadIntentExtras() {
        titleText = intent.getStringExtra("float_select_title")
        msg = intent.getStringExtra("float_select_msg")
        positive = intent.getStringExtra("float_select_positive")
        negative = intent.getStringExtra("float_select_negative")
        neutral = intent.getStringExtra("float_select_netural")
        positiveAction = intent.getStringExtra("float_select_positive_action")
        negativeAction = intent.getStringExtra("float_select_negative_action")
        neutralAction = intent.getStringExtra("float_select_netural_action")
        positiveActionIntent = intent.getParcelableExtra("float_select_positive_action_intent")
    }

    /**
     * The callback's getters return the fields filled by loadIntentExtras, so that must run before
     * this.
     */
    fun showDialog() {
        DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
            override fun onPositive() {
                // A non-empty positiveAction takes precedence; the PendingIntent is sent only
                // otherwise.
                if (!TextUtils.isEmpty(positiveAction)) {
                    if (!useLocalBroadcast) {
                        this@FloatSelectConfirmActivity.sendBroadcast(Intent(positiveAction))
                    } else {
                        LocalBroadcastManager.getInstance(this@FloatSelectConfirmActivity)
                            .sendBroadcast(Intent(positiveAction))
                    }
                } else {
                    // With neither an action nor a PendingIntent, pressing positive sends nothing.
                    positiveActionIntent?.send()
                }
            }

            override fun onNeutral() {
                if (!TextUtils.isEmpty(negativeAction)) {
                    if (!useLocalBroadcast) {
                        this@FloatSelectConfirmActivity.sendBroadcast(Intent(negativeAction))
                    } else {
                        LocalBroadcastManager.getInstance(this@FloatSelectConfirmActivity)
                            .sendBroadcast(Intent(negativeAction))
                    }
                }
            }

            override fun onCancel() {
                if (!TextUtils.isEmpty(neutralAction)) {
                    if (!useLocalBroadcast) {
                        this@FloatSelectConfirmActivity.sendBroadcast(Intent(neutralAction))
                    } else {
                        LocalBroadcastManager.getInstance(this@FloatSelectConfirmActivity)
                            .sendBroadcast(Intent(neutralAction))
                    }
                }
            }

            // Closing the dialog finishes the activity, and finish sends the dismiss broadcast.
            override fun onDismiss() {
                finish()
            }

            override fun getPositiveText(): String? {
                return positive
            }

            override fun getNegativeText(): String? {
                return negative
            }

            override fun getNeutralText(): String? {
                return neutral
            }

            override fun getTitle(): String? {
                return titleText
            }

            override fun getMessage(): String? {
                return msg
            }

            override fun onShow(dialog: Dialog) {}

        })
    }

    fun handleIntent() {
        // Read before any dialog is shown, so every broadcast for this intent uses the mode this
        // intent asks for.
        useLocalBroadcast = intent.getBooleanExtra("float_use_local_broadcast", true)
        // onNewIntent can arrive while an earlier dialog is still up; dismissing it leaves only
        // the new one, and dismissAllowingStateLoss also works after state has been saved.
        if (!CollectionUtils.isEmpty(supportFragmentManager.fragments)) {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is DialogFragmentHelper) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }


        // The whitelist flag is checked first, so when both flags are true only the whitelist
        // dialog appears; with neither flag set, the plain dialog is used.
        val show = intent.getBooleanExtra("float_show_advance_white_list", false)
        val showMonitor = intent.getBooleanExtra("float_show_advance_monitor_list", false)
        if (show) {
            val applicationInfoWrap = intent.getParcelableExtra<ApplicationInfoWrap?>(
                "float_show_advance_list_app_wraper"
            ) ?: ApplicationInfoWrap()
            val setAllAppDefaultVpnConnectable =
                intent.getBooleanExtra("float_show_advance_list_setAllAppDefaultVpnConnectable", false)
            val setAllAppDefaultFilterNotice =
                intent.getBooleanExtra("float_show_advance_list_setAllAppDefaultFilterNotice", false)
            // Without a stored setting, a new one marked as a whitelist entry is created.
            val advancedBlackSetting = applicationInfoWrap.advancedSetting ?: MonitorBlackListSaver.AdvancedBlackSetting().also {
                it.whiteList = true
                it.packageName = packageName
            }
            // Binds the setting to the wrapped app's package, replacing any package name it
            // already held.
            advancedBlackSetting.packageName = applicationInfoWrap.applicationInfo.packageName
            // The dialog opens with effect_in_vpn as the inverse of the stored forbidden-connect
            // flag: forbidden true opens it unchecked, forbidden false opens it checked. The
            // notice flag below is handled the same way.
            if (setAllAppDefaultVpnConnectable) {
                advancedBlackSetting.effect_in_vpn = !advancedBlackSetting.effect_in_vpn_white_list_forbidden_connect
            }
            if(setAllAppDefaultFilterNotice) {
                advancedBlackSetting.effect_in_filter_notice = !advancedBlackSetting.effect_in_filter_notice_white_list_forbidden_connect
            }
            ApplicationInfoWrap.showAdvancedSettingDialogWithTry(
                this,
                advancedBlackSetting,
                false,
                listOf(applicationInfoWrap),
                object : ApplicationInfoWrap.AdvancedTryCallback {
                    // Launches the wrapped app so the user can test it. NEW_TASK is added because
                    // the app is started from this activity into its own task, and a launch
                    // failure shows a toast instead of crashing.
                    override fun onTry() {
                        val launchIntentForPackage =
                            packageManager.getLaunchIntentForPackage(applicationInfoWrap.applicationInfo.packageName)
                        if (launchIntentForPackage == null) {
                            ToastUtil.show(getString(R.string.punish_white_list_try_open_failed_not_openable))
                            return
                        }
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            this@FloatSelectConfirmActivity.startActivity(launchIntentForPackage)
                        } catch (t: Throwable) {
                            ToastUtil.show(getString(R.string.punish_white_list_try_open_failed))
                        }
                    }

                    // Converts the dialog result back into stored flags, stores it on the wrapper
                    // or clears it, then broadcasts the wrapper under the save action.
                    override fun onConfirm(
                        selectedApps: List<ApplicationInfoWrap>,
                        setting: MonitorBlackListSaver.AdvancedBlackSetting?
                    ) {
                        // Set when the app was switched to "forbidden to connect" by this dialog
                        var needFinish = setAllAppDefaultVpnConnectable
                        // In this mode a checked effect_in_vpn means allowed to connect.
                        // effect_in_vpn always ends false, and the answer moves into the
                        // forbidden-connect flag: checked gives forbidden false and needFinish
                        // false, unchecked gives forbidden true and needFinish stays true.
                        if (setAllAppDefaultVpnConnectable && setting != null) {
                            if(setting.effect_in_vpn) {
                                needFinish = false
                                setting.effect_in_vpn = false
                                setting.effect_in_vpn_white_list_forbidden_connect = false
                            } else {
                                setting.effect_in_vpn = false
                                setting.effect_in_vpn_white_list_forbidden_connect = true
                            }
                            // follow_forbidden overrides that result and clears both flags, while
                            // needFinish keeps the value the branch above gave it.
                            if(setting.effect_in_vpn_follow_forbidden) {
                                setting.effect_in_vpn = false
                                setting.effect_in_vpn_white_list_forbidden_connect = false
                            }
                        }

                        // Same conversion for notice filtering, with needFinish2 in the role of
                        // needFinish.
                        var needFinish2 = setAllAppDefaultFilterNotice
                        if (setAllAppDefaultFilterNotice && setting != null) {
                            if(setting.effect_in_filter_notice) {
                                needFinish2 = false
                                setting.effect_in_filter_notice = false
                                setting.effect_in_filter_notice_white_list_forbidden_connect = false
                            } else {
                                setting.effect_in_filter_notice = false
                                setting.effect_in_filter_notice_white_list_forbidden_connect = true
                            }
                            if(setting.effect_in_filter_notice_follow_forbidden) {
                                setting.effect_in_filter_notice = false
                                setting.effect_in_filter_notice_white_list_forbidden_connect = false
                            }
                        }

                        // Drop the setting when nothing in it differs from the defaults
                        if (setting == null || (!setting.whiteList && !setting.effect_in_vpn && !needFinish && !setting.effect_in_filter_notice && !needFinish2 && setting.secondsInARow < 0 && setting.thisMonitorUsageMin < 0 && setting.allDayUsageMin < 0 && setting.openCondition <= 0)) {
                            // needFinish and needFinish2 count as differences here, so a setting
                            // whose only change is a forbidden-connect flag is kept. For example,
                            // whitelist VPN mode, unchecked, all limits negative: needFinish is
                            // true, so the setting is kept.
                            applicationInfoWrap.advancedSetting = null
                        } else {
                            applicationInfoWrap.advancedSetting = setting.also {
                                it.packageName = applicationInfoWrap.applicationInfo.packageName
                            }
                        }

                        // Both setting dialogs use this save action, and the wrapper travels in
                        // the extra below.
                        val intent = Intent("getawayfloat_show_advance_list_app_wraper_save")
                        intent.putExtra(
                            "float_show_advance_list_app_wraper",
                            applicationInfoWrap
                        )
                        if (!useLocalBroadcast) {
                            this@FloatSelectConfirmActivity.sendBroadcast(intent)
                        } else {
                            LocalBroadcastManager.getInstance(this@FloatSelectConfirmActivity)
                                .sendBroadcast(
                                    intent
                                )
                        }
                    }

                    // Closing the setting dialog finishes the activity and sends the dismiss
                    // broadcast.
                    override fun onDismiss() {
                        finish()
                    }

                })
        } else if (showMonitor) {
            val applicationInfoWrap = intent.getParcelableExtra<ApplicationInfoWrap?>(
                "float_show_advance_list_app_wraper"
            ) ?: ApplicationInfoWrap()
            // A new monitor-list setting is marked forbiden instead of whiteList, and no VPN or
            // notice flags are converted on this path.
            val advancedBlackSetting = applicationInfoWrap.advancedSetting ?: MonitorBlackListSaver.AdvancedBlackSetting().also {
                it.forbiden = true
                it.packageName = packageName
            }
            advancedBlackSetting.packageName = applicationInfoWrap.applicationInfo.packageName
            ApplicationInfoWrap.showAdvancedSettingDialog(
                this,
                advancedBlackSetting,
                false,
                listOf(applicationInfoWrap),
                object : ApplicationInfoWrap.AdvancedConfirmCallback {
                    override fun onConfirm(
                        selectedApps: List<ApplicationInfoWrap>,
                        setting: MonitorBlackListSaver.AdvancedBlackSetting?
                    ) {
                        // Unlike the whitelist path, a non-null setting is always stored, even
                        // when nothing in it differs from the defaults.
                        if (setting == null) {
                            applicationInfoWrap.advancedSetting = null
                        } else {
                              applicationInfoWrap.advancedSetting = setting.also {
                                it.packageName = applicationInfoWrap.applicationInfo.packageName
                            }
                        }

                        val intent = Intent("getawayfloat_show_advance_list_app_wraper_save")
                        intent.putExtra(
                            "float_show_advance_list_app_wraper",
                            applicationInfoWrap
                        )
                        if (!useLocalBroadcast) {
                            this@FloatSelectConfirmActivity.sendBroadcast(intent)
                        } else {
                            LocalBroadcastManager.getInstance(this@FloatSelectConfirmActivity)
                                .sendBroadcast(
                                    intent
                                )
                        }
                    }

                    override fun onDismiss() {
                        finish()
                    }

                })
        } else {
            loadIntentExtras()
            showDialog()
        }
    }

    /**
     * Each close broadcasts the dismiss action, then negativeAction if one is loaded, using the
     * same local or system-wide choice as the dialogs.
     */
    override fun finish() {
        val intent = Intent("getawayfloat_show_advance_list_dismiss")
        if (!useLocalBroadcast) {
            sendBroadcast(intent)
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }

        if (!TextUtils.isEmpty(negativeAction)) {
            if (!useLocalBroadcast) {
                sendBroadcast(Intent(negativeAction))
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent(
                        negativeAction
                    )
                )
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window finishes the activity, which sends the dismiss broadcast
        // through finish.
        setFinishOnTouchOutside(true)
        // A bare View keeps the activity's own content empty, so only the dialogs are visible.
        setContentView(View(this))
        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads every extra through the intent property, so setIntent must come
        // first; without it the extras of the first intent would be read again.
        setIntent(intent)
        handleIntent()
    }
}
