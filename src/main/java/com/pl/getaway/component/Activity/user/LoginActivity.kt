/*
 * Signs a user in by email or phone with a password, or through QQ, Weibo, WeChat or Google, and
 * then runs shared post-login bookkeeping on the resulting CurrentUser. Every button first passes
 * ensurePrivacyAccepted. Third-party logins then go through startProviderLogin and
 * executeLoginAction, which may get a grant key from ForegroundApp and keep it in providerKey
 * until clearProviderSession refreshes it. Every success callback calls resumeCurrentUserLogin,
 * which may detour through phone verification or an account-switch dialog before finishLogin
 * broadcasts the reload and finishes. Failures and dismissals go through resetLoginState or
 * dismiss the loading dialog, and recoveryUserId marks a re-login for one specific account and
 * changes several branches.
 */
package com.pl.getaway.component.Activity.user

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.leancloud.AVException
import cn.leancloud.AVUser
import cn.leancloud.callback.LogInCallback
import cn.leancloud.convertor.ObserverBuilder
import com.alibaba.fastjson.JSONObject
import com.avos.avoscloud.LeanCloudUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.textfield.TextInputEditText
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.PermissionRequestActivity
import com.pl.getaway.component.Activity.WebActivity
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.SimpleDialog
import com.pl.getaway.view.bubble.BubbleBuilder
import com.pl.getaway.view.bubble.BubbleManager
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import app.core.FeatureFlags
import app.core.AppLog
import app.core.Callback2
import app.core.Analytics
import app.core.DensityUtil
import app.core.AppState
import de.greenrobot.event.EventBus
import app.core.Analytics2
import app.core.ForegroundApp
import g.CurrentUser
import app.core.LoadingDialog
import app.core.AlarmHelper
import app.core.PermissionUtils
import app.core.JsonSyncHandler
import app.core.PrivacyGuard
import app.core.PrivacyPreference
import app.core.ReloginGuard
import app.core.PreferenceUtil
import app.core.StatusBarUtil
import app.core.ThirdPartyLoginInfo
import app.core.ToastUtil
import app.core.ToggleState
import app.core.UrlCounter

/**
 * Holds state that the file-level click handlers, auth listeners and login callbacks reach through
 * internal members, so those members must stay at least internal.
 */
class LoginActivity : BaseActivity() {
    /**
     * Created on the first login attempt and reused afterwards. Several callbacks dismiss it with
     * !!, so they rely on a login path having already created and shown it.
     */
    internal var loadingDialog: LoadingDialog? = null
    /**
     * Id of the account being recovered, or null for an ordinary login. It is saved in
     * onSaveInstanceState, passed to every third-party login and fed to the ReloginGuard checks.
     */
    internal var recoveryUserId: String? = null
    /**
     * The locally cached user, kept only when its objectId equals recoveryUserId.
     * restoreUserSession switches back to it after a login is abandoned.
     */
    private var recoveredUser: CurrentUser? = null
    /**
     * Grant key from ForegroundApp.requestGrant. Auth listeners capture it when they are launched
     * and later clear that same key.
     */
    internal var providerKey: String? = null

