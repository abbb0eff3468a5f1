/*
 * Shows the signed-in user's account screen: avatar, nickname and id, plus buttons for logging out
 * (or signing in again) and for manually syncing settings to the cloud. onCreate wires every click
 * handler once. onResume refreshes the button label and nickname each time the screen returns, so
 * both follow login changes made on other screens. The logout path runs a chain of early-return
 * checks (login state, write delay, active monitoring, close condition) before showLogoutDialog
 * asks for confirmation. The sync path limits non-VIP users to one manual sync per day, using a
 * stored timestamp that the sync dialog writes.
 */
package com.pl.getaway.component.Activity.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.core.FeatureFlags
import app.core.CircleTransform
import app.core.VipManager
import app.core.Analytics2
import g.CurrentUser
import app.core.LoginStateHelper
import app.core.AlarmHelper
import app.core.PermissionUtils
import app.core.SettingsRefresher
import app.core.PreferenceUtil
import app.core.StatusBarUtil
import app.core.TimeUtil
import app.core.ToastUtil
import app.core.SnackbarUtil
import app.core.UrlCounter
import app.core.UserInfoBinding
import com.pl.getaway.closecondition.CloseConditionGuard
import com.pl.getaway.closecondition.CloseConditionVerifyDialog
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.vip.VipDialogHelper
import com.pl.getaway.db.CouponSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DelaySettingUtil
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.SimpleDialog
import com.squareup.picasso.Picasso
import kotlin.math.abs

class UserInfoActivity : BaseActivity() {
    private lateinit var binding: UserInfoBinding

    /**
     * Circle-crops the avatar into avatarImage. A null user or a null or empty URL loads the
     * bundled default directly; otherwise the same default also covers loading and failure.
     */
    private fun loadAvatar() {
        val user = CurrentUser.loadCurrentUser()
        val url = user?.avatarUrl
        if (TextUtils.isEmpty(url)) {
            Picasso.get()
                .load(R.drawable.default_avatar_icon)
                .transform(CircleTransform())
                .into(binding.avatarImage)
        } else {
            Picasso.get()
                .load(url)
                .placeholder(R.drawable.default_avatar_icon)
                .error(R.drawable.default_avatar_icon)
                .transform(CircleTransform())
                .into(binding.avatarImage)
        }
    }

    override fun getCloseConditionTitleRes(): Int = R.string.close_condition_account_exit_title

    /**
     * Key that identifies this screen's logout action to CloseConditionGuard in
     * verifyCloseCondition.
     */
    override fun getCloseConditionTargetKey(): String = "close_condition:account:exit"

