/*
 * Shows and edits the signed-in account: email, nickname, phone, password, avatar, user id,
 * third-party bindings for QQ, Weibo, WeChat and Google, and account cancellation. onCreate
 * inflates the layout and wires each row's click to a handler. onResume reloads the user and calls
 * refreshBindings, which redraws the rows from that user object, and every successful bind or
 * unbind calls refreshBindings again. An avatar change runs picker, cropper, file copy and upload
 * in turn through onActivityResult, keyed by the companion request codes. Rebind and unbind go
 * through a bottom sheet and ensurePhoneBound. Cancellation passes a close-condition check and two
 * confirm dialogs before the user object is deleted.
 */
package com.pl.getaway.component.Activity.user

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.leancloud.AVACL
import cn.leancloud.AVException
import cn.leancloud.AVFile
import cn.leancloud.AVObject
import cn.leancloud.callback.DeleteCallback
import cn.leancloud.callback.SaveCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pl.getaway.closecondition.CloseConditionGuard
import com.pl.getaway.closecondition.CloseConditionVerifyDialog
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.getaway.GetAwayActivity
import com.pl.getaway.cropper.handler.CropImage
import com.pl.getaway.cropper.handler.CropImageView
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.DelaySettingUtil
import com.pl.getaway.util.StringUtil
import com.pl.getaway.util.permission.EasyPermissions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.squareup.picasso.Picasso
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import app.core.AppLog
import app.core.BindStatusRegistry
import app.core.BrowserUtil
import app.core.CircleTransform
import app.core.DensityUtil
import app.core.AppState
import app.core.DialogUnbindBinding
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import app.core.Analytics2
import app.core.FeatureFlags
import app.core.CloseUtils
import app.core.LeanCloudHelper
import app.core.LeanCloudSaveCallback
import g.CurrentUser
import app.core.LoadingDialog
import app.core.AlarmHelper
import app.core.ParamChecker
import app.core.PathUtil
import app.core.PreferenceUtil
import app.core.StatusBarUtil
import app.core.ThirdPartyLoginInfo
import app.core.ToastUtil
import app.core.ToggleState
import app.core.Callback2 as UiAction
import app.core.UrlCounter
import app.core.UserInfoBinding
import app.core.SnackbarUtil as ViewToastUtil
import java.io.File
import java.io.FileNotFoundException

/**
 * All reads and writes go through the user field, and every handler that touches the layout goes
 * through binding, so both must be set before any click can arrive.
 */
class UserInfoDetailActivity : BaseActivity() {
    /**
     * Set in onCreate and then dereferenced with !! everywhere, so refreshBindings, refreshAvatar
     * and the click handlers must only run after onCreate has inflated the layout.
     */
    private var binding: UserInfoBinding? = null
    /**
     * Loaded once when the activity object is built and reloaded in every onResume, so changes
     * made on the screens started from here show up on return; null means no signed-in user, and
     * onCreate then finishes the screen.
     */
    private var user: CurrentUser? = CurrentUser.loadCurrentUser()
    /**
     * Disposed in onDestroy before the superclass teardown.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on the first avatar upload and kept, so later uploads reuse the same dialog
     * instance.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Becomes true on the first storage-permission request and is never reset, so that request is
     * made at most once per activity instance.
     */
    private var permissionRequested = false
    private fun goToSetPhone(view: View) {
        startActivity(Intent(this, SetPhoneActivity::class.java))
    }

    private fun pickAvatar(view: View) {
        // The storage check applies only when ParamChecker asks for it, below Android 11, and
        // while no request has been made here yet; after one request, later taps go straight to
        // the picker whatever the user answered.
        if (ParamChecker.needsPermissionCheck() && !permissionRequested && !AppState.isAndroid11OrLater) {
            val writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (!EasyPermissions.hasPermissions(this, writeStorage)) {
                permissionRequested = true
                try {
                    EasyPermissions.requestPermissionsWithAppTip(
                        this,
                        arrayOf(writeStorage),
                        10
                    )
                } catch (e: Exception) {
                    // If the request itself throws, only a toast is shown; the flag stays true, so
                    // the next tap opens the picker.
                    ToastUtil.show(getString(R.string.user_info_apply_permission_failed))
                }
                // The picker is not opened in the same tap that asks for permission; the user has
                // to tap the avatar row again.
                return
            }
        }
        val in1 = Intent(Intent.ACTION_PICK)
        in1.type = "image/*"
        startActivityForResult(in1, REQ_CODE_PICK_AVATAR)
    }