    internal val confirmPrivacyBox by lazy { findViewById<CheckBox>(R.id.confirm_privacy) }
    private val privacyCheckLayout by lazy { findViewById<View>(R.id.confirm_privacy_check_layout) }
    private val privacyLayout by lazy { findViewById<View>(R.id.confirm_privacy_layout) }
    private val emailInput by lazy { findViewById<TextInputEditText>(R.id.email) }
    private val forgetPasswordView by lazy { findViewById<View>(R.id.forget_password) }
    internal val loginButton by lazy { findViewById<View>(R.id.login) }
    private val qqLoginView by lazy { findViewById<View>(R.id.login_type_qq) }
    private val weiboLoginView by lazy { findViewById<View>(R.id.login_type_weibo) }
    private val weixinLoginView by lazy { findViewById<View>(R.id.login_type_weixin) }
    private val googleLoginView by lazy { findViewById<View>(R.id.login_type_google) }
    private val passwordInput by lazy { findViewById<TextInputEditText>(R.id.password) }
    private val privacyStatementView by lazy { findViewById<View>(R.id.privacy_statement) }
    private val signUpView by lazy { findViewById<TextView>(R.id.sign_up) }
    private val toolbarView by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val userDealView by lazy { findViewById<View>(R.id.user_deal) }
    /**
     * Grows with every privacy bubble so each bubble gets its own tag in BubbleManager.
     */
    private var privacyTipCount = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.applyStatusBar(this, window.decorView as ViewGroup, true, R.color.new_ui_status_bar)
        // Saved state wins over resolving the shown account, so a recreated activity keeps
        // recovering the same account it started with.
        recoveryUserId = savedInstanceState?.getString(KEY_RECOVERY_USER_ID) ?: PermissionUtils.resolveShownAccount(this)
        // takeIf drops a cached user whose id differs from recoveryUserId. That leaves
        // recoveredUser null, so restoreUserSession logs out instead of switching to another
        // account.
        recoveredUser = recoveryUserId?.let {
            CurrentUser.loadCurrentUser()?.takeIf { u -> u.objectId == it }
        }
        setContentView(R.layout.activity_login)
        setSupportActionBar(toolbarView)
        supportActionBar?.setTitle(R.string.login_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The same flag also picks the sign-up and password-recovery screens below: phone screens
        // when enableDarkTheme is set, email screens otherwise.
        if (FeatureFlags.enableDarkTheme) {
            signUpView.setText(R.string.login_activity_sign_up_phone_or_email)
        } else {
            signUpView.setText(R.string.login_activity_sign_up_email)
        }
        if (ReloginGuard.isSignUpHidden(recoveryUserId)) {
            signUpView.visibility = View.GONE
        }
        signUpView.setOnClickListener {
            if (!ensurePrivacyAccepted()) {
                return@setOnClickListener
            }
            startActivity(
                    Intent(this, if (FeatureFlags.enableDarkTheme) SignUpPhoneActivity::class.java else SignUpEmailActivity::class.java)
            )
            // Leaving for sign-up closes this screen, so returning means opening login again.
            finish()
        }
        userDealView.setOnClickListener {
            WebActivity.openUrl(this, PrivacyGuard.userAgreementUrl)
        }
        privacyStatementView.setOnClickListener {
            WebActivity.openUrl(this, PrivacyGuard.privacyPolicyUrl)
            Analytics2.onEvent("click_privacy_statement_when_login_in")
        }
        forgetPasswordView.setOnClickListener {
            if (!ensurePrivacyAccepted()) {
                return@setOnClickListener
            }
            startActivity(
                    Intent(
                            this,
                            if (FeatureFlags.enableDarkTheme) ForgetPhonePasswordActivity::class.java else ForgetEmailPasswordActivity::class.java
                    )
            )
            finish()
        }
        // Returns true for every action, so the editor consumes them all. Only IME_ACTION_GO
        // triggers the login button.
        passwordInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO -> loginButton.performClick()
            }
            true
        }
        loginButton.setOnClickListener {
            DensityUtil.hideSoftKeyboard(passwordInput)
            if (!ensurePrivacyAccepted()) {
                return@setOnClickListener
            }
            // A fresh login (no recovery id) first shows the data-sync warning, whose login button
            // calls startPasswordLogin. A recovery login starts straight away.
            if (recoveryUserId == null) {
                showDataSyncDialog()
            } else {
                startPasswordLogin()
            }
        }
        weixinLoginView.setOnClickListener { onWechatClick(this, it) }
        if (FeatureFlags.googleBuild) {
            googleLoginView.visibility = View.VISIBLE
        }
        googleLoginView.setOnClickListener { onGoogleClick(this, it) }
        qqLoginView.setOnClickListener { onQqClick(this, it) }
        weiboLoginView.setOnClickListener { onWeiboClick(this, it) }
        privacyLayout.setOnClickListener { onPrivacyCheckClick(this, it) }
        // The checkbox mirrors the persisted preference. onPrivacyCheckClick changes the
        // preference and then re-reads it into the box.
        confirmPrivacyBox.isChecked = PrivacyPreference.isChecked()
        requestPhonePermission()
    }

    public override fun onDestroy() {
        // Refreshes any grant still held before the activity is destroyed, so a login that never
        // returned does not keep it.
        clearProviderSession()
        super.onDestroy()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_RECOVERY_USER_ID, recoveryUserId)
    }

    /**
     * Denial is ignored; the screen still works without the phone number.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}

    /**
     * Runs once the backend reports a signed-in user; it reads that user back from
     * CurrentUser.loadCurrentUser. emailInsteadOfPhone is true only when called from
     * PhoneLoginCallback. In that case an unverified number matching the pattern is sent to
     * SetPhoneActivity first. Otherwise the user is compared with the last logged-in id to decide
     * between finishing directly and asking for confirmation.
     */
    internal fun resumeCurrentUserLogin(emailInsteadOfPhone: Boolean) {
        val user = CurrentUser.loadCurrentUser() ?: return
        if (rejectMismatchedAccount(user)) return
        // The pattern takes 11 digits: a 1, a second digit from 3 to 9, then 8 more. For example,
        // 13812345678 matches, while 12812345678 fails on its second digit.
        if (emailInsteadOfPhone
                && !user.mobilePhoneNumber.isNullOrEmpty()
                && Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matches(user.mobilePhoneNumber)
                && !user.isMobilePhoneVerified
        ) {
            ToastUtil.show(R.string.login_activity_please_verify_phone)
            // The result returns as request 103 in onActivityResult. That path calls back here
            // with false, so this check is not repeated.
            startActivityForResult(Intent(this, SetPhoneActivity::class.java), 103)
            return
        }
        loadingDialog?.dismiss()
        // The recovery id takes priority over the stored last-login id when choosing the account
        // to compare against.
        val lastLoginUserId = recoveryUserId ?: PreferenceUtil.getString("main_tag_last_login_user_id", "")
        // With no earlier id, or the same id, there is nothing to confirm. finishLogin gets
        // ReloginGuard's same-account verdict for the pair.
        if (lastLoginUserId.isNullOrEmpty() || lastLoginUserId == user.objectId) {
            finishLogin(user, ReloginGuard.isSameAccount(lastLoginUserId, user.objectId))
            return
        }
        // Set only by the negative-button handler, which goes on to finishLogin. That way the
        // reset in onDismiss is skipped for that path and runs for every other way of closing the
        // dialog.
        var positiveConfirmed = false
        DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
            override fun getNegativeText() = getString(R.string.login_activity_relogin)
            override fun getPositiveText() = getString(R.string.login_activity_continue_login)
            override fun getTitle() = getString(R.string.attention_title)
            override fun getMessage() = getString(R.string.login_activity_confirm_login_title)
            override fun onNegative() {
                positiveConfirmed = true
                // The block check is run again at click time because it reads the current
                // monitoring state, which may have changed while the dialog was open.
                if (rejectMismatchedAccount(user)) return
                finishLogin(user, false)
            }

            override fun onDismiss() {
                if (!positiveConfirmed) {
                    resetLoginState()
                }
            }
        })
    }

    /**
     * Returns true after undoing the session when ReloginGuard blocks this user for the recovery
     * id and the current monitoring state. Callers must stop on true.
     */
    private fun rejectMismatchedAccount(user: CurrentUser): Boolean {
        if (!ReloginGuard.isBlockedRelogin(recoveryUserId, user.objectId, AlarmHelper.isMonitoring())) {
            return false
        }
        resetLoginState()
        ToastUtil.show(R.string.relogin_original_account_required)
        return true
    }

    /**
     * Called when a login succeeds but the activity is already finishing, and from
     * resetLoginState. It either logs out or makes the snapshot taken in onCreate current again.
     */
    internal fun restoreUserSession() {
        val previous = recoveredUser
        if (previous == null) {
            CurrentUser.logOut()
        } else {
            AVUser.changeCurrentUser(previous, true)
        }
    }

    private fun showThirdPartyWaitDialog() {
        DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
            override fun getPositiveText() = getString(R.string.confirm_known)
            override fun getTitle() = getString(R.string.attention_title)
            override fun getMessage() = getString(R.string.relogin_third_party_wait)
        })
    }

    /**
     * Runs a third-party login action behind the loading dialog. It first obtains a grant when the
     * screen was opened from a deal unlock while monitoring is on.
     */
    private fun executeLoginAction(provider: ForegroundApp.LoginProvider, action: Callback2) {
        if (isFinishing) return
        if (isRestoringFromIntent() && AlarmHelper.isMonitoring()) {
            val grantResult = ForegroundApp.requestGrant(this, provider)
            // Only Granted stores a key and only RateLimited aborts. Any other result lets the
            // login go ahead without a key.
            if (grantResult is ForegroundApp.GrantResult.Granted) {
                providerKey = grantResult.grant
            } else if (grantResult is ForegroundApp.GrantResult.RateLimited) {
                // Rounds the remaining time up to whole seconds: 1500 ms gives (1500 + 999) / 1000
                // = 2, and exactly 1000 ms gives 1.
                ToastUtil.showError(getString(R.string.relogin_deal_cooldown, ((grantResult.remainingMillis + 999) / 1000).toInt()))
                return
            }
        }
        // Only exceptions thrown while starting the action are caught here. Errors reported later
        // reach the auth listeners and login callbacks.
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog!!.show()
            action.call()
        } catch (e: RuntimeException) {
            // Releases the grant just taken, because no listener will run to release it.
            clearProviderSession()
            loadingDialog?.dismiss()
            ToastUtil.show(R.string.error_occurred)
        }
    }

    /**
     * Decides how a third-party login starts. Either a wait notice stops it, a recovery login runs
     * directly, or one or two confirmation dialogs come first. In the dialogs only the negative
     * callbacks continue; no positive handler is overridden here.
     */
    internal fun startProviderLogin(provider: ForegroundApp.LoginProvider, action: Callback2) {
        val monitoring = AlarmHelper.isMonitoring()
        if (ReloginGuard.shouldWaitThirdParty(recoveryUserId, monitoring, isRestoringFromIntent())) {
            showThirdPartyWaitDialog()
            return
        }
        if (recoveryUserId != null) {
            executeLoginAction(provider, action)
            return
        }
        val showPrompt = Callback2 { showThirdPartyNotice(this, provider, action) }
        // While monitoring is on outside a deal-unlock restore, an extra warning comes before the
        // account notice.
        if (monitoring && !isRestoringFromIntent()) {
            DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
                override fun getNegativeText() = getString(R.string.login_activity_phone_email_login)
                override fun getPositiveText() = getString(R.string.login_activity_continue_login)
                override fun getTitle() = getString(R.string.login_activity_attention)
                override fun getMessage() = getString(R.string.login_activity_third_party_login_failed_msg)
                override fun onNegative() {
                    showPrompt.call()
                }
            })
        } else {
            showPrompt.call()
        }
    }

    /**
     * Last confirmation before the provider is launched. Its negative button calls
     * executeLoginAction with the same provider and action.
     */
    private fun showThirdPartyNotice(
        activity: LoginActivity,
        provider: ForegroundApp.LoginProvider,
        action: Callback2
    ) {
        DialogUtil.showSimpleDialogFromActivity(
            activity,
            object : DialogUtil.EmptyDialogCallback() {
                override fun getNegativeText() = getString(R.string.login_activity_phone_email_login)
                override fun getPositiveText() = getString(R.string.login_activity_continue_login)
                override fun getTitle() = getString(R.string.login_activity_attention)
                override fun getMessage() = getString(
                    R.string.login_activity_third_party_account_notice,
                    getString(com.qq.e.R.string.app_name)
                )

                override fun onNegative() {
                    executeLoginAction(provider, action)
                }
            }
        )
    }

    /**
     * Warns about data sync before a fresh password login. The Html-formatted message includes the
     * app name, and cancel only closes the dialog.
     */
    private fun showDataSyncDialog() {
        DensityUtil.hideSoftKeyboard(passwordInput)
        DialogFragmentHelper.newInstance(
            object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
                override fun onPositiveActionClicked(dialog: DialogFragmentHelper) {
                    // The password login starts from the positive (login) button.
                    startPasswordLogin()
                    // The builder's default positive handling runs after the login request has
                    // been started.
                    super.onPositiveActionClicked(dialog)
                }
            }.message(Html.fromHtml(getString(R.string.login_data_sync_warning, getString(com.qq.e.R.string.app_name))))
                .title(getString(R.string.login_use_data_title))
                .positiveAction(getString(R.string.login_activity_login))
                .negativeAction(getString(R.string.cancel))
        ).show(supportFragmentManager, null)
    }

    /**
     * By default it reads providerKey at call time. Listeners pass the key they captured instead.
     * The field is cleared only if it still holds that key, so an older listener cannot drop a
     * newer grant. A null key does nothing.
     */
    internal fun clearProviderSession(key: String? = providerKey) {
        if (key == null) return
        ForegroundApp.refreshGrant(this, key)
        if (providerKey == key) providerKey = null
    }

    /**
     * Shared rollback for rejected or abandoned logins: put back the earlier session, hide the
     * dialog, and allow another tap.
     */
    private fun resetLoginState() {
        restoreUserSession()
        loadingDialog?.dismiss()
        loginButton.isClickable = true
    }

    /**
     * When the phone-state permission is granted, the phone number is prefilled into the account
     * field and a broadcast announces the grant. Denial leaves the field as it is.
     */
    private fun requestPhonePermission() {
        requestPermissions(
            object : PermissionRequestActivity.PermissionCallback {
                override fun onGranted() {
                    emailInput.setText(AppState.getPhoneNumber(this@LoginActivity))
                    val intent = Intent("getawayalready_get_read_phone_state")
                    sendBroadcast(intent)
                }

                override fun onDenied() {}
            },
            R.string.ask_again,
            "android.permission.READ_PHONE_STATE"
        )
    }

    /**
     * Returns true at once when the box is checked. Otherwise it hides the keyboard, shows a
     * 2-second bubble under the checkbox row, shakes the privacy row and returns false, so callers
     * stop.
     */
    internal fun ensurePrivacyAccepted(): Boolean {
        if (confirmPrivacyBox.isChecked) return true
        DensityUtil.hideSoftKeyboard(passwordInput)
        var bubble = BubbleBuilder(this)
            .setText(getString(R.string.login_activity_please_check_privacy)).setTextSize(13f)
            .setOffsetY(-DensityUtil.dpToPx(6f).toInt()).setDuration(2000L)
            .setMargin(BubbleBuilder.ALIGN_LEFT, DensityUtil.dpToPx(12f).toInt())
            .setGravity(BubbleBuilder.ALIGN_LEFT or BubbleBuilder.BOTTOM)
        // The post-increment gives tags privacy_check_tip0, privacy_check_tip1 and so on, one per
        // refusal.
        BubbleManager.getInstance().show(bubble, privacyCheckLayout, "privacy_check_tip${privacyTipCount++}")
        // Each run passes through the five rotation keyframes in 50 ms. repeatCount 5 adds five
        // reversed repeats, so the shake lasts 6 × 50 = 300 ms.
        ObjectAnimator.ofFloat(privacyLayout, "rotation", 0f, -5f, 0f, 5f, 0f).apply {
            duration = 50L
            repeatCount = 5
            repeatMode = ValueAnimator.REVERSE
            start()
        }
        return false
    }

    /**
     * Final step of every login. It may clear or refetch local data depending on the two account
     * verdicts, saves the user and the restoring flag, broadcasts the session reload, reports
     * analytics and finishes the activity.
     */
    private fun finishLogin(user: CurrentUser, isSameAccount: Boolean) {
        val isChangeAccount = ReloginGuard.isSameAccount(recoveryUserId, user.objectId)
        // For a different account, local data is cleared only when recovering, and then
        // DealBreakChecker is run. For the same account that is not a recovery match, everything
        // is refetched.
        if (!isSameAccount) {
            if (recoveryUserId != null) {
                Analytics.clearLocalDataOnLogout()
            }
            DealBreakChecker().checkAndBreak(
                true,
                false,
                1,
                getString(R.string.login_relogin, getString(com.qq.e.R.string.app_name))
            )
        } else if (!isChangeAccount) {
            Analytics.refetchAllOnRelogin()
        }
        // The same value is stored as the restoring flag and sent as the second ToggleState
        // argument.
        val on = !isSameAccount
        PreferenceUtil.putBoolean("main_tag_restoring_flag", on)
        PermissionUtils.saveLastLoginUser(user)
        // A recovery match records a pending relogin that is acted on just before finish. Any
        // other login clears the pending relogin and marks all upload tags.
        if (isChangeAccount) {
            PermissionUtils.setPendingReloginUser(user.objectId)
        } else {
            PermissionUtils.clearPendingRelogin()
            Analytics.markAllUploadTags()
        }
        // A successful login resets the stored count of 403 errors to 0.
        PreferenceUtil.putInt("lean_cloud_error_403_count", 0)
        // setPackage keeps the broadcast inside this app. The extra asks listeners to refresh
        // members only for a different account.
        val intent = Intent("getawaycom.pl.getaway.reload_login_session")
            .setPackage(packageName)
            .putExtra("extra_refresh_members_after_login", !isSameAccount)
        sendBroadcast(intent)
        // When the user has a pointSaverId, the stored JSON is parsed through
        // LoginExtraInfoCallback to select the matching account.
        if (!TextUtils.isEmpty(user.pointSaverId)) {
            PreferenceUtil.getObject(LoginExtraInfoCallback<Void>(user))
        }
        ToastUtil.show(R.string.login_activity_login_success)
        EventBus.getDefault().post(ToggleState(true, on))
        Analytics2.onEvent("click_login")
        UrlCounter.trackSignIn(user.objectId)
        if (isChangeAccount) {
            PermissionUtils.autoReloginIfPending(this)
        }
        finish()
    }

    /**
     * Checked again on every call, against the intent that opened this screen.
     */
    private fun isRestoringFromIntent(): Boolean =
        PermissionUtils.isLoginFromDealUnlock(intent)

    /**
     * Classifies the input as email or phone, then asks the backend for a password login. If that
     * fails for a phone number, it retries as a phone login.
     */
    private fun startPasswordLogin() {
        val input = emailInput.text!!
        val email = input.trim()
        val password = passwordInput.text
        val isEmail: Boolean
        if (Regex("^[a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$").matches(email)) {
            isEmail = true
        } else if (Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matches(email)) {
            isEmail = false
        } else {
            ToastUtil.show(R.string.login_activity_please_enter_correct_phone_or_email)
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.login_activity_password_cannot_be_empty)
            return
        }
        // The button stays disabled until a failure path or resetLoginState enables it again.
        loginButton.isClickable = false
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
        // The input is re-read and trimmed here, so it matches what was checked above.
        CurrentUser.logInWithPassword(
            emailInput.text.toString().trim(),
            passwordInput.text.toString(),
            object : LogInCallback<CurrentUser?>() {
                override fun done(user: CurrentUser?, e: AVException?) {
                    if (e == null && user != null) {
                        // A result that arrives after the screen began finishing puts back the
                        // earlier session instead of completing a login nobody will see.
                        if (isFinishing) {
                            restoreUserSession()
                        } else {
                            resumeCurrentUserLogin(false)
                        }
                    } else if (!isEmail) {
                        // Input was a phone number: retry as a phone login
                        AVUser.loginByMobilePhoneNumber(
                            emailInput.text.toString().trim(),
                            passwordInput.text.toString(),
                            CurrentUser::class.java
                        ).subscribe(ObserverBuilder.buildSingleObserver(PhoneLoginCallback(this@LoginActivity)))
                    } else {
                        // Shows the backend error for a failed email login.
                        LeanCloudUtil.handleLoginError(e)
                        loginButton.isClickable = true
                        loadingDialog!!.dismiss()
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 103 comes from SetPhoneActivity. Success resumes the login; any other result
        // rolls back and suggests the email login.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                resumeCurrentUserLogin(false)
            } else {
                resetLoginState()
                ToastUtil.show(R.string.login_activity_login_failed_try_email)
            }
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // The Google flow does not capture its key in a listener, so it is released here from
            // providerKey as soon as the sign-in activity returns.
            clearProviderSession()
            handleGoogleSignInResult(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * getResult throws ApiException when Google sign-in fails. The failure is logged with its
     * status code and the button enabled again. On success the Google profile is passed to the
     * backend with the recovery id.
     */
    private fun handleGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val account = task.getResult(ApiException::class.java)!!
            CurrentUser.logInWithThirdParty(
                ThirdPartyLoginInfo.ofGoogle(
                    account.id,
                    account.idToken,
                    account.photoUrl?.toString(),
                    account.displayName
                ),
                recoveryUserId,
                object : LogInCallback<CurrentUser?>() {
                    override fun done(user: CurrentUser?, e: AVException?) {
                        if (e == null && user != null) {
                            if (isFinishing) {
                                restoreUserSession()
                            } else {
                                resumeCurrentUserLogin(false)
                            }
                        } else {
                            LeanCloudUtil.handleLoginError(e)
                            loginButton.isClickable = true
                            loadingDialog?.dismiss()
                        }
                    }
                }
            )
        } catch (e: ApiException) {
            AppLog.error("signInGoogleResult:failed code=" + e.statusCode)
            loginButton.isClickable = true
            loadingDialog?.dismiss()
        }
    }

}

/**
 * Handles the phone-number retry from startPasswordLogin. It is the only callback that passes
 * true, which turns on the phone-verification check.
 */
private class PhoneLoginCallback(private val activity: LoginActivity) : LogInCallback<CurrentUser?>() {
    override fun done(user: CurrentUser?, e: AVException?) {
        if (e == null && user != null) {
            if (activity.isFinishing) {
                activity.restoreUserSession()
            } else {
                activity.resumeCurrentUserLogin(true)
            }
        } else {
            LeanCloudUtil.handleLoginError(e)
            activity.loginButton.isClickable = true
            // The dialog was shown by startPasswordLogin before this retry, so it is not null
            // here.
            activity.loadingDialog!!.dismiss()
        }
    }
}

/**
 * Parses the JSON stored by PreferenceUtil and lets JsonSyncHandler select the entry for this
 * user's objectId and pointSaverId.
 */
private class LoginExtraInfoCallback<T>(private val user: CurrentUser) : PreferenceUtil.JsonParser<Void> {
    override fun parseJson(`object`: JSONObject): Void? {
        JsonSyncHandler.selectAccount(
            `object`,
            user.objectId,
            user.pointSaverId
        )
        // Void has no instance, so null is the only value to return.
        return null
    }
}

/**
 * Receives Weibo authorization. Each terminal callback first releases the grant captured at
 * launch. On completion the Weibo data is turned into login info and sent to the backend together
 * with the recovery id.
 */
private class WeiboAuthListener(private val activity: LoginActivity, private val providerKey: String?) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA?) {}
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        activity.clearProviderSession(providerKey)
        CurrentUser.logInWithThirdParty(
            ThirdPartyLoginInfo.fromWeibo(data),
            activity.recoveryUserId,
            WeiboLoginCallback(activity)
        )
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        activity.clearProviderSession(providerKey)
        // t?.message may be null when no throwable is given, and it is still formatted into the
        // message.
        ToastUtil.showError(activity.getString(R.string.login_activity_bind_weibo_failed, t?.message))
        activity.loadingDialog!!.dismiss()
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        activity.clearProviderSession(providerKey)
        ToastUtil.show(R.string.login_activity_cancel_bind_weibo)
        activity.loadingDialog!!.dismiss()
    }
}