    /**
     * onSuccess runs only from the guard's callback, so the logout dialog appears only after the
     * close condition for this key passes.
     */
    private fun verifyCloseCondition(onSuccess: () -> Unit) {
        CloseConditionGuard.checkCloseConditionBeforeRun(
            this,
            getCloseConditionTargetKey(),
            CloseConditionVerifyDialog.verifier()
        ) { onSuccess() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBar(
            this,
            window.decorView as ViewGroup,
            true,
            R.color.new_ui_status_bar
        )

        // 使用ViewBinding
        binding = UserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 添加Toolbar支持
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.user_info_title)
        // 设置返回键导航图标
        binding.toolbar.setNavigationIcon(R.drawable.arraw_back_black)
        binding.toolbar.setNavigationContentDescription(getString(R.string.navigation_back))
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // 详情链接点击事件
        binding.detailEntry.setOnClickListener {
            startActivity(Intent(this, UserInfoDetailActivity::class.java))
        }

        // 退出/重登录按钮点击事件
        binding.logoutButton.setOnClickListener {
            // A non-null login status means the session needs signing in again; the same button
            // then acts as a relogin prompt, matching the label onResume gives it.
            PermissionUtils.getLoginStatus()?.apply {
                PermissionUtils.showRelogin(this@UserInfoActivity, this)
                return@setOnClickListener
            }
            // check data write delay
            if (!DelaySettingUtil.checkModify(it)) {
                return@setOnClickListener
            }
            // check running status
            if (AlarmHelper.isMonitoring()) {
                SnackbarUtil.show(it, R.string.detail_set_set_in_punish)
                return@setOnClickListener
            }
            verifyCloseCondition {
                showLogoutDialog()
            }
        }

        // 同步按钮点击事件
        binding.syncButton.setOnClickListener {
            // 没登录的话，引导登录
            PermissionUtils.getLoginStatus()?.apply {
                PermissionUtils.showRelogin(this@UserInfoActivity, this)
                return@setOnClickListener
            }
            // VIP users with the sync privilege skip the daily limit entirely.
            if (!VipManager.getInstance()
                    .canUsePrivilege(VipDialogHelper.VipFunction.other_sync_setting)
            ) {
                // Non-VIP users get one manual sync per 24 hours (86,400,000 ms), and the default
                // of 0 lets the first sync through. Example: 23 hours after the last stamp the gap
                // is 82,800,000 ms, so the purchase dialog shows; after 25 hours the sync dialog
                // opens. Because of abs, a stored time less than a day in the future also blocks.
                if (abs(TimeUtil.now() - PreferenceUtil.getLong("last_manul_sync_data_millis", 0L)) < 1000L * 60 * 60 * 24) {
                    VipDialogHelper.showPurchaseDialog(
                        this@UserInfoActivity, VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                        VipDialogHelper.VipFunction.other_sync_setting
                    )
                    return@setOnClickListener
                }
            }
            val simpleCallback = object : DialogUtil.EmptyDialogCallback() {
                override fun getTitle(): String {
                    return getString(R.string.manual_sync_data_to_cloud)
                }

                override fun getMessage(): String {
                    return getString(R.string.user_info_sync_data_message)
                }

                override fun getPositiveText(): String {
                    return getString(R.string.user_info_start_sync)
                }

                override fun getNegativeText(): String {
                    return getString(R.string.user_info_not_sync)
                }

                // Resets the 403 error counter, starts a settings refresh and stamps the time that
                // the one-day check above reads.
                override fun onNegative() {
                    PreferenceUtil.putInt("lean_cloud_error_403_count", 0)
                    SettingsRefresher.refresh(this@UserInfoActivity, true, false)
                    PreferenceUtil.putLong(
                        "last_manul_sync_data_millis",
                        TimeUtil.now()
                    )
                }
            }
            DialogUtil.showSimpleDialogFromActivity(this@UserInfoActivity, simpleCallback)
        }

        loadAvatar()

        // 根据功能开关隐藏对应的设置项
        if (!FeatureFlags.enableStrictBlock && !FeatureFlags.enableWhitelist) {
            binding.depositItem.visibility = View.GONE
        }
        if (!FeatureFlags.animateTransitions) {
            binding.transitionItem.visibility = View.GONE
            binding.transitionSettingItem.visibility = View.GONE
        }
        if (!FeatureFlags.enableNotifications) {
            binding.notificationItem.visibility = View.GONE
        }

        //检查优惠券
        CouponSaver.checkCoupon()
    }

    // 检查登录状态并更新UI
    override fun onResume() {
        super.onResume()
        // Set on every resume so the label follows login changes made on other screens, such as
        // after a relogin.
        binding.logoutButton.setText(if (PermissionUtils.getLoginStatus() != null) R.string.relogin_action else R.string.logout)




        // A missing nickname falls back to a placeholder string, shown together with the objectId;
        // with no user the view gets empty text.
        val user = CurrentUser.loadCurrentUser()
        if (user != null) {
            binding.nicknameView.setTexts(
                user.nickName ?: getString(R.string.not_set_nickname),
                user.objectId
            )
        } else {
            binding.nicknameView.setText("")
        }
    }

    // 显示退出登录确认对话框
    private fun showLogoutDialog() {
        // Only the positive action is overridden: it records sign-out for UrlCounter and
        // analytics, logs out via LoginStateHelper, shows a toast and finishes this screen before
        // the base handling runs.
        val builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {

            override fun onPositiveActionClicked(dialog: DialogFragmentHelper?) {
                UrlCounter.trackSignOut()
                LoginStateHelper.onLogout(true)
                ToastUtil.show(getString(R.string.logout_success))
                Analytics2.onEvent("click_logout")
                finish()
                super.onPositiveActionClicked(dialog)
            }
        }
        // When the both_tag_make_deal_enable preference is set, the confirmation uses the
        // with-deposit message variant.
        builder
            .message(
                if (PreferenceUtil.getBoolean(
                        "both_tag_make_deal_enable",
                        false
                    )
                ) getString(R.string.logout_confirm_msg_with_deposit)
                else getString(R.string.logout_confirm_msg)
            )
            .positiveAction(getString(R.string.continue_logout))
            .negativeAction(getString(R.string.cancel))

        DialogFragmentHelper.newInstance(builder)
            .show(supportFragmentManager, null)
    }

}
