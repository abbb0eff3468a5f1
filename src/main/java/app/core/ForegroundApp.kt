/*
 * Keeps one time-limited login grant in preferences, which names a single login provider app. It
 * decides whether a package may be used: this app itself, or the provider of a grant that has time
 * left. requestGrant writes a new grant and broadcasts a refresh, but refuses while the stored
 * grant still has time left. refreshGrant rewrites a matching grant with forceExpire set. Every
 * read parses the stored string again through storedToken, so that preference is the only state
 * shared between calls.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.pl.getaway.component.GetAwayApplication

object ForegroundApp {
    private const val KEY_LOGIN_GRANT = "main_tag_deal_login_access"

    enum class LoginProvider(val packageName: String) {
        WECHAT("com.tencent.mm"),
        QQ("com.tencent.mobileqq"),
        WEIBO("com.sina.weibo"),
        GOOGLE("com.google.android.gms");

        companion object {
            @JvmStatic
            val all: Array<LoginProvider> = values()
        }
    }

    sealed interface GrantResult {
        data class Granted(val grant: String) : GrantResult
        data class RateLimited(val remainingMillis: Long) : GrantResult
    }

    @JvmStatic
    val currentGrant: String? get() = storedToken?.takeIf { it.remainingMillis() > 0L }?.token

    @JvmStatic
    fun isCurrentGrant(grant: CharSequence?): Boolean {
        val value = grant?.toString() ?: return false
        // Both checks must pass: the text must be a known provider package and must equal the live
        // token. For example, "com.tencent.mm" passes only while that is the stored, unexpired
        // token.
        return LoginProvider.all.any { it.packageName == value } && currentGrant == value
    }

    /** The login provider app the user was let through to stays usable while its grant lasts. */
    @JvmStatic
    fun isAlwaysAllowed(packageName: String?): Boolean = isCurrentGrant(packageName)

    /** This app itself, or the login provider app of the current grant. */
    @JvmStatic
    fun isAllowed(packageName: String?): Boolean =
        packageName == GetAwayApplication.getInstance().packageName || isCurrentGrant(packageName)

    @JvmStatic
    val remainingMillis: Long get() = storedToken?.remainingMillis() ?: 0L

    @Synchronized
    fun refreshGrant(context: Context, grant: String) {
        // Compares against the whole stored string, so a stale or different grant value leaves the
        // preference untouched.
        if (PreferenceUtil.getString(KEY_LOGIN_GRANT, "") != grant) return
        val token = LoginAccess.parse(grant) ?: return
        // This method and requestGrant both lock on ForegroundApp, so within one process they
        // never run at the same time.
        PreferenceUtil.putString(KEY_LOGIN_GRANT, token.copy(forceExpire = true).toStoredString())
        sendRefreshBroadcast(context)
    }

    @Synchronized
    fun requestGrant(context: Context, provider: LoginProvider): GrantResult {
        val now = SystemClock.elapsedRealtime()
        val systemTime = System.currentTimeMillis()
        val token = storedToken
        // Both clocks are read once, and that one pair is used for the check and for the new
        // grant. A positive remainder means a refusal, even when the same provider is requested
        // again.
        val remaining = token?.remainingMillisClamped(now, systemTime) ?: 0L
        if (remaining > 0L) {
            return GrantResult.RateLimited(remaining)
        }

        // The new grant records both the elapsed-realtime clock and the wall-clock time at save.
        val grant = LoginAccess(
            token = provider.packageName,
            elapsedAtSave = now,
            systemTimeAtSave = systemTime
        ).toStoredString()
        PreferenceUtil.putString(KEY_LOGIN_GRANT, grant)
        sendRefreshBroadcast(context)
        return GrantResult.Granted(grant)
    }

    fun LoginAccess.remainingMillis(): Long =
        remainingMillisAt(SystemClock.elapsedRealtime(), System.currentTimeMillis())

    val storedToken: LoginAccess?
        get() = LoginAccess.parse(PreferenceUtil.getString(KEY_LOGIN_GRANT, "") ?: "")

    fun sendRefreshBroadcast(context: Context) {
        context.sendBroadcast(
            Intent("getawaycom.pl.getaway.refresh_deal_login_access")
                .setPackage(context.packageName)
        )
    }
}
