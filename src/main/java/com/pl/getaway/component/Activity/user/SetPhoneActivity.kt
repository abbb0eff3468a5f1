/*
 * Screen that binds or changes the signed-in user's mobile number in two steps: an image captcha,
 * then an SMS code. loadCaptcha keeps the captcha digest. The send button checks the input, may
 * show a hint dialog, then verifies the captcha. SendCodeCallback then either requests a
 * verification code for the account's current number or an update code for a different number. It
 * records which in smsUpdateRequired and starts a countdown on the button. The bind button reads
 * that flag to pick the matching server call. Both success paths refresh the user, store the new
 * number in phoneNumber and finish with RESULT_OK.
 */
package com.pl.getaway.component.Activity.user

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import core.ActivitySetPhoneBinding
import app.core.AppState
import g.CurrentUser
import app.core.Disposable
import app.core.LeanCloudHelper
import app.core.LoadingDialog
import app.core.ReactiveObserver
import app.core.RxSchedulers
import app.core.StatusBarUtil
import app.core.ToastUtil
import cn.leancloud.AVException
import cn.leancloud.AVObject
import cn.leancloud.AVUser
import cn.leancloud.callback.AVCallback
import cn.leancloud.callback.GetCallback
import cn.leancloud.sms.AVCaptchaDigest
import cn.leancloud.sms.AVCaptchaOption
import cn.leancloud.sms.AVSMSOption
import cn.leancloud.types.AVNull
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.PermissionRequestActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.network.bean.SettingConfig
import com.pl.getaway.util.DialogUtil
import com.squareup.picasso.Picasso
import java.util.Timer
import java.util.TimerTask

class SetPhoneActivity : BaseActivity() {
    /**
     * Only one countdown timer is kept; startCountdown cancels any earlier one, and
     * resetSendButton and onDestroy cancel it too.
     */
    private var timer: Timer? = null
    /**
     * Null until the first captcha loads successfully; every reload replaces it, so the typed
     * captcha must match the image currently shown.
     */
    var captchaDigest: AVCaptchaDigest? = null
    /**
     * Created on the first bind click and reused afterwards; the observers dismiss it with !!,
     * which relies on that click having created it.
     */
    var progressDialog: LoadingDialog? = null
    lateinit var binding: ActivitySetPhoneBinding
    /**
     * The account's number when the screen opens; SendCodeCallback compares the entered number
     * with it to choose verify or update, and both success paths overwrite it.
     */
    var phoneNumber = CurrentUser.getCurrentUser().mobilePhoneNumber
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
    // true when the code was requested for a new number instead of verifying the current one
    var smsUpdateRequired = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView as ViewGroup
        StatusBarUtil.setStatusBarColor(
            this,
            decorView,
            true,
            R.color.new_ui_status_bar
        )

