/*
 * Resets a forgotten password through an SMS code, guarded by an image captcha. onCreate fetches a
 * captcha and stores its digest. A send click checks the phone and the typed captcha, may show a
 * warning dialog first, and then verifies the captcha through LeanCloudHelper. A successful
 * verification yields a token, which SmsCodeRequestCallback passes with the phone to AVUser to
 * send the SMS, while a countdown of about a minute locks the send button. A reset click then
 * submits code, new password and phone through CurrentUser, and returns to LoginActivity on
 * success.
 */
package com.pl.getaway.component.Activity.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import cn.leancloud.AVException
import cn.leancloud.AVUser
import cn.leancloud.callback.AVCallback
import cn.leancloud.sms.AVCaptchaDigest
import cn.leancloud.sms.AVCaptchaOption
import cn.leancloud.types.AVNull
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.network.bean.SettingConfig
import com.pl.getaway.util.DialogUtil
import com.squareup.picasso.Picasso
import core.ActivityForgetPhonePasswordBinding
import app.core.Disposable
import app.core.LeanCloudHelper
import g.CurrentUser
import app.core.LoadingDialog
import app.core.ReactiveObserver
import app.core.RxSchedulers
import app.core.StatusBarUtil
import app.core.ToastUtil
import java.util.Timer
import java.util.TimerTask

class ForgetPhonePasswordActivity : BaseActivity() {

    private var binding: ActivityForgetPhonePasswordBinding? = null
    /**
     * Last digest from requestCaptcha, replaced together with the shown image, so the typed code
     * is checked against that image. It stays null until a captcha has loaded.
     */
    private var captchaDigest: AVCaptchaDigest? = null
    /**
     * Only one countdown runs at a time: scheduleCountdown cancels the old timer before creating a
     * new one, and onDestroy cancels it so no further ticks are scheduled.
     */
    private var timer: Timer? = null
    /**
     * Created lazily on the first reset click and reused after that; ResetPasswordObserver.onError
     * is the only place that dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null

    fun onRefreshCaptchaClick(view: View) {
        requestCaptcha()
    }

    fun goToLogin(view: View) {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun goToEmailPassword(view: View) {
        startActivity(Intent(this, ForgetEmailPasswordActivity::class.java))
        finish()
    }

    fun onSendCodeClick(view: View) {
        val phone = binding!!.phoneInput.text.toString().trim()
        // After trimming, the phone must be 11 digits: a 1, then a second digit from 3 to 9.
        // 13812345678 passes, while 12812345678 and 1381234567 fail.
        if (!Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matches(phone)) {
            ToastUtil.showMessage(R.string.forget_phone_password_invalid_phone)
            return
        }
        val imageCode = binding!!.captchaInput.text.toString().trim()
        if (TextUtils.isEmpty(imageCode)) {
            ToastUtil.showMessage(R.string.forget_phone_password_image_code_empty)
            return
        }
        // Wrapped so the send can run now or later from the warning dialog's positive button.
        val send = Runnable { this.sendSmsCode(imageCode) }
        val show = SettingConfig.parseSettingConfig().isPhoneSmsLoginHint
        if (show) {
            DialogUtil.showSimpleDialogFromActivity(
                this,
                SmsUpgradeDialog(this, send)
            )
        } else {
            send.run()
        }
    }

    fun sendSmsCode(imageCode: String) {
        // Verification runs against captchaDigest. SmsCodeRequestCallback receives the result and
        // starts the actual SMS request.
        LeanCloudHelper.verifyCaptcha(imageCode, captchaDigest, SmsCodeRequestCallback(this))
    }

    fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            binding!!.resetButton.performClick()
        }
        return true
    }

    fun onResetClick(view: View) {
        val phone = binding!!.phoneInput.text
        val newPassword = binding!!.passwordInput.text
        val smsCode = binding!!.verifyCodeInput.text
        // Blank or whitespace-only passwords are rejected here. The six-character minimum that
        // follows counts the text as typed, and the trimmed form is what gets submitted.
        if (TextUtils.isEmpty(newPassword?.let { it.trim() } ?: "")) {
            ToastUtil.showMessage(R.string.forget_phone_password_empty)
            return
        }
        if (newPassword!!.length < 6) {
            ToastUtil.showMessage(R.string.forget_phone_password_too_short)
            return
        }
        val verifyCode = smsCode?.let { it.trim() } ?: ""
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showMessage(R.string.forget_phone_password_verify_code_empty)
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
        // Arguments go in the order code, password, phone, each one trimmed. The result reaches
        // ResetPasswordObserver through RxSchedulers.applyMain.
        CurrentUser.resetPasswordWithSmsCode(smsCode.toString().trim(), newPassword.toString().trim(), phone.toString().trim())
                .subscribe(RxSchedulers.applyMain(ResetPasswordObserver(this)))
    }

    /**
     * Also runs on every tap of the captcha image. It asks for an 85 by 30 captcha. On success it
     * keeps the digest and loads the image into captchaImage with Picasso, scaled to fit. On
     * failure it puts the error text into a toast and leaves the old digest in place.
     */
    private fun requestCaptcha() {
        val option = AVCaptchaOption()
        option.width = 85
        option.height = 30
        LeanCloudHelper.requestCaptcha(
            option,
            object : AVCallback<AVCaptchaDigest>() {
                override fun internalDone0(avCaptchaDigest: AVCaptchaDigest?, e: AVException?) {
                    if (e == null && avCaptchaDigest != null) {
                        captchaDigest = avCaptchaDigest
                        val builder = Picasso.get().load(avCaptchaDigest.captchaUrl)
                                .fit()
                        builder.into(binding!!.captchaImage)
                    } else {
                        val template = getString(R.string.forget_phone_password_captcha_error)
                        val message = String.format(template, e?.toString())
                        ToastUtil.showError(message)
                    }
                }
            })
    }

