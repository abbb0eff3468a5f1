/*
 * Collects an email address and a password typed twice, checks them in a fixed order, and shows a
 * confirmation dialog that repeats the email only when every check passes. The dialog's onNegative
 * callback reads the email and password again from the activity's binding and starts an email
 * sign-up. On success, the sign-up callback runs CloudSaverSubclass.onLaunch, shows a toast and
 * moves to LoginActivity. Links on the screen switch to the login or phone sign-up screens and
 * finish this one.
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
import cn.leancloud.callback.SignUpCallback
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.db.leancloud.CloudSaverSubclass
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import app.core.FeatureFlags
import app.core.DensityUtil
import g.CurrentUser
import app.core.SignUpEmailBinding
import app.core.StatusBarUtil
import app.core.ToastUtil

class SignUpEmailActivity : BaseActivity() {
    /**
     * ViewBinding 对象，用于访问布局中的各个视图组件
     */
    private var binding: SignUpEmailBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, window.decorView as ViewGroup, true, R.color.new_ui_status_bar)

        binding = SignUpEmailBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setSupportActionBar(this.binding!!.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.sign_up_title)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Returning true consumes every editor action, but only IME_ACTION_GO becomes a click on
        // the login button, which then runs the same validation as a tap.
        binding!!.passwordConfirm.setOnEditorActionListener { tv: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                binding!!.login.performClick()
            }
            true
        }
        binding!!.jumpToLogin.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
            finish()
        }

        // The phone sign-up entry is shown only when FeatureFlags.enableDarkTheme is set.
        if (FeatureFlags.enableDarkTheme) {
            binding!!.signInPhone.setVisibility(View.VISIBLE)
        } else {
            binding!!.signInPhone.setVisibility(View.GONE)
        }

        binding!!.signInPhone.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this,
                    SignUpPhoneActivity::class.java
                )
            )
            finish()
        }
        binding!!.login.setOnClickListener { v: View? ->
            DensityUtil.hideSoftKeyboard(binding!!.passwordConfirm)
            val email = binding!!.email.text.toString().trim()
            val pwd = binding!!.password.getText()
            val pwdCf = binding!!.passwordConfirm.getText()

            //check email
            val emailPattern = "^[a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"
            // A null password text becomes an empty string, so the emptiness check treats it the
            // same as blank input. That check uses the trimmed text, but the length check uses the
            // raw text. For example, "  ab  " passes both: trimmed it is "ab", and its raw length
            // is 6.
            var trimStr = if (pwd == null) null else pwd.toString().trim()
            if (trimStr == null) trimStr = ""

            if (!Regex(emailPattern).matches(email)) ToastUtil.show(R.string.sign_up_email_activity_please_enter_correct_email)
            else if (TextUtils.isEmpty(trimStr)) ToastUtil.show(R.string.sign_up_email_activity_password_cannot_be_empty)
            else if (pwd!!.length < 6) ToastUtil.show(R.string.sign_up_email_activity_password_length_not_less_than_6)
            else if (TextUtils.isEmpty(pwdCf)) ToastUtil.show(R.string.sign_up_email_activity_please_confirm_password)
            else if (!TextUtils.equals(pwd, pwdCf)) ToastUtil.show(R.string.sign_up_email_activity_passwords_not_match)
            else {
                // The email passed here only fills the dialog message. The sign-up itself reads
                // the fields again when the dialog callback fires.
                DialogUtil.showSimpleDialogFromActivity(
                    this@SignUpEmailActivity,
                    ConfirmEmailDialog(this@SignUpEmailActivity, email)
                )
            }
        }
    }




    /**
     * Holds the activity so the callbacks can read its private binding and its string resources.
     */
    class ConfirmEmailDialog(val activity: SignUpEmailActivity, val email: String) :
        DialogUtil.EmptyDialogCallback() {

        override fun getMessage(): String {
            // 提示语为确认邮箱文案后接邮箱地址
            return activity.getString(R.string.sign_up_email_activity_confirm_email) + email
        }

        override fun getPositiveText(): String {
            return activity.getString(R.string.confirm)
        }

        override fun getNegativeText(): String {
            return activity.getString(R.string.modified)
        }

        /**
         * The email is trimmed but the password is sent as typed. Both are read from the live
         * fields, so any edit made after validation is what gets submitted.
         */
        override fun onNegative() {
            CurrentUser.signUpWithEmail(
                activity.binding!!.email.text.toString().trim(),
                activity.binding!!.password.getText().toString(),
                EmailSignUpCallback(activity)
            )
        }

        class EmailSignUpCallback(private val activity: SignUpEmailActivity) : SignUpCallback() {
            /**
             * A null exception means success: cloud saving starts, LoginActivity opens and this
             * screen finishes. Any error goes to LeanCloudUtil.handleLoginError and leaves the
             * form open for another try.
             */
            override fun done(e: AVException?) {
                if (e == null) {
                    CloudSaverSubclass.onLaunch()
                    ToastUtil.show(R.string.sign_up_email_activity_sign_up_success)
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    activity.finish()
                } else LeanCloudUtil.handleLoginError(e)
            }
        }
    }
}
