/*
 * Shows a simple choice dialog inside a floating window rather than an Activity, configured
 * entirely from the extras of the Intent it is built with. Calling init reads the broadcast flag
 * and the extras into fields, then passes this object as host, with a callback, to DialogUtil.
 * showDialog builds the dialog, moves its decor view into the float layout and shows the window,
 * and button clicks go back to the builder. Answers are sent as broadcast actions, either through
 * LocalBroadcastManager or system-wide, depending on the flag.
 */
package app.core

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.MonitorTaskService
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogHost

class FloatSelectDialog(private val intent: Intent) : DialogHost {
    private var floatView: FloatWindow<*>? = null
    private val packageName = GetAwayApplication.getInstance().packageName
    private var dialog: Dialog? = null
    fun showFloat() {
        // The float window is built only once and reused afterwards, so showDialog can call this
        // on every call.
        if (floatView != null) {
            return
        }
        // Uses the running monitor service as the window's owner when an instance exists,
        // otherwise the application.
        floatView = if (MonitorTaskService.getInstance() != null) {
            FloatWindow.withService(MonitorTaskService.getInstance())
        } else {
            FloatWindow.withApplication(GetAwayApplication.getInstance())
        }
        // keyRl inside this layout later receives the dialog's decor view.
        floatView!!.setContentView(R.layout.view_open_condition_confirm_float)
            .setMode(3)
            .setAnimStyle(android.R.style.Animation_Translucent)
            .setTouchable(true)
            .setStyle(FloatWindowStyle())
    }

    /**
     * showDialog stores an instance as the decor view's tag, so code holding that view can forward
     * a dismiss to the builder, passing null.
     */
    class DismissCallback(private val builder: Dialog.Builder) : Callback2 {
        override fun call() {
            builder.onDismiss(null)
        }
    }