    private fun onQqClick(view: View) {
        // Binding is wrapped as a UiAction so the same action serves both the direct bind below
        // and the rebind button of the sheet.
        val showConfirm = UiAction { this.bindQq() }
        // A non-empty QQ nickname means an account is already bound, so the user picks rebind or
        // unbind; otherwise binding starts at once, without the ensurePhoneBound check that only
        // rebind and unbind go through.
        if (!TextUtils.isEmpty(user?.getThirdPartyNickname("qq"))) {
            showRebindDialog(
                "QQ", showConfirm,
                UiAction { this.unbindQq() }
            )
        } else {
            showConfirm.call()
        }
    }

    private fun bindQq() {
        // The config asks the share SDK to run authorization when fetching user info, and it is
        // set before getPlatformInfo so that call uses it.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        UMShareAPI.get(this)
            .getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA) {
                }

                override fun onComplete(
                    platform: SHARE_MEDIA,
                    action: Int,
                    data: Map<String, String>
                ) {
                    // The raw platform map is turned into ThirdPartyLoginInfo, and bindThirdParty
                    // saves it on the user; only a null exception counts as success, and only then
                    // are the rows redrawn.
                    val loginInfo = ThirdPartyLoginInfo.fromQq(data)
                    user?.bindThirdParty(loginInfo, object : SaveCallback<AVObject?>() {
                        override fun done(e: AVException?) {
                            if (e == null) {
                                ToastUtil.show(getString(R.string.bind_qq_success))
                                refreshBindings()
                            } else {
                                ToastUtil.show(getString(R.string.bind_qq_failed) + e.message)
                            }
                        }
                    })
                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                    ToastUtil.show(getString(R.string.bind_qq_failed_suffix) + t?.message)
                }

