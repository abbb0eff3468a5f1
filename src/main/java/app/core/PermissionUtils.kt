/*
 * Stores the last signed-in account in PreferenceUtil and builds the relogin dialogs from those
 * stored values. The stored values are the id, the nickname, the avatar URL and a login-method
 * key. buildLoginView first refreshes these preferences from the current user when the ids match,
 * then reads them back to fill the view, and both dialog variants use it. The login screen is
 * opened through launchLoginActivity with two extras, which resolveShownAccount and
 * isLoginFromDealUnlock later read back. A separate pending relogin-upload id is set, checked,
 * acted on and cleared by its own group of methods.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import com.pl.getaway.component.Activity.user.LoginActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogHost
import com.pl.getaway.view.dialog.RoundDialog
import com.squareup.picasso.Picasso
import g.CurrentUser

/**
 * 重新登录相关工具：记录上次登录的账号信息，并弹出重新登录对话框
 */
object PermissionUtils {

    /**
     * 获取当前登录状态，调试版本直接返回 null
     */
    @JvmStatic
    fun getLoginStatus(): String? {
        // Debug builds return null at once, before any user or preference is read.
        return if (FeatureFlags.debugBuild) {
            null

        } else {

            // The status is derived from several inputs: the stored last-login id, the current
            // user's id, whether that user has a non-empty session token, and the stored count of
            // 403 errors. AccountStatusResolver maps these inputs to the result.
            val phoneUser = CurrentUser.loadCurrentUser()
            val writtenPhoneUserId = PreferenceUtil.getString("main_tag_last_login_user_id", "")
            val phoneUserId = phoneUser?.objectId
            val hasToken = phoneUser?.sessionToken?.isNotEmpty() == true

            val r403Count = PreferenceUtil.getInt("lean_cloud_error_403_count", 0)
            return AccountStatusResolver.resolveLoginStatus(writtenPhoneUserId, phoneUserId, hasToken, r403Count)
        }
    }

    /**
     * 检查是否有待重新登录的数据上传
     */
    @JvmStatic
    fun hasPendingReloginUpload(): Boolean {
        // A relogin upload counts as pending whenever a non-empty id is stored under this key;
        // setPendingReloginUser writes that id.
        return !PreferenceUtil.getString("main_tag_relogin_upload_user_id", "").isNullOrEmpty()
    }


    /**
     * 保存登录用户信息
     */
    @JvmStatic
    fun saveLastLoginUser(user: CurrentUser) {
        // The id is written before saveLoginMethods runs, because that method checks against this
        // stored id. A null nickname or avatar is stored as an empty string, which buildLoginView
        // treats as absent.
        PreferenceUtil.putString("main_tag_last_login_user_id", user.objectId)
        PreferenceUtil.putString("main_tag_last_login_user_nick_name", user.nickName ?: "")
        PreferenceUtil.putString("main_tag_last_login_user_avatar_url", user.avatarUrl ?: "")
        saveLoginMethods(user)
    }

    /**
     * 保存用户登录方式
     */
    @JvmStatic
    fun saveLoginMethods(user: CurrentUser) {
        val expectedId = PreferenceUtil.getString("main_tag_last_login_user_id", "")
        // Nothing is saved unless AccountStatusResolver.isSameAccount accepts both the stored
        // last-login id and this user's id.
        if (!AccountStatusResolver.isSameAccount(expectedId, user.objectId)) return

        val methods = LoginMethod.values()
        val states = BindStatusRegistry.parse(user.get("providerMigrationStates"))
        val authData = user.get("authData")
        // PHONE and EMAIL count when the matching field is non-blank. The third-party methods
        // count when the parsed migration states report their platformKey as verified against
        // authData.
        val existMethods = methods
            .filter {
                when (it) {
                    LoginMethod.PHONE -> !user.mobilePhoneNumber.isNullOrBlank()
                    LoginMethod.EMAIL -> !user.email.isNullOrBlank()
                    else -> states.isVerified(it.platformKey, authData)
                }
            }
        // The key has the form id:NAMES; for example, user u1 with a phone and WeChat gives
        // u1:PHONE,WECHAT.
        val methodIdKey = "${user.objectId}:${existMethods.joinToString(",") { it.name }}"
        if (methodIdKey != PreferenceUtil.getString("main_tag_last_login_methods", "")) {
            PreferenceUtil.putString("main_tag_last_login_methods", methodIdKey)
        }
    }