/**
 * Backend result of the Weibo login, handled the same way as the password login result.
 */
private class WeiboLoginCallback(private val activity: LoginActivity) : LogInCallback<CurrentUser?>() {
    override fun done(user: CurrentUser?, e: AVException?) {
        if (e == null && user != null) {
            if (activity.isFinishing) {
                activity.restoreUserSession()
            } else {
                activity.resumeCurrentUserLogin(false)
            }
        } else {
            LeanCloudUtil.handleLoginError(e)
            activity.loginButton.isClickable = true
            activity.loadingDialog!!.dismiss()
        }
    }
}

/**
 * Receives QQ authorization. It releases the captured grant on completion, error or cancel, before
 * anything else runs.
 */
private class QqAuthListener(private val activity: LoginActivity, private val providerKey: String?) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA?) {}
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        activity.clearProviderSession(providerKey)
        CurrentUser.logInWithThirdParty(
            ThirdPartyLoginInfo.fromQq(data),
            activity.recoveryUserId,
            QqLoginCallback(activity)
        )
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        activity.clearProviderSession(providerKey)
        ToastUtil.showError(activity.getString(R.string.login_activity_bind_qq_failed, t?.message))
        activity.loadingDialog!!.dismiss()
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        activity.clearProviderSession(providerKey)
        ToastUtil.show(R.string.login_activity_cancel_bind_qq)
        activity.loadingDialog!!.dismiss()
    }
}

