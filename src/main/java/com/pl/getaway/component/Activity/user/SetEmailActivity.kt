/*
 * Lets a signed-in user change the account email. The save button checks the address format and
 * that a password was typed, then logs in again with the cached user's username. Only after that
 * login succeeds does it write the new email. Control runs from the click listener to
 * EmailLoginCallback, which hands an edited field to editField with an EmailUpdateCallback. Both
 * callbacks reach the screen through getBinding, so binding must be set in onCreate before any
 * click.
 */
package com.pl.getaway.component.Activity.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import cn.leancloud.AVException
import cn.leancloud.callback.LogInCallback
import com.avos.avoscloud.LeanCloudUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import app.core.LeanCloudSaveCallback
import g.CurrentUser
import app.core.SetEmailBinding
import app.core.StatusBarUtil
import app.core.ToastUtil
import app.core.ToggleState
import de.greenrobot.event.EventBus

class SetEmailActivity : BaseActivity() {

    private var binding: SetEmailBinding? = null

    /**
     * Gives the nested callbacks, which hold only the activity, access to the views; it stays null
     * until onCreate inflates the layout.
     */
    fun getBinding(): SetEmailBinding? {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(
            this,
            window.decorView as ViewGroup,
            true,
            R.color.new_ui_status_bar,
        )
        binding = SetEmailBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        setSupportActionBar(binding!!.toolbar)

        val actionBar: ActionBar? = supportActionBar
        actionBar?.setTitle(R.string.title_activity_set_email);
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The Go action on the password field submits through the same click handler; returning
        // true consumes every editor action, not only Go.
        binding!!.passwordInput.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                binding!!.saveButton.performClick()
            }
            true
        })

        binding!!.saveButton.setOnClickListener(View.OnClickListener {
            val email = binding!!.emailInput.getText()?.toString()
            val password = binding!!.passwordInput.getText()

            if (TextUtils.isEmpty(email) || !Regex("^[a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$").matches(
                    email!!
                )
            ) {
                ToastUtil.showToast(R.string.set_email_activity_please_enter_correct_email)
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(R.string.set_email_activity_password_cannot_be_empty)
            } else {
                val user = CurrentUser.loadCurrentUser()
                // Disabled before the request so repeated taps cannot start a second login; the
                // callbacks turn it back on.
                binding!!.saveButton.setEnabled(false)
                CurrentUser.logInWithPassword(
                    user.getUsername(),
                    password.toString(),
                    EmailLoginCallback(email, this)
                )
            }
        })
    }


    private class EmailLoginCallback(
        private val email: String,
        private val activity: SetEmailActivity
    ) : LogInCallback<CurrentUser>() {
        /**
         * A login error, or a null user without one, re-enables the button and passes the possibly
         * null exception to the shared login error handler.
         */
        override fun done(user: CurrentUser?, e: AVException?) {
            if (e == null && user != null) {
                val userEmail = user.emailEdit(email)

                user.editField(
                    userEmail, EmailUpdateCallback(
                        activity
                    )
                )
            } else {
                activity.getBinding()!!.saveButton.setEnabled(true)
                LeanCloudUtil.handleLoginError(e)
            }
        }

        private class EmailUpdateCallback(activity: SetEmailActivity) :
            LeanCloudSaveCallback() {
            private val activity: SetEmailActivity?

            init {
                this.activity = activity
            }

            /**
             * The button is re-enabled on both outcomes; only a successful save posts ToggleState
             * and closes the screen.
             */
            override fun onSaveDone(e: AVException?) {
                activity!!.getBinding()!!.saveButton.setEnabled(true)
                if (e == null) {
                    ToastUtil.showToast(R.string.set_email_activity_modify_email_success)
                    EventBus.getDefault()
                        .post(ToggleState())
                    activity.finish()
                } else {
                    ToastUtil.showToastMessage(e.message)
                }
            }
        }
    }
}