        binding = ActivitySetPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.title_activity_set_phone)
            it.setDisplayHomeAsUpEnabled(true)
        }
        binding.captchaImage.setOnClickListener {
            loadCaptcha()
        }
        // A captcha is requested right away so a digest exists before the first send; tapping the
        // image fetches a fresh one.
        loadCaptcha()
        binding.sendCodeButton.setOnClickListener {
            val phoneString = binding.phoneEdit.text.toString().trim()
            // 11-digit mobile number starting with 13 to 19
            if (!Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matches(phoneString)) {
                ToastUtil.show(getString(R.string.set_phone_activity_please_enter_correct_phone))
                return@setOnClickListener
            }
            val imageCodeString =
                binding.captchaEdit.text.toString().trim()
            if (TextUtils.isEmpty(imageCodeString)) {
                ToastUtil.show(getString(R.string.user_profile_please_enter_image_captcha))
                return@setOnClickListener
            }
            // The account's own number is rejected only when it is already verified; an unverified
            // current number passes so that it can be verified.
            if (TextUtils.equals(phoneNumber, phoneString) && CurrentUser.getCurrentUser().isMobilePhoneVerified) {
                ToastUtil.show(getString(R.string.user_profile_please_enter_new_phone))
                return@setOnClickListener
            }
            // The send step is wrapped in a Runnable so it can run directly or from the hint
            // dialog, where only onNegative runs it.
            Runnable {
                requestSmsCode(imageCodeString, this@SetPhoneActivity, phoneString)
            }.let { runnable ->
                val settingConfig = SettingConfig.parseSettingConfig()
                if (settingConfig.isPhoneSmsLoginHint) {
                    DialogUtil.showSimpleDialogFromActivity(this, SmsUpgradeDialog(this, runnable))
                } else {
                    runnable.run()
                }
            }
        }
        // Returns true for every editor action, so all actions are consumed; only GO goes on to
        // trigger the bind button's validation.
        binding.smsCodeEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                binding.bindButton.performClick()
            }
            return@setOnEditorActionListener true
        }
        binding.bindButton.setOnClickListener {
            val phoneString = binding.phoneEdit.text.toString().trim()
            val verifyText = binding.smsCodeEdit.text
            if (TextUtils.isEmpty(phoneString) || !Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matches(phoneString)) {
                ToastUtil.show(getString(R.string.user_profile_please_enter_correct_phone))
            } else if (TextUtils.isEmpty(verifyText)) {
                ToastUtil.show(getString(R.string.user_profile_please_enter_sms_captcha))
            } else {
                // The user captured here is checked later by objectId against getCurrentUser, so
                // results are ignored if the signed-in user has changed meanwhile.
                val user = CurrentUser.loadCurrentUser()
                if (progressDialog == null) {
                    progressDialog = LoadingDialog(this)
                }
                progressDialog!!.show()
                // The flag is set only by SendCodeCallback; if no code was sent in this session it
                // stays false and the current-number path is used.
                if (smsUpdateRequired) {
                    AVUser.verifySMSCodeForUpdatingPhoneNumberInBackground(verifyText.toString().trim(), phoneString).subscribe(RxSchedulers.mainThread(VerifyUpdateObserver(user, this)))
                } else {
                    CurrentUser.requestMobileCode(
                        verifyText.toString().trim(),
                        phoneString
                    ).subscribe(RxSchedulers.mainThread(BindPhoneObserver(this, user)))
                }
            }
        }
        // Asked after the views are bound, because onGranted writes into binding.phoneEdit.
        requestPhonePermission()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Checks the typed captcha against the stored digest; on success the callback gets a validate
     * token that the SMS request needs.
     */
    private fun requestSmsCode(imageCodeString: String, activity: SetPhoneActivity, phoneString: String) {
        LeanCloudHelper.verifyCaptcha(imageCodeString, captchaDigest, SendCodeCallback(activity, phoneString))
    }

    private fun requestPhonePermission() {
        requestPermissions(object : PermissionRequestActivity.PermissionCallback {
            @SuppressLint("MissingPermission")
            override fun onGranted() {

                // A number read from the device fills the field only when the account has none;
                // otherwise the account's number is shown.
                if (TextUtils.isEmpty(phoneNumber)) {
                    binding.phoneEdit.setText(AppState.getPhoneNumber(this@SetPhoneActivity))
                } else {
                    binding.phoneEdit.setText(phoneNumber)
                }
            }

            override fun onDenied() {}
        }, R.string.ask_again, Manifest.permission.READ_PHONE_STATE)
    }

    private fun loadCaptcha() {
        val captchaOption = AVCaptchaOption()
        captchaOption.width = 85
        captchaOption.height = 30
        // On failure the toast shows the exception text appended; the user retries by tapping the
        // image.
        LeanCloudHelper.requestCaptcha(captchaOption, object : AVCallback<AVCaptchaDigest>() {
            override fun internalDone0(avCaptchaDigest: AVCaptchaDigest?, e: AVException?) {
                if (e == null && avCaptchaDigest != null) {
                    captchaDigest = avCaptchaDigest
                    Picasso.get().load(avCaptchaDigest.captchaUrl).fit().into(binding.captchaImage)
                } else {
                    ToastUtil.show(getString(R.string.set_phone_activity_get_captcha_error_with_retry) + e)
                }
            }
        })
    }

    /**
     * Handles the captcha result. A missing token or an error stops here, and the button is left
     * enabled.
     */
    private class SendCodeCallback(private val activity: SetPhoneActivity, private val phone: String)
        : AVCallback<String>() {
        override fun internalDone0(token: String?, e: AVException?) {
            if (e != null || TextUtils.isEmpty(token)) {
                ToastUtil.show(activity.getString(R.string.set_phone_activity_please_enter_correct_image_captcha_with_error) + e?.message)
                return
            }
            // The same number as the account means verifying it. A different number gets an update
            // code sent with the createUser template, the app's signature name and the captcha
            // token.
            if (TextUtils.equals(activity.phoneNumber, phone)) {
                activity.smsUpdateRequired = false
                AVUser.requestMobilePhoneVerifyInBackground(phone, token).subscribe(RxSchedulers.mainThread(CodeSentObserver(activity)))
            } else {
                activity.smsUpdateRequired = true
                val option = AVSMSOption()
                option.setTemplateName("createUser")
                option.setSignatureName(activity.getString(R.string.sms_login_signature_name))
                option.setCaptchaValidateToken(token)
                AVUser.requestSMSCodeForUpdatingPhoneNumberInBackground(phone, option).subscribe(RxSchedulers.mainThread(SmsUpdateCodeObserver(activity)))
            }
            // The toast, the disabled button and the countdown happen as soon as the request is
            // issued, not when it succeeds; the observers re-enable the button on error.
            ToastUtil.show(activity.getString(R.string.user_profile_request_sent))
            activity.binding.apply {
                sendCodeButton.setTextColor(activity.resources.getColor(R.color.secondary_text))
                sendCodeButton.isEnabled = false
            }
            activity.startCountdown()
        }

        /**
         * Only reports the result. A failure also ends the countdown so a new code can be
         * requested at once.
         */
        class CodeSentObserver(private val activity: SetPhoneActivity) : ReactiveObserver<AVNull> {
            override fun onNext(t: AVNull) {
                ToastUtil.show(activity.getString(R.string.user_profile_verify_code_sent))
            }

            override fun onError(e: Throwable) {
                LeanCloudUtil.handleLoginError(e)
                activity.resetSendButton()
            }

            override fun onComplete() {}
            override fun onSubscribe(disposable: Disposable) {}
        }

        /**
         * Same handling as CodeSentObserver, for the update-code request for a new number.
         */
        class SmsUpdateCodeObserver(private val activity: SetPhoneActivity) : ReactiveObserver<AVNull> {
            override fun onNext(t: AVNull) {
                ToastUtil.show(activity.getString(R.string.user_profile_verify_code_sent))
            }

            override fun onError(e: Throwable) {
                LeanCloudUtil.handleLoginError(e)
                activity.resetSendButton()
            }

            override fun onComplete() {}
            override fun onSubscribe(disposable: Disposable) {}
        }
    }


    /**
     * Shown when the server config asks for the SMS hint. The send step runs only from the
     * negative button; no positive handler is overridden, so that button does not send.
     */
    private class SmsUpgradeDialog(private val activity: SetPhoneActivity, private val runnable: Runnable)
        : DialogUtil.EmptyDialogCallback() {
        override fun getTitle(): String {
            return activity.getString(R.string.attention_title)
        }

        override fun getMessage(): CharSequence {
            return activity.getString(R.string.set_phone_activity_sms_upgrade_hint)
        }

        override fun getPositiveText(): String {
            return activity.getString(R.string.confirm_continue)
        }

        override fun onNegative() {
            runnable.run()
        }
    }

    /**
     * Counts down on the button about once per second. count starts at 1, so the first tick, at
     * delay 0, shows 59. Tick k shows 60 minus k. The tick that shows 1 raises count to 60, and
     * resetSendButton stops the timer. TimerTask runs on the timer's own thread, so each update is
     * posted to the button.
     */
    private fun startCountdown() {
        timer?.cancel()
        timer = Timer("SetPhoneActivity")
        val task: TimerTask = object : TimerTask() {
            var count = 1
            override fun run() {
                binding.sendCodeButton.post {
                    binding.sendCodeButton.text = getString(R.string.set_phone_activity_seconds_later_can_send_again, (60 - count).toString())
                    count++
                    if (count >= 60) {
                        resetSendButton()
                    }
                }
            }
        }
        timer!!.schedule(task, 0, 1000)
    }

    /**
     * Cancelling the timer first keeps a pending tick from overwriting the restored label.
     */
    private fun resetSendButton() {
        timer?.cancel()
        binding.sendCodeButton.apply {
            isEnabled = true
            setText(R.string.send_verify_code)
            setTextColor(this@SetPhoneActivity.resources.getColor(R.color.new_ui_accent_color))
        }
    }

    /**
     * Handles the result of binding or verifying the current number. On success it reloads the
     * user before reporting, so mobilePhoneNumber is current.
     */
    private class BindPhoneObserver(private val activity: SetPhoneActivity, private val user: CurrentUser) : ReactiveObserver<AVNull> {
        override fun onNext(t: AVNull) {
            // Results that arrive after the activity is finishing, or after a different user
            // signed in, are dropped here.
            if (activity.isFinishing) return
            val updatedUser = CurrentUser.getCurrentUser()
            if (updatedUser?.objectId != user.objectId) return
            user.fetchLatest(BindPhoneCallback(user, activity))
        }

        override fun onError(e: Throwable) {
            activity.progressDialog!!.dismiss()
            LeanCloudUtil.handleLoginError(e)
        }

        override fun onComplete() {}
        override fun onSubscribe(disposable: Disposable) {}

        class BindPhoneCallback(private val user: CurrentUser, private val activity: SetPhoneActivity) : GetCallback<AVObject>() {
            override fun done(avObject: AVObject?, e: AVException?) {
                // Success needs both a fetch with no error and the same signed-in user; in every
                // other case the error is handled and only the dialog is closed.
                if (e == null && CurrentUser.getCurrentUser()?.objectId == user.objectId) {
                    ToastUtil.show(activity.getString(R.string.user_profile_bind_phone_success))
                    activity.phoneNumber = user.mobilePhoneNumber
                    activity.progressDialog!!.dismiss()
                    activity.setResult(RESULT_OK)
                    activity.finish()
                } else {
                    LeanCloudUtil.handleLoginError(e)
                    activity.progressDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * Handles the result of verifying the update code for a new number, then reloads the user so
     * the changed number can be read.
     */
    private class VerifyUpdateObserver(private val user: CurrentUser, private val activity: SetPhoneActivity) : ReactiveObserver<AVNull> {
        override fun onNext(t: AVNull) {
            user.fetchLatest(UserRefreshCallback(activity, user))
        }

        override fun onError(e: Throwable) {
            activity.progressDialog!!.dismiss()
            LeanCloudUtil.handleLoginError(e)
        }

        override fun onComplete() {}
        override fun onSubscribe(disposable: Disposable) {}

        class UserRefreshCallback(private val activity: SetPhoneActivity, private val user: CurrentUser) : GetCallback<AVObject>() {
            override fun done(avObject: AVObject?, e: AVException?) {
                // Dismissed before any checks so the dialog closes on every outcome. If the
                // signed-in user changed, nothing else happens and the screen stays open.
                activity.progressDialog!!.dismiss()
                if (e != null) {
                    LeanCloudUtil.handleLoginError(e)
                    return
                }
                val updatedUser = CurrentUser.getCurrentUser()
                if (updatedUser?.objectId == user.objectId) {
                    activity.phoneNumber = user.mobilePhoneNumber
                    ToastUtil.show(activity.getString(R.string.user_profile_bind_phone_success))
                    activity.setResult(RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