    /**
     * 在悬浮窗中显示由builder构建的dialog
     */
    override fun showDialog(builder: Dialog.Builder?) {
        // showFloat runs before the null check, so a null builder still creates the float window
        // but never shows it.
        showFloat()
        if (builder == null) {
            return
        }
        // Detaches the earlier decor view and dismisses the window before building again, since
        // Android rejects adding a view that still has a parent.
        if (decorView != null) {
            (decorView?.parent as? ViewGroup)?.removeView(decorView)
            dismissHost()
        }
        // Set before build, so the flag is already in place when the dialog is constructed.
        builder.setShowInFloat(true)
        // The theme wraps the application context because no Activity is involved; a null dialog
        // ends the call silently.
        val dialog = builder.build(
            ContextThemeWrapper(
                GetAwayApplication.getInstance(),
                R.style.PunishActivityTheme
            )
        ) ?: return
        // Only the window's decor view is used from here on; it is placed into the float layout
        // below.
        val window = dialog.getWindow() ?: return
        decorView = window.decorView
        this.dialog = dialog
        if (NightModeHelper.isNightModeEnabled()) {
            dialog.setBackgroundColor(Color.parseColor("#aaaaaa"))
        }
        decorView?.tag = DismissCallback(builder)
        // A single listener serves all three buttons and tells them apart by view id.
        val buttonClickListener = ButtonClickListener(builder)
        dialog.positiveActionClickListener(buttonClickListener)
            .negativeActionClickListener(buttonClickListener)
            .neutralActionClickListener(buttonClickListener)
        // The dialog keeps its own size and is centred in keyRl.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Failures here, such as keyRl not being a RelativeLayout or the view still having a
        // parent, are only printed, and the window is still shown.
        try {
            val keyRl = floatView!!.findViewById(R.id.keyRl) as RelativeLayout
            keyRl.addView(decorView, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        floatView?.show()
    }

    /**
     * floatView stays non-null after dismissal, so a later showFloat reuses it instead of
     * rebuilding it.
     */
    override fun dismissHost() {
        floatView?.dismiss()
    }

    /**
     * Always announces the dismissal first, then also sends the negative action if one was given,
     * so closing the dialog reaches the sender as a negative answer.
     */
    override fun finish() {
        if (!useLocalBroadcast) {
            sendIntent(Intent("getawayfloat_show_advance_list_dismiss"))
        } else {
            LocalBroadcastManager.getInstance(GetAwayApplication.getInstance())
                .sendBroadcast(Intent("getawayfloat_show_advance_list_dismiss"))
        }
        if (!TextUtils.isEmpty(negativeAction)) {
            if (!useLocalBroadcast) {
                sendIntent(Intent(negativeAction))
            } else {
                LocalBroadcastManager.getInstance(GetAwayApplication.getInstance())
                    .sendBroadcast(Intent(negativeAction))
            }
        }
    }

    /**
     * Sends a system-wide broadcast through the application context, unlike the
     * LocalBroadcastManager path, which stays inside the app.
     */
    fun sendIntent(intent: Intent) {
        GetAwayApplication.getInstance().sendBroadcast(intent)
    }


    /**
     * These start empty, but readExtras replaces each one with getStringExtra's result, which is
     * null when the extra is missing; readers use TextUtils.isEmpty so that null and empty behave
     * alike.
     */
    private var title: String? = ""
    private var message: String? = ""
    private var positiveText: String? = ""
    private var negativeText: String? = ""
    private var neutralText: String? = ""
    private var positiveAction: String? = ""
    private var negativeAction: String? = ""
    private var neutralAction: String? = ""
    /**
     * Sent only when positiveAction is null or empty; neutral and negative have no such fallback.
     */
    private var positiveIntent: PendingIntent? = null
    private var decorView: View? = null

    fun getPositiveIntent(): PendingIntent? {
        return positiveIntent
    }

    fun getPositiveText(): String? {
        return positiveText
    }

    fun getNegativeText(): String? {
        return negativeText
    }

    fun getNeutralText(): String? {
        return neutralText
    }

    fun getMessage(): String? {
        return message
    }

    fun getTitle(): String? {
        return title
    }

    fun getPositiveAction(): String? {
        return positiveAction
    }

    fun getNegativeAction(): String? {
        return negativeAction
    }

    fun getNeutralAction(): String? {
        return neutralAction
    }

    fun isUseLocalBroadcast(): Boolean {
        return useLocalBroadcast
    }

    /**
     * Defaults to true both here and in loadArguments, so broadcasts stay app-local unless the
     * intent sets float_use_local_broadcast to false.
     */
    private var useLocalBroadcast = true

    fun readExtras() {
        title = intent.getStringExtra("float_select_title")
        message = intent.getStringExtra("float_select_msg")
        positiveText = intent.getStringExtra("float_select_positive")
        negativeText = intent.getStringExtra("float_select_negative")
        neutralText = intent.getStringExtra("float_select_netural")
        positiveAction = intent.getStringExtra("float_select_positive_action")
        negativeAction = intent.getStringExtra("float_select_negative_action")
        neutralAction = intent.getStringExtra("float_select_netural_action")
        positiveIntent = intent.getParcelableExtra("float_select_positive_action_intent")
    }

    /**
     * The callback reads texts and actions through the getters each time it is asked, so it sees
     * whatever readExtras stored before this call.
     */
    fun initCallbacks() {
        DialogUtil.showSimpleDialogFromHost(this, object : DialogUtil.DialogCallback {
            override fun onShow(d: Dialog) {}
            override fun getTitle(): String? {
                return this@FloatSelectDialog.getTitle()
            }

            override fun getMessage(): String? {
                return this@FloatSelectDialog.getMessage()
            }

            override fun getNegativeText(): String? {
                return this@FloatSelectDialog.getNegativeText()
            }

            override fun getNeutralText(): String? {
                return this@FloatSelectDialog.getNeutralText()
            }

            override fun getPositiveText(): String? {
                return this@FloatSelectDialog.getPositiveText()
            }

            // Every dismissal goes through finish, which may also send the negative action.
            override fun onDismiss() {
                finish()
            }

            // A non-empty positive action wins; for example, with action empty and a PendingIntent
            // given, the PendingIntent is sent instead.
            override fun onPositive() {
                if (!TextUtils.isEmpty(getPositiveAction())) {
                    if (!isUseLocalBroadcast()) {
                        sendIntent(Intent(getPositiveAction()))
                    } else {
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance())
                            .sendBroadcast(Intent(getPositiveAction()))
                    }
                } else if (getPositiveIntent() != null) {
                    getPositiveIntent()!!.send()
                }
            }

            override fun onNeutral() {
                if (!TextUtils.isEmpty(getNeutralAction())) {
                    if (!isUseLocalBroadcast()) {
                        sendIntent(Intent(getNeutralAction()))
                    } else {
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance())
                            .sendBroadcast(Intent(getNeutralAction()))
                    }
                }
            }

            override fun onNegative() {
                if (!TextUtils.isEmpty(getNegativeAction())) {
                    if (!isUseLocalBroadcast()) {
                        sendIntent(Intent(getNegativeAction()))
                    } else {
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance())
                            .sendBroadcast(Intent(getNegativeAction()))
                    }
                }
            }
        })
    }

    /**
     * savedInstanceState is ignored; all state comes from the intent again.
     */
    fun init(savedInstanceState: Bundle?) {
        loadArguments()
    }

    /**
     * The order matters: the flag and extras must be in the fields before initCallbacks hands the
     * callback out.
     */
    fun loadArguments() {
        useLocalBroadcast = intent.getBooleanExtra("float_use_local_broadcast", true)
        readExtras()
        initCallbacks()
    }

    /**
     * Only the three Dialog action ids are handled; other ids and a null builder do nothing, and
     * builder callbacks receive null.
     */
    class ButtonClickListener(private val builder: Dialog.Builder?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (builder == null) {
                return
            }
            if (v.id == Dialog.ACTION_POSITIVE) {
                builder.onPositiveActionClicked(null)
            } else if (v.id == Dialog.ACTION_NEGATIVE) {
                builder.onNegativeActionClicked(null)
            } else if (v.id == Dialog.ACTION_NEUTRAL) {
                builder.onNeutralActionClicked(null)
            }
        }
    }
}