/**
 * Backend result of the QQ login. Success goes through resumeCurrentUserLogin(false), and failure
 * re-enables the button.
 */
private class QqLoginCallback(private val activity: LoginActivity) : LogInCallback<CurrentUser?>() {
    override fun done(user: CurrentUser?, e: AVException?) {
        if (e == null && user != null) {
            if (activity.isFinishing) {
                activity.restoreUserSession()
            } else {
                activity.resumeCurrentUserLogin(false)
            }
        } else {
            LeanCloudUtil.handleLoginError(e)
            activity.loginButton.isClickable = true
            activity.loadingDialog!!.dismiss()
        }
    }
}

/**
 * Receives WeChat authorization. It releases the captured grant first, then logs in with the
 * WeChat data or reports the error or cancellation.
 */
private class WechatAuthListener(private val activity: LoginActivity, private val providerKey: String?) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA?) {}
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        activity.clearProviderSession(providerKey)
        CurrentUser.logInWithThirdParty(
            ThirdPartyLoginInfo.fromWeixin(data),
            activity.recoveryUserId,
            WechatLoginCallback(activity)
        )
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        activity.clearProviderSession(providerKey)
        ToastUtil.showError(activity.getString(R.string.login_activity_bind_wechat_failed, t?.message))
        activity.loadingDialog!!.dismiss()
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        activity.clearProviderSession(providerKey)
        ToastUtil.show(R.string.login_activity_cancel_bind_wechat)
        activity.loadingDialog!!.dismiss()
    }
}

