/*
 * Changes the account password. On entry, a user with no saved password, phone number or email
 * gets the old-password field hidden and a dialog about third-party login. The save button checks
 * the old password against the saved one. It then checks that the new password is present, at
 * least 6 characters and equal to the confirmation, and only then writes it through passwordEdit
 * and editField. PasswordUpdateCallback reaches the button through getBinding. On success it logs
 * the user out, posts ToggleState and replaces this screen with LoginActivity.
 */
package com.pl.getaway.component.Activity.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import cn.leancloud.AVException
import cn.leancloud.AVUser
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import de.greenrobot.event.EventBus
import app.core.LeanCloudSaveCallback
import g.CurrentUser
import app.core.SetPasswordBinding
import app.core.StatusBarUtil
import app.core.ToastUtil
import app.core.ToggleState

class SetPasswordAcrivity : BaseActivity() {
    private var binding: SetPasswordBinding? = null

    /**
     * Accessor for the nested callback, which holds only the activity; null until onCreate
     * inflates the layout.
     */
    fun getBinding(): SetPasswordBinding? {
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
        binding = SetPasswordBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        setSupportActionBar(binding!!.toolbar)

        val actionBar: ActionBar? = supportActionBar;
        actionBar?.setTitle(R.string.set_password_title)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Go on the confirmation field, the last input, submits the form; all editor actions are
        // consumed.
        binding!!.confirmPasswordInput
            .setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId: Int, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    binding!!.saveButton.performClick()
                }
                true
            })

        val user: AVUser = CurrentUser.loadCurrentUser()
        if (TextUtils.isEmpty(CurrentUser.getSavedPassword()) && TextUtils.isEmpty(user.getMobilePhoneNumber()) && TextUtils.isEmpty(
                user.getEmail()
            )
        ) {
            // 说明用户不是其他账号登陆的而是第三方登陆
            binding!!.oldPasswordInput.setEnabled(false)
            // GONE rather than only disabled, so the field takes no space; left empty, it lets the
            // old-password check below pass when no password is saved.
            binding!!.oldPasswordInput.setVisibility(View.GONE)
            DialogUtil.showSimpleDialogFromActivity(
                this,
                object : DialogUtil.EmptyDialogCallback() {
                    override fun getPositiveText(): String {
                        return this@SetPasswordAcrivity.getString(R.string.confirm_known)
                    }

                    override fun getMessage(): String {
                        return this@SetPasswordAcrivity.getString(R.string.set_password_activity_third_party_login_hint)
                    }
                })
        }

        binding!!.saveButton.setOnClickListener(View.OnClickListener {
            val newPassword = binding!!.newPasswordInput.getText()?.toString()
            val oldPassword = binding!!.oldPasswordInput.getText()
            val confirmPassword = binding!!.confirmPasswordInput.getText()

            // Loaded on each click, so the edit applies to whatever user is current at that
            // moment.
            val user = CurrentUser.loadCurrentUser()
            val savedPassword = CurrentUser.getSavedPassword()
            // The old password must match the saved one whenever either is non-empty. If both are
            // empty, as in the third-party case, the check passes. Saved "abc123" with "" typed is
            // refused.
            if ((!TextUtils.isEmpty(oldPassword) || !TextUtils.isEmpty(savedPassword)) && !CurrentUser.verifyPassword(
                    oldPassword?.toString(),
                    savedPassword
                )
            ) {
                ToastUtil.showToast(R.string.set_password_activity_incorrect_old_password)
            } else if (TextUtils.isEmpty(newPassword)) {
                ToastUtil.showToast(R.string.set_password_activity_password_cannot_be_empty)
            } else if (newPassword!!.length < 6) {
                ToastUtil.showToast(R.string.set_password_activity_password_length_not_less_than_6)
            } else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtil.showToast(R.string.set_password_activity_please_confirm_password)
            } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                ToastUtil.showToast(R.string.set_password_activity_passwords_not_match)
            } else {
                val userPassword = user.passwordEdit(newPassword)
                // Disabled for the duration of the save so a second tap cannot send another
                // update; the callback re-enables it.
                binding!!.saveButton.setEnabled(false)
                user.editField(
                    userPassword, PasswordUpdateCallback(
                        this
                    )
                )
            }
        })
    }


    private class PasswordUpdateCallback(activity: SetPasswordAcrivity) :
        LeanCloudSaveCallback() {
        private val activity: SetPasswordAcrivity?

        init {
            this.activity = activity
        }

        override fun onSaveDone(e: AVException?) {
            // Re-enabled first on both outcomes, so a failed save leaves the form usable for
            // another try.
            activity!!.getBinding()!!.saveButton.setEnabled(true)
            if (e == null) {
                ToastUtil.showToast(R.string.set_password_activity_password_modify_success)

                // After a successful change the session is ended and LoginActivity is started
                // below, so the user signs in again.
                CurrentUser.logOut()
                EventBus.getDefault()
                    .post(ToggleState())
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            } else {
                ToastUtil.showToastMessage(
                    e.message
                )
            }
        }
    }
}
