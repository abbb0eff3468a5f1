/*
 * Edits the current user's nickname. The field is prefilled from the cached user. The save button
 * rejects input that is blank after trimming, then saves the untrimmed text through
 * setNickNameAndSave. The previous nickname is captured before the save and handed to
 * NickNameUpdateCallback, which sets it back on the cached user if the save fails. On success it
 * instead posts ToggleState on EventBus and finishes the activity.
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
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import de.greenrobot.event.EventBus
import app.core.LeanCloudSaveCallback
import g.CurrentUser
import app.core.SetNickNameBinding
import app.core.StatusBarUtil
import app.core.ToastUtil
import app.core.ToggleState

class SetNickNameActivity : BaseActivity() {
    private var binding: SetNickNameBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(
            this,
            window.decorView as ViewGroup,
            true,
            R.color.new_ui_status_bar,
        )
        binding = SetNickNameBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        binding!!.nickNameInput.setText(CurrentUser.loadCurrentUser().getNickName())

        setSupportActionBar(binding!!.toolbar)

        val actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setTitle(R.string.title_activity_set_nick_name);
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The Go action submits like a tap on save; every editor action is reported as handled.
        binding!!.nickNameInput.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                binding!!.saveButton.performClick()
            }
            true
        })

        binding!!.saveButton.setOnClickListener(View.OnClickListener {
            val nickName = binding!!.nickNameInput.getText()

            // Trimming only decides emptiness: three spaces trim to "" and show the toast, while
            // the value saved below keeps any leading or trailing spaces.
            val trimmedNickName: CharSequence = nickName?.let { it.trim() } ?: ""
            if (TextUtils.isEmpty(trimmedNickName)) {
                ToastUtil.showToast(R.string.set_nick_name_activity_please_enter_nickname)
            } else {
                // Read before the save call so the callback can put this value back if the save
                // fails.
                val oldNickName = CurrentUser.loadCurrentUser().getNickName()
                CurrentUser.loadCurrentUser().setNickNameAndSave(
                    nickName.toString(),
                    NickNameUpdateCallback(this, oldNickName)
                )
            }
        })
    }


    private class NickNameUpdateCallback(
        private val activity: SetNickNameActivity,
        private val nickName: String?
    ) : LeanCloudSaveCallback() {
        override fun onSaveDone(e: AVException?) {
            if (e == null) {
                ToastUtil.showToast(R.string.set_nick_name_activity_modify_nickname_success)
                EventBus.getDefault().post(ToggleState())
                activity.finish()
            } else {
                ToastUtil.showToastMessage(e.message)
                // Sets the nickname captured before the save back on the cached user after the
                // error toast.
                CurrentUser.loadCurrentUser()
                    .setNickName(this.nickName)
            }
        }
    }

}