/**
 * Backend result of the WeChat login, handled like the other provider callbacks.
 */
private class WechatLoginCallback(private val activity: LoginActivity) : LogInCallback<CurrentUser?>() {
    override fun done(user: CurrentUser?, e: AVException?) {
        if (e == null && user != null) {
            if (activity.isFinishing) {
                activity.restoreUserSession()
            } else {
                activity.resumeCurrentUserLogin(false)
            }
        } else {
            LeanCloudUtil.handleLoginError(e)
            activity.loginButton.isClickable = true
            activity.loadingDialog!!.dismiss()
        }
    }
}

/**
 * The Google sign-in lambda runs only if startProviderLogin and executeLoginAction reach
 * action.call().
 */
private fun onGoogleClick(activity: LoginActivity, view: View) {
    if (!activity.ensurePrivacyAccepted()) {
        return
    }
    activity.startProviderLogin(
        ForegroundApp.LoginProvider.GOOGLE,
        Callback2 { startGoogleSignIn(activity) }
    )
}

/**
 * Requests id, profile and email. The result returns through onActivityResult under
 * RC_GOOGLE_SIGN_IN.
 */
private fun startGoogleSignIn(activity: LoginActivity) {
    val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestId()
        .requestProfile()
        .requestEmail()
    if (!TextUtils.isEmpty("")) {
        builder.requestIdToken("")
    }
    val options = builder.build()
    val signInClient = GoogleSignIn.getClient(activity, options)
    activity.startActivityForResult(signInClient.signInIntent, RC_GOOGLE_SIGN_IN)
}