    // Counts the resend delay down on the send button once per second
    private fun scheduleCountdown() {
        // Cancelling first keeps a repeated send from starting a second countdown on the same
        // button.
        timer?.cancel()
        timer = Timer("ForgetPhonePasswordActivity")
        val timerTask = object : TimerTask() {
            // Starts at 1, and each tick shows 60 minus tick, so the button reads 59 first and 1
            // last.
            internal var tick = 1

            override fun run() {
                // TimerTask runs on the timer's own thread, so the view change is posted to the
                // button. tick is read and changed only inside the posted block.
                binding!!.sendCodeButton.post(Runnable {
                    binding!!.sendCodeButton.text = getString(R.string.deal_make_send_verify_code_delay, (60 - tick).toString())
                    tick++
                    if (tick >= 60) {
                        resetSendButton()
                    }
                })
            }
        }
        // With no initial delay, 59 appears at once, followed by one update each second.
        timer!!.schedule(timerTask, 0, 1000)
    }

    /**
     * Shared by the end of the countdown and the failure path of the SMS request. It stops the
     * timer and re-enables the button with its normal text and accent color.
     */
    private fun resetSendButton() {
        timer?.cancel()
        binding!!.sendCodeButton.isEnabled = true
        binding!!.sendCodeButton.setText(R.string.send_verify_code)
        binding!!.sendCodeButton.setTextColor(resources.getColor(R.color.new_ui_accent_color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = window.decorView as ViewGroup
        StatusBarUtil.setStatusBarColor(this, parent, true, R.color.new_ui_status_bar)
        binding = ActivityForgetPhonePasswordBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setTitle(R.string.forget_phone_password_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding!!.captchaImage.setOnClickListener(View.OnClickListener(this::onRefreshCaptchaClick))
        requestCaptcha()
        binding!!.loginLink.setOnClickListener(View.OnClickListener(this::goToLogin))
        binding!!.emailResetLink.setOnClickListener(View.OnClickListener(this::goToEmailPassword))
        binding!!.sendCodeButton.setOnClickListener(View.OnClickListener(this::onSendCodeClick))
        binding!!.verifyCodeInput.setOnEditorActionListener(this::onEditorAction)
        binding!!.resetButton.setOnClickListener(View.OnClickListener(this::onResetClick))
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onDestroy() {
        // Stops countdown ticks before the views go away.
        timer?.cancel()
        super.onDestroy()
    }

    private class SmsCodeRequestCallback(private val activity: ForgetPhonePasswordActivity) : AVCallback<String>() {
        override fun internalDone0(s: String?, e: AVException?) {
            // Success needs both no error and a non-empty token. Otherwise the captcha counts as
            // wrong, and the toast template gets the error message, which may be null.
            if (e == null && !TextUtils.isEmpty(s)) {
                ToastUtil.showMessage(R.string.forget_phone_password_request_sent)
                // The button is locked and greyed before the SMS request goes out, and
                // SmsResetObserver unlocks it if that request fails.
                activity.binding!!.sendCodeButton.isEnabled = false
                activity.scheduleCountdown()
                activity.binding!!.sendCodeButton.setTextColor(activity.resources.getColor(R.color.secondary_text))
                // The token from captcha verification is sent along with the phone exactly as
                // typed, without trimming.
                AVUser.requestPasswordResetBySmsCodeInBackground(activity.binding!!.phoneInput.text.toString(), s)
                        .subscribe(RxSchedulers.applyMain(SmsResetObserver(activity)))
            } else {
                val template = activity.getString(R.string.forget_phone_password_wrong_captcha)
                val message = String.format(template, e?.message)
                ToastUtil.showError(message)
            }
        }

        class SmsResetObserver(private val activity: ForgetPhonePasswordActivity) : ReactiveObserver<AVNull> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: AVNull) {
                ToastUtil.showMessage(R.string.forget_phone_password_sms_sent)
            }

            /**
             * The error goes to LeanCloudUtil.handleLoginError. Then the countdown is cut short so
             * the user can retry at once.
             */
            override fun onError(e: Throwable) {
                LeanCloudUtil.handleLoginError(e)
                activity.resetSendButton()
            }

            override fun onComplete() {
            }
        }
    }

    private class ResetPasswordObserver(private val activity: ForgetPhonePasswordActivity) : ReactiveObserver<AVNull> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * A successful reset sends the user to LoginActivity and closes this screen.
         */
        override fun onNext(t: AVNull) {
            ToastUtil.showMessage(R.string.forget_phone_password_reset_success)
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * Failure shows the error and dismisses the dialog that onResetClick showed, leaving the
         * form filled in for another attempt.
         */
        override fun onError(e: Throwable) {
            ToastUtil.showError(e.message)
            activity.loadingDialog!!.dismiss()
        }

        override fun onComplete() {
        }
    }

    /**
     * Warning dialog shown before sending. Only onPositive runs the deferred send.
     */
    private class SmsUpgradeDialog(private val activity: ForgetPhonePasswordActivity, private val runnable: Runnable) : DialogUtil.EmptyDialogCallback() {
        override fun getTitle(): String {
            return activity.getString(R.string.attention_title)
        }

        override fun getMessage(): CharSequence {
            return activity.getString(R.string.forget_phone_password_activity_sms_upgrade_hint)
        }

        override fun getPositiveText(): String {
            return activity.getString(R.string.confirm_continue)
        }

        override fun onPositive() {
            runnable.run()
        }
    }
}
