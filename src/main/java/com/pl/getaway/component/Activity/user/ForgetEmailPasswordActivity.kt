/*
 * Lets a user who forgot their password ask for a reset by email. onCreate inflates the layout and
 * wires the links, the keyboard action and the send button. A send click checks the address
 * locally, and only then passes it to CurrentUser.resetPasswordByEmail together with an
 * EmailResetCallback. That callback either confirms and moves to LoginActivity, or shows the error
 * and keeps the screen open for another try.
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
import cn.leancloud.callback.RequestPasswordResetCallback
import core.ActivityForgetEmailPasswordBinding
import app.core.FeatureFlags
import app.core.DensityUtil
import g.CurrentUser
import app.core.StatusBarUtil
import app.core.ToastUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R

class ForgetEmailPasswordActivity : BaseActivity() {

    /**
     * Set in onCreate. The handlers dereference it with !!, so they rely on onCreate having run
     * first.
     */
    private var binding: ActivityForgetEmailPasswordBinding? = null

    fun goToLogin(view: View) {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun goToPhonePassword(view: View) {
        startActivity(Intent(this, ForgetPhonePasswordActivity::class.java))
        finish()
    }

    /**
     * Routes the keyboard Go action to the send button, so both paths end in onSendResetClick.
     * Returns true for every action, so the event is always reported as handled.
     */
    fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            binding!!.sendButton.performClick()
        }
        return true
    }

    fun onSendResetClick(view: View) {
        DensityUtil.hideSoftKeyboard(binding!!.emailInput)
        val email = binding!!.emailInput.text
        if (!TextUtils.isEmpty(email) && Regex("^[a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$").matches(email!!)) {
            CurrentUser.resetPasswordByEmail(email.toString(), EmailResetCallback(this))
        } else {
            ToastUtil.showMessage(R.string.forget_email_password_invalid_email)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = window.decorView as ViewGroup
        StatusBarUtil.setStatusBarColor(this, parent, true, R.color.new_ui_status_bar)
        binding = ActivityForgetEmailPasswordBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setTitle(R.string.forget_email_password_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding!!.loginLink.setOnClickListener(View.OnClickListener(this::goToLogin))
        // The phone reset link is shown only when FeatureFlags.enableDarkTheme is true. Its click
        // listener is attached either way.
        if (FeatureFlags.enableDarkTheme) {
            binding!!.phoneResetLink.visibility = View.VISIBLE
        } else {
            binding!!.phoneResetLink.visibility = View.GONE
        }
        binding!!.phoneResetLink.setOnClickListener(View.OnClickListener(this::goToPhonePassword))
        binding!!.emailInput.setOnEditorActionListener(this::onEditorAction)
        binding!!.sendButton.setOnClickListener(View.OnClickListener(this::onSendResetClick))
    }

    /**
     * Nested class with no implicit outer reference, holding the activity explicitly. On success
     * it confirms with a toast, opens LoginActivity and finishes this screen; on failure it shows
     * the server's message and keeps the screen.
     */
    private class EmailResetCallback(private val activity: ForgetEmailPasswordActivity) : RequestPasswordResetCallback() {
        override fun done(e: AVException?) {
            if (e == null) {
                ToastUtil.showMessage(R.string.forget_email_password_sent)
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            } else {
                ToastUtil.showError(e.message)
            }
        }
    }
}