private fun onQqClick(activity: LoginActivity, view: View) {
    if (!activity.ensurePrivacyAccepted()) {
        return
    }
    activity.startProviderLogin(
        ForegroundApp.LoginProvider.QQ,
        Callback2 { startQqLogin(activity) }
    )
}

private fun startQqLogin(activity: LoginActivity) {
    // Read at launch, after executeLoginAction may have stored a grant, so the listener releases
    // exactly that grant.
    val key = activity.providerKey
    val shareConfig = UMShareConfig()
    // Forces authorization whenever user info is fetched, so the listener receives fresh login
    // data.
    shareConfig.isNeedAuthOnGetUserInfo(true)
    val shareAPI = UMShareAPI.get(activity)
    shareAPI.setShareConfig(shareConfig)
    shareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, QqAuthListener(activity, key))
}

private fun onWeiboClick(activity: LoginActivity, view: View) {
    if (!activity.ensurePrivacyAccepted()) {
        return
    }
    activity.startProviderLogin(
        ForegroundApp.LoginProvider.WEIBO,
        Callback2 { startWeiboLogin(activity) }
    )
}

/**
 * Same launch sequence as QQ, aimed at SHARE_MEDIA.SINA with a Weibo listener.
 */
private fun startWeiboLogin(activity: LoginActivity) {
    val key = activity.providerKey
    val shareConfig = UMShareConfig()
    shareConfig.isNeedAuthOnGetUserInfo(true)
    val shareAPI = UMShareAPI.get(activity)
    shareAPI.setShareConfig(shareConfig)
    shareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, WeiboAuthListener(activity, key))
}