    // Dialog methods

    /**
     * 询问重新登录
     */
    @JvmStatic
    fun showRelogin(activity: Activity, userId: String) {
        showRoundReloginDialog(activity, userId) {
            openRelogin(activity, userId)
        }
    }

    /**
     * 通过给定容器弹出重新登录 Dialog
     * @param container 承载 Dialog 的容器
     */
    @JvmStatic
    fun showReloginDialog(
        context: Context, container: DialogHost,
        userId: String, action: Runnable,
    ) {
        // The content is built in onShow from the dialog's own context and wrapped in a
        // ScrollView, so a long list of methods can scroll.
        DialogUtil.showSimpleDialogFromHost(container, object : DialogUtil.EmptyDialogCallback() {
            override fun onShow(dialog: Dialog) {
                val scrollView = ScrollView(dialog.context).apply {
                    addView(buildLoginView(dialog.context, userId))
                }
                dialog.contentView(scrollView)
            }

            override fun getPositiveText() = context.getString(R.string.relogin_action)
            override fun getNegativeText() = context.getString(R.string.cancel)
            // The supplied action runs from the negative-button callback.
            override fun onNegative() {
                action.run()
            }
        })
    }

    /**
     * 使用构建的重新登录视图创建圆角对话框，并在点击确定时执行 [onRelogin]
     */
    fun showRoundReloginDialog(
        activity: Activity, userId: String, onRelogin: Runnable,
    ) {
        // Only the positive button carries onRelogin; the cancel button gets no callback.
        RoundDialog.Builder(activity)
            .setCustomViewWrapped(buildLoginView(activity, userId), true)
            .setPositiveButton(R.string.relogin_action, onRelogin)
            .setNegativeButton(R.string.cancel)
            .showDialog()
    }

    /**
     * 构建重新登录对话框视图：显示昵称、账号 ID、可用登录方式和头像，
     * 若与当前登录账号一致则同步刷新本地保存的昵称/头像
     */
    fun buildLoginView(context: Context, shownAccountId: String): View {
        var currentUser = CurrentUser.loadCurrentUser()
        // The current user is kept only if it is the account being shown, so a different signed-in
        // account cannot overwrite the saved profile.
        currentUser = if (currentUser?.objectId == shownAccountId) currentUser else null

        if (currentUser != null) {
            // Saving comes before the preference reads below, so the view shows this user's latest
            // nickname, avatar and methods.
            saveLastLoginUser(currentUser)
        }

        val binding = DialogUserInvalidToSigninBinding.inflate(LayoutInflater.from(context))
        binding.name.text = (PreferenceUtil.getString("main_tag_last_login_user_nick_name", "") ?: "")
            .ifBlank { context.getString(R.string.relogin_no_nickname) }
        binding.accountId.text = context.getString(R.string.relogin_account_id, shownAccountId)

        val loginMethodIdKey = PreferenceUtil.getString("main_tag_last_login_methods", "") ?: ""
        // For the key u1:PHONE,EMAIL this gives [PHONE, EMAIL]. An empty key, or one without a
        // colon, yields [""], which matches no method.
        val methodIds = loginMethodIdKey.substringAfter(":", "").split(",")

        // Methods are listed only when the key's id part equals shownAccountId. With the key
        // u1:PHONE,EMAIL and the shown id u2, the list is empty and the fallback instruction is
        // shown instead.
        val methodNames = LoginMethod.values()
            .filter { loginMethodIdKey.substringBefore(":") == shownAccountId && it.name in methodIds }
            .filter { that -> (that != LoginMethod.GOOGLE) || FeatureFlags.googleBuild }
            .map { context.getString(it.titleRes) }

        // With no known methods, only the instruction text changes and the visibility of the
        // methods view is left as it was.
        if (methodNames.isEmpty()) {
            binding.loginInstruction.setText(R.string.relogin_use_original_method)
        } else {
            binding.loginMethods.text = methodNames.joinToString("\n") { "● $it" }
            binding.loginMethods.visibility = View.VISIBLE
        }

        // The avatar loads only for a non-empty stored URL and is drawn through CircleTransform.
        PreferenceUtil.getString("main_tag_last_login_user_avatar_url", "").takeIf { !it.isNullOrEmpty() }?.let {
            Picasso.get().load(it).transform(CircleTransform()).into(binding.meIcon)
        }
        return binding.root
    }