                override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                    ToastUtil.show(getString(R.string.cancel_bind_qq))
                }
            })
    }

    private fun unbindQq() {
        // The QQ authorization is removed from the share SDK first; only when that completes is
        // bindAuthData called with the "qq" key and the "_qq_unionid" field, and a successful save
        // redraws the rows.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                user?.bindAuthData(
                    "qq",
                    "_qq_unionid",
                    object : SaveCallback<AVObject?>() {
                        override fun done(e: AVException?) {
                            if (e == null) {
                                ToastUtil.show(getString(R.string.unbind_qq_success))
                                refreshBindings()
                            } else {
                                // Unlike the bind path, the whole exception is appended to the
                                // failure text rather than its message.
                                ToastUtil.show(getString(R.string.unbind_qq_failed) + e)
                            }
                        }
                    })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                // Errors and cancellation while unbinding show the same texts as while binding.
                ToastUtil.show(getString(R.string.bind_qq_failed_suffix) + t?.message)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.show(getString(R.string.cancel_bind_qq))
            }
        })
    }

    /**
     * Bottom sheet that offers to rebind or unbind an already bound third-party account.
     */
    private fun showRebindDialog(
        name: String,
        rebindAction: UiAction,
        unbindAction: UiAction
    ): Boolean {
        // Each button dismisses the sheet before acting, and both rebind and unbind pass through
        // ensurePhoneBound, so neither runs for an account without a usable phone or email; cancel
        // only dismisses.
        val dialog = BottomSheetDialog(this)
        val dialogBinding: DialogUnbindBinding =
            DialogUnbindBinding.inflate(LayoutInflater.from(this), null, false)
        // Labels are the fixed rebind or unbind text followed by the provider name, so for QQ the
        // rebind button reads the rebind string plus "QQ".
        dialogBinding.rebindButton.text = getString(R.string.rebind) + name
        dialogBinding.unbindButton.text = getString(R.string.unbind) + name
        dialogBinding.rebindButton.setOnClickListener { v: View? ->
            dialog.dismiss()
            ensurePhoneBound(name, rebindAction)
        }
        dialogBinding.unbindButton.setOnClickListener { v: View? ->
            dialog.dismiss()
            ensurePhoneBound(name, unbindAction)
        }
        dialogBinding.cancelButton.setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        dialog.setContentView(dialogBinding.root)
        // The root only has a parent after setContentView, because BottomSheetDialog wraps the
        // content in its own bottom-sheet container; that container carries the
        // BottomSheetBehavior looked up here, so this line must stay after setContentView.
        val parent = dialogBinding.root.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        // Setting STATE_EXPANDED when the dialog shows opens the whole sheet at once instead of
        // stopping at the peek height.
        dialog.setOnShowListener { di: DialogInterface? ->
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.show()
        // Always returns true; the callers ignore the value.
        return true
    }

    override fun getCloseConditionTitleRes(): Int {
        return R.string.close_condition_account_exit_title
    }

    /**
     * Overrides a BaseActivity hook; verifyCloseCondition passes this same key to
     * CloseConditionGuard, so the account-exit check and this hook refer to one key.
     */
    override fun getCloseConditionTargetKey(): String {
        return "close_condition:account:exit"
    }

    private fun confirmCancelAccount() {
        // Second confirmation: reached only from the first dialog's positive click, it shows the
        // stronger warning and on its own positive click runs cancelAccount, so deletion takes two
        // confirmations.
        showConfirmDialog(
            this,
            getString(R.string.attention),
            getString(R.string.cancel_account_warning_confirm),
            UiAction { this.cancelAccount() }
        )
    }

    private fun cancelAccount() {
        // Deletes the user object through LeanCloudHelper; the local session is touched only after
        // a successful delete, and a failure leaves the user signed in and shows the error
        // message.
        LeanCloudHelper.deleteObject(user, object : DeleteCallback() {
            override fun done(e: AVException?) {
                if (e == null) {
                    // After the delete the steps run in this order: log out, record the sign-out,
                    // clear the stored last-login id, post ToggleState on EventBus, toast, log the
                    // analytics event and return to GetAwayActivity.
                    CurrentUser.logOut()
                    UrlCounter.trackSignOut()
                    PreferenceUtil.putString(
                        "main_tag_last_login_user_id",
                        ""
                    )
                    EventBus.getDefault().post(ToggleState())
                    ToastUtil.show(getString(R.string.account_cancelled))
                    Analytics2.onEvent("click_unactive")
                    GetAwayActivity.launch(this@UserInfoDetailActivity)
                } else {
                    ToastUtil.show(getString(R.string.account_cancel_failed) + e.message)
                }
            }

        })
    }

    private fun goToSetEmail(view: View) {
        startActivity(Intent(this, SetEmailActivity::class.java))
    }

    private fun onWeiboClick(view: View) {
        // Same flow as QQ, keyed on the "weibo" nickname, with the localized Weibo label used in
        // the sheet.
        val showConfirm = UiAction { this.bindWeibo() }
        if (!TextUtils.isEmpty(user?.getThirdPartyNickname("weibo"))) {
            showRebindDialog(
                getString(R.string.user_info_weibo), showConfirm,
                UiAction { this.unbindWeibo() }
            )
        } else {
            showConfirm.call()
        }
    }

    private fun unbindWeibo() {
        // SHARE_MEDIA.SINA is the share SDK's Weibo platform; once its authorization is removed,
        // bindAuthData is called with "weibo" and "_weibo_unionid".
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                user?.bindAuthData(
                    "weibo",
                    "_weibo_unionid",
                    object : SaveCallback<AVObject?>() {
                        override fun done(e: AVException?) {
                            if (e == null) {
                                ToastUtil.show(getString(R.string.unbind_weibo_success))
                                refreshBindings()
                            } else {
                                ToastUtil.show(getString(R.string.unbind_weibo_failed) + e)
                            }
                        }
                    })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtil.show(getString(R.string.bind_weibo_failed_suffix) + t?.message)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.show(getString(R.string.cancel_bind_weibo))
            }
        })
    }

    private fun bindWeibo() {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                // ThirdPartyLoginInfo.fromWeibo builds the binding from the SINA data map; the
                // save and its result handling match the QQ path.
                val loginInfo = ThirdPartyLoginInfo.fromWeibo(data)
                user?.bindThirdParty(loginInfo, object : SaveCallback<AVObject?>() {
                    override fun done(e: AVException?) {
                        if (e == null) {
                            ToastUtil.show(getString(R.string.bind_weibo_success))
                            refreshBindings()
                        } else {
                            ToastUtil.show(getString(R.string.bind_weibo_failed) + e.message)
                        }
                    }
                })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtil.show(getString(R.string.bind_weibo_failed_suffix) + t?.message)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.show(getString(R.string.cancel_bind_weibo))
            }
        })
    }

    private fun onWechatClick(view: View) {
        // Same flow as QQ and Weibo, keyed on the "weixin" nickname, with the localized WeChat
        // label used in the sheet.
        val showConfirm = UiAction { this.bindWechat() }
        if (!TextUtils.isEmpty(user?.getThirdPartyNickname("weixin"))) {
            showRebindDialog(
                getString(R.string.user_info_wechat), showConfirm,
                UiAction { this.unbindWechat() }
            )
        } else {
            showConfirm.call()
        }
    }

    private fun bindWechat() {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                // ThirdPartyLoginInfo.fromWeixin builds the binding from the WEIXIN data map
                // before it is saved on the user.
                val loginInfo = ThirdPartyLoginInfo.fromWeixin(data)
                user?.bindThirdParty(loginInfo, object : SaveCallback<AVObject?>() {
                    override fun done(e: AVException?) {
                        if (e == null) {
                            ToastUtil.show(getString(R.string.bind_wechat_success))
                            refreshBindings()
                        } else {
                            ToastUtil.show(getString(R.string.bind_wechat_failed) + e.message)
                        }
                    }
                })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtil.show(getString(R.string.bind_wechat_failed_suffix) + t?.message)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.show(getString(R.string.cancel_bind_wechat))
            }
        })
    }

    private fun unbindWechat() {
        // After the WEIXIN authorization is removed, bindAuthData is called with "weixin" and
        // "_weixin_unionid", matching the key that onWechatClick and refreshBindings read.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA,
                action: Int,
                data: Map<String, String>
            ) {
                user?.bindAuthData(
                    "weixin",
                    "_weixin_unionid",
                    object : SaveCallback<AVObject?>() {
                        override fun done(e: AVException?) {
                            if (e == null) {
                                ToastUtil.show(getString(R.string.unbind_wechat_success))
                                refreshBindings()
                            } else {
                                ToastUtil.show(getString(R.string.unbind_wechat_failed) + e)
                            }
                        }
                    })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtil.show(getString(R.string.bind_wechat_failed_suffix) + t?.message)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtil.show(getString(R.string.cancel_bind_wechat))
            }
        })
    }

    private fun onGoogleClick(view: View) {
        // Same decision as the other providers, keyed on the "google" nickname; binding goes
        // through Google Sign-In instead of the share SDK.
        val showConfirm = UiAction { this.bindGoogle() }
        if (!TextUtils.isEmpty(user?.getThirdPartyNickname("google"))) {
            showRebindDialog(
                "Google", showConfirm,
                UiAction { this.unbindGoogle() }
            )
        } else {
            showConfirm.call()
        }
    }

    private fun bindGoogle() {
        // Asks Google Sign-In for the account id, basic profile and email; handleGoogleSignIn
        // later reads id, id token, photo URL and display name from the signed-in account.
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestEmail()
        if (!"".isBlank()) {
            builder.requestIdToken("")
        }
        val gso = builder.build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // The sign-in screen returns through onActivityResult under REQ_CODE_USER_GOOGLE_BIND,
        // where handleGoogleSignIn does the actual binding.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQ_CODE_USER_GOOGLE_BIND)
    }

    private fun unbindGoogle() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // The complete listener runs after revokeAccess finishes whether it succeeded or failed;
        // task is not read, so bindAuthData with "google" and "_google_unionid" follows in both
        // cases.
        mGoogleSignInClient.revokeAccess()
            .addOnCompleteListener(this) { task: Task<Void> ->
                user?.bindAuthData(
                    "google",
                    "_google_unionid",
                    object : SaveCallback<AVObject?>() {
                        override fun done(e: AVException?) {
                            if (e == null) {
                                ToastUtil.show(getString(R.string.unbind_google_success))
                                refreshBindings()
                            } else {
                                ToastUtil.show(getString(R.string.unbind_google_failed) + e)
                            }
                        }
                    })
            }
    }

    public override fun onResume() {
        super.onResume()
        // Reloading here picks up changes made on the screens this activity starts, and the rows
        // are then redrawn from the fresh object.
        user = CurrentUser.loadCurrentUser()
        refreshBindings()
    }

    private fun copyUserId(view: View) {
        // Copies the user's objectId; the toast is shown without checking the result of the copy.
        BrowserUtil.copyToClipboard(this, user?.objectId)
        ToastUtil.show(getString(R.string.user_id_copied))
    }

    private fun goToSetNickname(view: View) {
        startActivity(Intent(this, SetNickNameActivity::class.java))

    }

    private fun onNicknameClick(view: View) {
        // Wired to cancelAccountRow in onCreate, so this is the entry to account cancellation:
        // monitoring blocks it first, then the modify-time check, then the close-condition check,
        // and only then does the first confirm dialog open.
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.showRes(R.string.detail_set_set_in_punish)
            return
        }

        // The same check with the same row is repeated in each confirm dialog's positive click, so
        // a dialog left open is checked again when it is confirmed.
        if (!DelaySettingUtil.checkModify(binding!!.cancelAccountRow)) {
            ToastUtil.show(getString(R.string.not_in_modify_time))
        } else {
            verifyCloseCondition { this.showCancelAccountDialog() }
        }
    }

    private fun onPasswordClick(view: View) {
        // Here the modify-time check comes before the monitoring check, and a failed checkModify
        // returns with no message from this method; monitoring is reported through ViewToastUtil
        // anchored to the clicked view.
        if (!DelaySettingUtil.checkModify(view)) {
            return
        }

        if (AlarmHelper.isMonitoring()) {
            ViewToastUtil.show(view, R.string.detail_set_set_in_punish)
            return
        }
        startActivity(Intent(this, SetPasswordAcrivity::class.java))
    }

    private fun refreshAvatar() {
        val avatarUrl = user?.avatarUrl
        // An empty or null URL loads the bundled default directly; otherwise the default shows
        // while loading and on error. Both paths crop to a circle with CircleTransform.
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.get().load(R.drawable.default_avatar_icon).transform(CircleTransform())
                .into(binding!!.avatarImage)
        } else {
            Picasso.get().load(avatarUrl).placeholder(R.drawable.default_avatar_icon)
                .error(R.drawable.default_avatar_icon).transform(CircleTransform())
                .into(binding!!.avatarImage)
        }
    }

    /**
     * Fills the email, nickname, id, phone and third-party rows from the current user.
     */
    private fun refreshBindings() {
        // Copied to a local so the smart cast holds for the whole block, since user is a mutable
        // field.
        val u = user
        if (u != null) {
            // Re-verify flags come from the user's "providerMigrationStates" value; they are
            // consulted only for WeChat, QQ and Weibo, not for Google.
            val statuses: BindStatusRegistry = BindStatusRegistry.parse(u.get("providerMigrationStates"))
            // Rows holding a value get the dark rounded background and rows showing a prompt get
            // none, so set and unset rows look different.
            if (!TextUtils.isEmpty(u.email)) {
                binding!!.emailText.text = u.email
                binding!!.emailText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else {
                binding!!.emailText.text = getString(R.string.click_set_email)
                binding!!.emailText.background = null
            }

            // Only a null nickname falls back to the prompt; an empty string is shown as it is.
            binding!!.nicknameText.text = u.nickName ?: getString(R.string.click_set_nickname)
            binding!!.userIdText.text = u.objectId

            if (!TextUtils.isEmpty(u.mobilePhoneNumber)) {
                // An unverified number is followed directly by the verify prompt text; a verified
                // number is shown alone.
                val phoneDisplay =
                    u.mobilePhoneNumber + (if (u.isMobilePhoneVerified) "" else getString(R.string.click_verify_phone))
                binding!!.phoneText.text = phoneDisplay
                binding!!.phoneText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else {
                binding!!.phoneText.text = getString(R.string.click_bind_phone)
                binding!!.phoneText.background = null
            }

            // The Google row is made visible only in this branch; outside a Google build its
            // visibility is left as the layout sets it.
            if (FeatureFlags.googleBuild) {
                binding!!.googleRow.visibility = View.VISIBLE
                val googleNick = u.getThirdPartyNickname("google")
                if (!TextUtils.isEmpty(googleNick)) {
                    binding!!.googleText.text = googleNick
                    binding!!.googleText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
                } else {
                    binding!!.googleText.text = getString(R.string.click_bind_google)
                    binding!!.googleText.background = null
                }
            }

            // A provider flagged for re-verification shows the re-verify hint instead of its nickname.
            val wx = u.getThirdPartyNickname("weixin")
            if (statuses.needsReverify("weixin")) {
                binding!!.wechatText.text = getString(R.string.reverify_legacy_wechat)
                binding!!.wechatText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else if (!TextUtils.isEmpty(wx)) {
                binding!!.wechatText.text = wx
                binding!!.wechatText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else {
                binding!!.wechatText.text = getString(R.string.click_bind_wechat)
                binding!!.wechatText.background = null
            }

            val qq = u.getThirdPartyNickname("qq")
            if (statuses.needsReverify("qq")) {
                binding!!.qqText.text = getString(R.string.reverify_legacy_qq)
                binding!!.qqText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else if (!TextUtils.isEmpty(qq)) {
                binding!!.qqText.text = qq
                binding!!.qqText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else {
                binding!!.qqText.text = getString(R.string.click_bind_qq)
                binding!!.qqText.background = null
            }

            val wb = u.getThirdPartyNickname("weibo")
            if (statuses.needsReverify("weibo")) {
                binding!!.weiboText.text = getString(R.string.reverify_legacy_weibo)
                binding!!.weiboText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else if (!TextUtils.isEmpty(wb)) {
                binding!!.weiboText.text = wb
                binding!!.weiboText.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape)
            } else {
                binding!!.weiboText.text = getString(R.string.click_bind_weibo)
                binding!!.weiboText.background = null
            }
        } else {
            // With no user, only email, nickname and phone are cleared; the id and third-party
            // rows keep whatever text they had.
            binding!!.emailText.text = ""
            binding!!.nicknameText.text = ""
            binding!!.phoneText.text = ""
        }
    }

    private fun verifyCloseCondition(onSuccess: () -> Unit) {
        // Passes this screen's target key and a verifier to CloseConditionGuard; onSuccess runs
        // only from the trailing callback, so whether and when it runs is up to the guard.
        CloseConditionGuard.checkCloseConditionForBoth(
            this,
            getCloseConditionTargetKey(),
            CloseConditionVerifyDialog.verifier()
        ) { this.invokeOnSuccess(onSuccess) }
    }

    private fun invokeOnSuccess(onSuccess: () -> Unit) {
        onSuccess.invoke()
    }

    private fun showConfirmDialog(
        activity: BaseActivity,
        title: String,
        msg: String,
        onSettingClicked: UiAction
    ) {
        // Used by both cancellation steps; the positive text is always the cancel-account label
        // whatever the title, and activity is used only for the negative text.
        DialogUtil.showFreeModeDialog(
            this, object : DialogUtil.IndexDialogCallback() {
                override fun getPositiveText(): String? {
                    return getString(R.string.confirm_cancel_account)
                }

                override fun getNegativeText(): String? {
                    return activity.getString(R.string.cancel)
                }

                override fun getTitle(): String? {
                    return title
                }

                override fun getMessage(): CharSequence? {
                    return msg
                }

                override fun onPositiveClick(): Boolean {
                    // Before the action runs, monitoring and the modify-time window are checked
                    // again; either failing returns false and the action is not called.
                    if (AlarmHelper.isMonitoring()) {
                        ToastUtil.showRes(R.string.detail_set_set_in_punish)
                        return false
                    }

                    if (!DelaySettingUtil.checkModify(binding!!.cancelAccountRow)) {
                        return false
                    }
                    onSettingClicked.call()
                    return true
                }

                override fun getDefaultIndex(): Int {
                    return 5
                }

            })
    }

    private fun showCancelAccountDialog() {
        // First confirmation, reached after the close-condition check; its positive click opens
        // confirmCancelAccount's dialog rather than deleting anything.
        showConfirmDialog(
            this,
            getString(R.string.attention),
            getString(R.string.cancel_account_warning),
            UiAction { this.confirmCancelAccount() }
        )
    }

    /**
     * Runs [run] only if the account can still be recovered through a phone number or an
     * email; otherwise asks the user to bind a phone first.
     */
    private fun ensurePhoneBound(name: String, run: UiAction) {
        // Asserts the user is present and throws otherwise.
        val u = user!!
        // Counts the phone as missing when the field is empty, when it does not match the 11-digit
        // pattern starting 13 to 19, or when it is not yet verified. The user is blocked only when
        // that holds and no email is set either, so an email alone is enough to let rebind or
        // unbind go ahead.
        val noValidPhone = TextUtils.isEmpty(u.mobilePhoneNumber) ||
                (!Regex("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$")
                    .matches(u.mobilePhoneNumber) || !u.isMobilePhoneVerified)
        val noEmail = TextUtils.isEmpty(u.email)
        if (noValidPhone && noEmail) {
            // The dialog only offers to open SetPhoneActivity; the requested action is not run, so
            // after binding a phone the user must open the sheet again.
            DialogUtil.showSimpleDialogFromActivity(
                this,
                object : DialogUtil.EmptyDialogCallback() {
                    override fun getPositiveText(): String {
                        return getString(R.string.go_to_bind)
                    }

                    override fun getNegativeText(): String {
                        return getString(R.string.cancel)
                    }

                    override fun getTitle(): String {
                        return getString(R.string.please_bind_phone_first)
                    }

                    override fun onPositive() {
                        val intent = Intent(this@UserInfoDetailActivity, SetPhoneActivity::class.java)
                        startActivity(intent)
                    }

                    override fun getMessage(): String {
                        return getString(R.string.account_lost_warning)
                    }
                }
            )
        } else {
            run.call()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Google result is handled before the superclass call, and the crop and pick results
        // after it; the request codes differ, so at most one branch matches.
        if (requestCode == REQ_CODE_USER_GOOGLE_BIND) {
            handleGoogleSignIn(data)
        }

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQ_CODE_CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The cropper returns its result under the "CROP_IMAGE_EXTRA_RESULT" extra, and
                // its uri points at the cropped file.
                val result = data!!.getParcelableExtra<CropImage.ActivityResult>("CROP_IMAGE_EXTRA_RESULT")

                // copy the cropped image to the avatar path, then upload it
                CloseUtils.copyFile(result!!.uri.path, PathUtil.getAvatarPath())
                // uploadAvatar reads from PathUtil.getAvatarPath(), so the copy has to happen
                // first.
                uploadAvatar()
            }
        } else if (requestCode == REQ_CODE_PICK_AVATAR && resultCode == RESULT_OK) {
            // A pick result with no data URI is ignored, and nothing is cropped.
            if (data!!.data != null) {
                // Crops to an oval with a fixed aspect ratio and no initial window padding,
                // requests the same 180 dp pixel value for width and height so the output is
                // square, saves as PNG, and start(this) sends the result back here.
                CropImage.activity(data.data)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setFixAspectRatio(true)
                    .setAutoZoomEnabled(true)
                    .setInitialCropWindowPaddingRatio(0f)
                    .setRequestedSize(DensityUtil.dpToPx(180f).toInt(), DensityUtil.dpToPx(180f).toInt())
                    .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                    .start(this)
            }
        }
    }

    private fun handleGoogleSignIn(data: Intent?) {
        // Runs for any result code; a cancelled or failed sign-in makes getResult throw
        // ApiException, which the catch block handles.
        val googleSignInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val account = googleSignInAccountTask.getResult(ApiException::class.java)
            // A missing photo URL is passed as null, not as a string.
            val loginInfo = ThirdPartyLoginInfo.ofGoogle(
                account.id,
                account.idToken,
                account.photoUrl?.toString(),
                account.displayName
            )
            user?.bindThirdParty(loginInfo, object : SaveCallback<AVObject?>() {
                override fun done(e: AVException?) {
                    if (e == null) {
                        ToastUtil.show(getString(R.string.bind_google_success))
                        refreshBindings()
                    } else {
                        ToastUtil.show(getString(R.string.bind_google_failed) + e.message)
                    }
                }
            })
        } catch (e: ApiException) {
            // The status code goes only to the log; the user sees the generic failure text.
            AppLog.error("signInGoogleResult:failed code=" + e.statusCode)
            ToastUtil.show(getString(R.string.bind_google_failed))
        }
    }

    private fun uploadAvatar() {
        try {
            // The dialog is shown before any checks, so each return path below has to hide it.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog!!.show(getString(R.string.uploading_avatar))

            val file = File(PathUtil.getAvatarPath())
            // With no user the dialog is hidden and nothing is uploaded.
            if (user == null) {
                loadingDialog!!.hide()
                return
            }
            // The stored file name is the user's objectId followed by the local file name.
            val avatarFile = AVFile.withFile(user!!.objectId + file.name, file)
            // The ACL grants read and write to this user only and turns off public read and write.
            val acl = AVACL()
            acl.setPublicReadAccess(false)
            acl.setReadAccess(user, true)
            acl.setWriteAccess(user, true)
            acl.setPublicWriteAccess(false)
            avatarFile.acl = acl
            LeanCloudHelper.saveObject(avatarFile, object : LeanCloudSaveCallback() {
                public override fun onSaveDone(e: AVException?) {
                    if (e == null) {
                        // avatarUrl is set from the saved file's URL and written with
                        // saveEventually, which queues the save instead of reporting its result
                        // here.
                        if (user != null) {
                            user?.avatarUrl = avatarFile.url
                            user?.saveEventually()
                        }
                        ToastUtil.show(getString(R.string.upload_avatar_success))
                    } else {
                        ToastUtil.show(getString(R.string.upload_avatar_failed))
                    }
                    // On success and failure alike the avatar is redrawn from user and the dialog
                    // hidden.
                    refreshAvatar()
                    loadingDialog!!.hide()
                }
            })
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is the only exception caught; it is printed and nothing else
            // happens.
            e.printStackTrace()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mainContent = window.decorView as ViewGroup
        StatusBarUtil.setupStatusBar(this, mainContent, true, R.color.new_ui_status_bar)

        binding = UserInfoBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setSupportActionBar(binding!!.toolbar)

        supportActionBar?.setTitle(R.string.user_info_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This check runs after the layout and toolbar are set and returns before any listener is
        // attached, so no row handler can run when there is no user.
        if (user == null) {
            ToastUtil.show(getString(R.string.login_info_expired))
            finish()
            return
        }

        binding!!.emailRow.setOnClickListener { this@UserInfoDetailActivity.goToSetEmail(it) }
        binding!!.nicknameRow.setOnClickListener { this@UserInfoDetailActivity.goToSetNickname(it) }
        binding!!.passwordRow.setOnClickListener { this@UserInfoDetailActivity.onPasswordClick(it) }
        // The phone row's visibility follows FeatureFlags.enableDarkTheme, while its click
        // listener is set either way.
        if (FeatureFlags.enableDarkTheme) {
            binding!!.phoneRow.visibility = View.VISIBLE
        } else {
            binding!!.phoneRow.visibility = View.GONE
        }
        binding!!.phoneRow.setOnClickListener { this@UserInfoDetailActivity.goToSetPhone(it) }
        binding!!.avatarRow.setOnClickListener { this@UserInfoDetailActivity.pickAvatar(it) }
        binding!!.qqRow.setOnClickListener { this@UserInfoDetailActivity.onQqClick(it) }
        binding!!.weiboRow.setOnClickListener { this@UserInfoDetailActivity.onWeiboClick(it) }
        binding!!.wechatRow.setOnClickListener { this@UserInfoDetailActivity.onWechatClick(it) }
        binding!!.googleRow.setOnClickListener { this@UserInfoDetailActivity.onGoogleClick(it) }
        // The label is built by StringUtil.smallText from the account-id and copy-hint strings and
        // rendered as HTML.
        binding!!.copyIdText.text = Html.fromHtml(StringUtil.smallText(getString(R.string.user_info_account_id), getString(R.string.user_info_copy_hint), 3))
        binding!!.copyIdText.setOnClickListener { copyUserId(it) }
        // cancelAccountRow opens account cancellation through onNicknameClick.
        binding!!.cancelAccountRow.setOnClickListener { this@UserInfoDetailActivity.onNicknameClick(it) }

        // Only the avatar is drawn here; the text rows are filled by refreshBindings in onResume,
        // which runs after onCreate.
        refreshAvatar()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Request codes that onActivityResult matches on; they must stay distinct from each other.
         */
        private const val REQ_CODE_USER_GOOGLE_BIND = 1000
        private const val REQ_CODE_PICK_AVATAR = 127
        private const val REQ_CODE_CROP_IMAGE = 203
    }
}