/**
 * Flips the stored preference and re-reads it, so the box always shows the stored value.
 */
private fun onPrivacyCheckClick(activity: LoginActivity, view: View) {
    PrivacyPreference.setChecked(!PrivacyPreference.isChecked())
    activity.confirmPrivacyBox.isChecked = PrivacyPreference.isChecked()
}

private fun onWechatClick(activity: LoginActivity, view: View) {
    if (!activity.ensurePrivacyAccepted()) {
        return
    }
    activity.startProviderLogin(
        ForegroundApp.LoginProvider.WECHAT,
        Callback2 { startWechatLogin(activity) }
    )
}

/**
 * Same launch sequence as QQ, aimed at SHARE_MEDIA.WEIXIN with a WeChat listener.
 */
private fun startWechatLogin(activity: LoginActivity) {
    val key = activity.providerKey
    val shareConfig = UMShareConfig()
    shareConfig.isNeedAuthOnGetUserInfo(true)
    val shareAPI = UMShareAPI.get(activity)
    shareAPI.setShareConfig(shareConfig)
    shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, WechatAuthListener(activity, key))
}

/**
 * Bundle key under which recoveryUserId survives recreation.
 */
private const val KEY_RECOVERY_USER_ID = "recovery_user_id"
/**
 * Request code for Google sign-in. It is distinct from the 103 used for phone verification.
 */
private const val RC_GOOGLE_SIGN_IN = 1000
