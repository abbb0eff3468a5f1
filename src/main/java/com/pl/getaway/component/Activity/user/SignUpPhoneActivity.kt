/*
 * Handles phone-number sign-up in three steps. First an image captcha is fetched and shown. Then
 * the captcha answer is verified to get a token, and the token is used to request an SMS code.
 * Finally the SMS code and a password create the account. The captchaDigest field carries the
 * latest captcha from fetchCaptcha to the verification step, and a Timer drives a 60-second
 * countdown on the send button until resetSendButton stops it. After sign-up the user record gets
 * the password and a generated username and is saved; then the session is logged out and
 * LoginActivity opens.
 */
package com.pl.getaway.component.Activity.user

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import cn.leancloud.AVException
import cn.leancloud.callback.AVCallback
import cn.leancloud.callback.RequestMobileCodeCallback
import cn.leancloud.callback.SignUpCallback
import cn.leancloud.sms.AVCaptchaDigest
import cn.leancloud.sms.AVCaptchaOption
import cn.leancloud.sms.AVSMSOption
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.PermissionRequestActivity
import com.pl.getaway.db.leancloud.CloudSaverSubclass
import com.pl.getaway.getaway.R
import com.pl.getaway.network.bean.SettingConfig
import com.pl.getaway.util.DialogUtil
import com.squareup.picasso.Picasso
import app.core.DensityUtil
import app.core.AppState
import app.core.LeanCloudHelper
import app.core.LeanCloudSaveCallback
import g.CurrentUser
import app.core.LoadingDialog
import app.core.SignUpPhoneBinding
import app.core.StatusBarUtil
import app.core.ToastUtil
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class SignUpPhoneActivity : BaseActivity() {
    /**
     * ViewBinding 对象，用于访问布局中的各个视图组件
     */
    private lateinit var binding: SignUpPhoneBinding

    /**
     * Created on the first sign-up attempt and reused afterwards. The error paths in the sign-up
     * callbacks dismiss it with !!, which holds because it is assigned before the request is sent.
     */
    private var loadingDialog: LoadingDialog? = null


    /**
     * Timer计时器，用于倒计时操作
     */
    private var timer: Timer? = null

    /**
     * LeanCloud图形验证码数字验证信息
     */
    private var captchaDigest: AVCaptchaDigest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, window.decorView as ViewGroup, true, R.color.new_ui_status_bar)

        binding = SignUpPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)


        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            setTitle(R.string.sign_up_title)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Every editor action is consumed, and only IME_ACTION_GO is turned into a click on the
        // login button.
        binding.verifyCode.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                binding!!.login.performClick()
            }
            true
        }
        binding.jumpToLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        binding.signInEmail.setOnClickListener {
            startActivity(Intent(this, SignUpEmailActivity::class.java))
            finish()
        }

        // The captcha image view is also the refresh control. fetchCaptcha is called once here as
        // well, so an image appears as soon as the screen opens.
        binding.sendImageVerifyCode.setOnClickListener { fetchCaptcha() } //更换新的图形验证码
        fetchCaptcha() //获取图形验证码

        binding.sendVerifyCode.setOnClickListener {
            val phoneNum = binding.phone.text.toString().trim()
            val iCaptcha = binding.imageVerifyCode.text.toString().trim()
            //check phone num
            val phonePattern =
                "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$"
            // Accepts 11 digits: a 1, then a second digit from 3 to 9, then eight more digits. For
            // example, 13000000000 passes, while 12000000000 and any 10-digit number fail.
            if (!Regex(phonePattern).matches(phoneNum))
                ToastUtil.show(R.string.sign_up_phone_activity_please_enter_correct_phone_number)
            else if (TextUtils.isEmpty(iCaptcha))
                ToastUtil.show(R.string.sign_up_phone_activity_please_enter_image_captcha)
            else {
                // 设置项开启短信提示时，先弹窗提示用户再校验图形验证码
                val runnable = Runnable {
                    LeanCloudHelper.verifyCaptcha(
                        iCaptcha,
                        captchaDigest,
                        CaptchaCallback(this@SignUpPhoneActivity)
                    )
                }
                // The setting is parsed again on each tap. When it is off, the captcha is verified
                // at once without the hint dialog.
                if (SettingConfig.parseSettingConfig().isPhoneSmsLoginHint) {
                    DialogUtil.showSimpleDialogFromActivity(
                        this,
                        SmsProviderHintDialog(this, runnable)
                    )
                } else runnable.run()
            }
        }

        binding.login.setOnClickListener {
            DensityUtil.hideSoftKeyboard(binding.verifyCode)
            val phoneNum = binding.phone.text.toString().trim()
            val pwd = binding.password.text
            val verifyCode = binding.verifyCode.text


            val phonePattern =
                "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$"

            // The checks are nested so only the first failure shows a toast. The order is: phone
            // format, non-blank password, a raw password length of at least 6, and a non-blank SMS
            // code.
            if (!Regex(phonePattern).matches(phoneNum))
                ToastUtil.show(R.string.sign_up_phone_activity_please_enter_correct_phone_number)
            else {
                var trimStr = if (pwd == null) null else pwd.toString().trim()
                if (trimStr == null) trimStr = ""

                if (TextUtils.isEmpty(trimStr))
                    ToastUtil.show(R.string.sign_up_phone_activity_password_cannot_be_empty)
                else if (pwd!!.length < 6)
                    ToastUtil.show(R.string.sign_up_phone_activity_password_length_not_less_than_6)
                else {
                    trimStr = if (verifyCode == null) null else verifyCode.toString().trim()
                    if (trimStr == null) trimStr = ""
                    if (TextUtils.isEmpty(trimStr))
                        ToastUtil.show(R.string.sign_up_phone_activity_please_enter_sms_code)
                    else {
                        // The dialog must exist before the request starts, because the failure
                        // callbacks dismiss it without a null check.
                        if (loadingDialog == null)
                            loadingDialog = LoadingDialog(this)
                        loadingDialog!!.show()
                        // The trimmed password is sent here. The raw Editable is also handed to
                        // the callback, which writes its text at that later moment as the user's
                        // password.
                        CurrentUser.signUpWithMobilePhone(
                            binding.phone.text.toString().trim(),
                            binding.password.text.toString().trim(),
                            verifyCode.toString().trim(),
                            PhoneSignUpCallback(this, pwd)
                        )
                    }
                }
            }
        }

        //尝试预填充手机号，需要申请ReadPhoneState权限
        requestPhoneStatePermission()
    }

    /**
     * Cancelling the countdown stops its Timer thread from posting updates to the views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * When permission is granted, the phone field is overwritten with whatever
     * AppState.getPhoneNumber returns. If it is denied, the field keeps what the user typed.
     */
    private fun requestPhoneStatePermission() {
        requestPermissions(object : PermissionRequestActivity.PermissionCallback {
            override fun onGranted() {
                binding.phone.setText(AppState.getPhoneNumber(this@SignUpPhoneActivity))
            }

            override fun onDenied() {}
        }, R.string.ask_again, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * LeanCloud图形验证码校验的对应Callback
     */
    class CaptchaCallback(private val activity: SignUpPhoneActivity) :
        AVCallback<String?>() {
        /**
         * Only a null error with a non-empty token counts as a passed captcha. The send button is
         * disabled and the countdown started before the SMS request, so further taps are ignored
         * until resetSendButton re-enables the button.
         */
        override fun internalDone0(token: String?, e: AVException?) {
            if (e == null && !TextUtils.isEmpty(token)) {
                ToastUtil.show(R.string.sign_up_phone_activity_request_sent)
                activity.binding.sendVerifyCode.setEnabled(false)
                activity.startCountdownTimer()
                activity.binding.sendVerifyCode.setTextColor(
                    activity.resources.getColor(R.color.secondary_text)
                )

                val smsOption = AVSMSOption()
                //设置短信模板名
                smsOption.setTemplateName("createUser")
                //设置短信签名
                smsOption.setSignatureName(activity.getString(R.string.sms_login_signature_name))
                smsOption.setCaptchaValidateToken(token) //设置图形验证码的 Token

                LeanCloudHelper.requestSmsCode(
                    activity.binding.phone.text.toString(),
                    smsOption,
                    MobileCodeCallback(activity)
                )
            } else ToastUtil.showError(R.string.sign_up_phone_activity_wrong_captcha, e)
        }

        class MobileCodeCallback(private val activity: SignUpPhoneActivity) :
            RequestMobileCodeCallback() {
            /**
             * On failure the button is re-enabled and a new captcha is fetched, so the user must
             * answer a fresh image before trying again. On success only a toast is shown, and the
             * countdown keeps running.
             */
            override fun done(e: AVException?) {
                if (e != null) {
                    LeanCloudUtil.handleLoginError(e)
                    activity.resetSendButton()
                    activity.fetchCaptcha()
                } else ToastUtil.show(R.string.sign_up_phone_activity_verification_code_sent)
            }
        }
    }

    /**
     * captchaDigest is replaced only when the request succeeds; on failure the previous digest and
     * image stay. The 85 by 30 size goes into the captcha request, and Picasso's fit() scales the
     * returned image to the view.
     */
    private fun fetchCaptcha() {
        val captchaOption = AVCaptchaOption()
        captchaOption.setWidth(85) // 宽度
        captchaOption.setHeight(30) // 高度
        //请求验证码对象
        LeanCloudHelper.requestCaptcha(captchaOption, object : AVCallback<AVCaptchaDigest?>() {
            override fun internalDone0(captchaDigest: AVCaptchaDigest?, e: AVException?) {
                if (e != null || captchaDigest == null) ToastUtil.showError(
                    R.string.sign_up_phone_activity_captcha_error, e
                )
                else {
                    setCaptchaDigest(captchaDigest)
                    Picasso.get().load(captchaDigest.captchaUrl).fit()
                        .into(binding.sendImageVerifyCode)
                }
            }
        })
    }

    /**
     * 手机号注册的对应Callback
     */
    class PhoneSignUpCallback(
        private val activity: SignUpPhoneActivity,
        private val editable: Editable
    ) : SignUpCallback() {
        /**
         * A null exception means the account was created. If the activity is already finishing,
         * the new session is logged out instead of being completed. Otherwise the current user
         * gets the Editable's text as password and a username made of the phone number followed by
         * a random UUID (13000000000 plus 36 UUID characters), and the user is then saved.
         */
        override fun done(e: AVException?) {
            if (e == null) {
                if (activity.isFinishing)
                    CurrentUser.logOut() //如果Activity已经置于finishing状态，则直接登出
                else {
                    val user = CurrentUser.loadCurrentUser()
                    user.setPassword(editable.toString())
                    user.setUsername(user.mobilePhoneNumber + UUID.randomUUID())
                    LeanCloudHelper.saveObject(user, PhoneSignUpFinishCallback(activity))
                }
            } else {
                LeanCloudUtil.handleLoginError(e)
                activity.loadingDialog!!.dismiss()
            }
        }

        class PhoneSignUpFinishCallback(private val activity: SignUpPhoneActivity) :
            LeanCloudSaveCallback() {
            /**
             * Both successful branches log the session out. In the normal branch, cloud saving
             * starts first and the user is then sent to LoginActivity to sign in. A save error
             * leaves the form open and dismisses the loading dialog.
             */
            override fun onSaveDone(e: AVException?) {
                if (e == null) {
                    if (activity.isFinishing)
                        CurrentUser.logOut() //如果Activity已经置于finishing状态，则直接登出
                    else {
                        CloudSaverSubclass.onLaunch()
                        ToastUtil.show(R.string.sign_up_phone_activity_sign_up_success_please_login)
                        CurrentUser.logOut()

                        //跳转登陆界面
                        activity.startActivity(
                            Intent(
                                activity,
                                LoginActivity::class.java
                            )
                        )
                        activity.finish()
                    }
                } else {
                    LeanCloudUtil.handleLoginError(e)
                    activity.loadingDialog!!.dismiss()
                }
            }
        }
    }

    private fun setCaptchaDigest(captchaDigest: AVCaptchaDigest?) {
        this.captchaDigest = captchaDigest
    }

    /**
     * Cancels any previous Timer first, so only one countdown ticks. The task runs every 1000 ms
     * from time 0 on the Timer thread and posts each update to the view's thread; index only
     * changes inside that posted block. Trace: the first tick shows 59 and sets index to 2, and
     * the tick that shows 1 sets index to 60 and calls resetSendButton, which cancels the timer.
     */
    private fun startCountdownTimer() {
        timer?.cancel()
        timer = Timer("SignUpPhoneActivity")
        val timerTask: TimerTask = object : TimerTask() {
            var index: Int = 1

            override fun run() {
                val view = binding.sendVerifyCode
                view.post {
                    view.text = (60 - index).toString() +
                            getString(R.string.sign_up_phone_activity_seconds_later_can_send_again)
                    view.setTextColor(resources.getColor(R.color.new_ui_setting_text_light_grey))
                    if (++index >= 60) resetSendButton()
                }
            }
        }
        timer!!.schedule(timerTask, 0, 1000)
    }

    /**
     * Restores the button's enabled state, label and accent color. It is used both when the
     * countdown ends and when the SMS request fails.
     */
    private fun resetSendButton() {
        timer?.cancel()
        binding.sendVerifyCode.setEnabled(true)
        binding.sendVerifyCode.setText(R.string.send_verify_code)
        binding.sendVerifyCode.setTextColor(resources.getColor(R.color.new_ui_accent_color))
    }

    /**
     * Shown before captcha verification when the SMS hint setting is on. The runnable it receives
     * verifies the captcha, and onNegative is the callback here that runs it.
     */
    private class SmsProviderHintDialog internal constructor(
        private val activity: SignUpPhoneActivity, private val runnable: Runnable
    ) : DialogUtil.EmptyDialogCallback() {
        override fun getTitle(): String {
            return activity.getString(R.string.attention_title)
        }

        override fun getMessage(): CharSequence {
            return activity.getString(R.string.sign_up_phone_activity_sms_provider_upgrade_hint)
        }

        override fun getPositiveText(): String {
            return activity.getString(R.string.confirm_continue)
        }

        override fun onNegative() {
            runnable.run()
        }
    }
}