    /**
     * 打开登录 Activity
     */
    @JvmStatic
    fun openRelogin(context: Context, userId: String) {
        launchLoginActivity(context, userId, false)
    }

    /**
     * 打开登录 Activity，并标记来源为 deal_unlock
     */
    @JvmStatic
    fun openDealUnlockLogin(context: Context, shownAccountId: String?) {
        launchLoginActivity(context, shownAccountId, true)
    }

    fun launchLoginActivity(context: Context, shownAccountId: String?, fromDealUnlock: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
            .putExtra("shown_relogin_account_id", shownAccountId)
            .putExtra("login_from_deal_unlock", fromDealUnlock)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 判断登录是否来自 deal_unlock
     */
    fun isLoginFromDealUnlock(intent: Intent): Boolean {
        return intent.getBooleanExtra("login_from_deal_unlock", false)
    }

    /**
     * 如果待重新登录上传的用户就是当前登录用户，则执行刷新并返回 true
     */
    @JvmStatic
    fun autoReloginIfPending(activity: Activity): Boolean {
        val reloginUploadId = PreferenceUtil.getString("main_tag_relogin_upload_user_id", "")
        if (reloginUploadId.isNullOrEmpty()) return false
        // The pending id is acted on only when it matches the signed-in user; otherwise it stays
        // stored and the method returns false.
        if (reloginUploadId == CurrentUser.loadCurrentUser()?.objectId) {
            SettingsRefresher.refresh(activity, reloginUploadId)
            return true
        }
        return false
    }

    /**
     * 设置待重新登录的用户ID
     */
    fun setPendingReloginUser(userId: String) {
        PreferenceUtil.putString("main_tag_relogin_upload_user_id", userId)
    }

    /**
     * 解析登录页应展示的账号；Intent 未携带账号时返回 null
     */
    fun resolveShownAccount(activity: Activity): String? {
        // Without the extra, the method returns null before any user or preference lookup.
        val fromIntent = activity.intent.getStringExtra("shown_relogin_account_id")
            ?: return null
        val currentUserId = CurrentUser.loadCurrentUser()?.objectId
        val lastLoginUserId = PreferenceUtil.getString("main_tag_last_login_user_id", "")
        return AccountStatusResolver.resolveShownAccount(fromIntent, currentUserId, lastLoginUserId)
    }

    fun clearPendingRelogin() {
        PreferenceUtil.remove("main_tag_relogin_upload_user_id")
    }

    fun clearPendingReloginFor(userId: String) {
        // The entry is cleared only when the given id equals the stored pending id, so a pending
        // entry for another user stays in place.
        if (userId == PreferenceUtil.getString("main_tag_relogin_upload_user_id", "")) {
            clearPendingRelogin()
        }
    }

    /**
     * titleRes labels each method in the relogin view. Only the third-party methods have a
     * platformKey, and saveLoginMethods checks that key against the migration states.
     */
    enum class LoginMethod(val titleRes: Int, val platformKey: String? = null) {
        PHONE(R.string.relogin_phone),
        EMAIL(R.string.relogin_email),
        WECHAT(R.string.login_wechat, "weixin"),
        QQ(R.string.login_qq, "qq"),
        WEIBO(R.string.login_weibo, "weibo"),
        GOOGLE(R.string.login_google, "google")
    }
}
