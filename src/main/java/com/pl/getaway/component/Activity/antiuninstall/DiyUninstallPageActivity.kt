/*
 * Guides the user through setting up a floating-window picker for anti-uninstall pages, then hands
 * control to a DiyUninstallPageBoard built on the running MonitorTaskService. onStart gates
 * everything on the floating-window permission: without it, a dialog points to the settings page;
 * with it, initView wires the two buttons. Until the four-step ShowcaseView guide has started,
 * pressing the start button offers a choice between continuing and watching the guide; after that,
 * presses check the permission and start anti-uninstall directly. Views come through
 * findCachedView, and the guide swaps pre_select_guide for the controller and selected views, a
 * state that onNewIntent also resets.
 */
package com.pl.getaway.component.Activity.antiuninstall

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.amlcurran.showcaseview.ShowcaseView
import com.pl.getaway.getaway.R.id
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.MonitorTaskService
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.DiyUninstallPageBoard
import com.pl.getaway.util.AccessibilityUtil
import com.pl.getaway.util.FloatWindowUtil
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.SimpleDialog
import common.CheckCondition
import com.github.amlcurran.showcaseview.targets.ViewTarget
import app.core.StatusBarUtil
import app.core.ToastUtil
import java.util.HashMap

class DiyUninstallPageActivity : BaseActivity() {
    /**
     * Created lazily on the first lookup and never cleared, so for the activity's lifetime it
     * holds views from the layout set in onCreate.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Set true as soon as step 2 of the guide begins, not when the guide ends; as a plain field it
     * returns to false whenever the activity is recreated.
     */
    private var controlGuideShown = false
    /**
     * Replaced with a fresh always-true condition each time the guide starts; it is handed to
     * addCheckCondition and later to onDeleteActivityClick.
     */
    private var checkCondition: CheckCondition? = null

    // Looks up views by id once and keeps them for later calls
    fun findCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result from findViewById is stored, but a stored null reads the same as a missing
        // entry, so that id is looked up again on the next call.
        var view: View? = viewCache!![layoutId]
        if (view == null) {
            view = findViewById(layoutId)
            viewCache!![layoutId] = view
        }
        return view
    }

    fun isControlGuideShown() = controlGuideShown

     fun getCheckCondition(): CheckCondition? {
        return checkCondition
    }

    private fun showUncheckHowToDialog() {
        val builder =
            object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
                // Negative means the user wants to see the guide; the showcase is posted on
                // how_to_set to start 100 ms later instead of inside the dialog callback.
                override fun onNegativeActionClicked(dialogFragment: DialogFragmentHelper) {
                    super.onNegativeActionClicked(dialogFragment)
                    (findCachedView(id.how_to_set) as TextView).postDelayed({
                        startShowcaseGuide()
                    }, 100)
                }

                // Positive skips the guide: anti-uninstall starts at once and a toast says the
                // guide can be viewed later; controlGuideShown stays false, so the next press
                // shows this dialog again.
                override fun onPositiveActionClicked(dialogFragment: DialogFragmentHelper) {
                    super.onPositiveActionClicked(dialogFragment)
                    startAntiUninstall()
                    ToastUtil.show(getString(R.string.float_picker_check_how_to_use_later))
                }

                override fun onBuildDone(dialog: Dialog) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width and
                    // its height fits the content.
                    dialog.layoutParams(-1, -2)
                    super.onBuildDone(dialog)
                }


                // Dismissing is handled as a cancel
                override fun onDismiss(dialog: DialogInterface) {
                    super.onCancel(dialog)
                }
            }
        builder.message(getString(R.string.float_picker_uncheck_how_to_use))
            .positiveAction(getString(R.string.float_picer_go_on_confirm))
            .negativeAction(getString(R.string.float_picker_see_how_to_use))
        DialogFragmentHelper
            .newInstance(builder)
            .show(supportFragmentManager, null)
    }

    private fun showPermissionDialog() {
        val builder =
            object : SimpleDialog.Builder(R.style.SimpleDialogLight) {

                override fun onPositiveActionClicked(dialogFragment: DialogFragmentHelper) {
                    // Opens the floating-window permission settings before the base class handles
                    // the dialog's positive action.
                    AccessibilityUtil.openSettingsPage(findCachedView(id.how_to_set) as TextView, AccessibilityUtil.floatWindowSettings())
                    super.onPositiveActionClicked(dialogFragment)
                }

                override fun onBuildDone(dialog: Dialog) {
                    dialog.layoutParams(-1, -2)
                    super.onBuildDone(dialog)
                }

                // Dismissing is handled as a cancel
                override fun onDismiss(dialog: DialogInterface) {
                    super.onCancel(dialog)
                }
            }
        builder.message(getString(R.string.float_pick_mode_permission))
            .positiveAction(getString(R.string.strick_mode_action))
            .negativeAction(getString(R.string.cancel))
        DialogFragmentHelper
            .newInstance(builder)
            .show(supportFragmentManager, null)
    }

    /**
     * Runs from onStart on each start where permission is present, so these listeners are set
     * again each time; setOnClickListener replaces the previous one.
     */
    fun initView() {
        (findCachedView(id.close_to_set) as TextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Until the guide has begun in this activity instance, a press first asks
                    // whether to see it.
                    if (!isControlGuideShown()) {
                        showUncheckHowToDialog()
                    } else {
                        if (FloatWindowUtil.needsFloatPermission( this@DiyUninstallPageActivity)) {
                            showPermissionDialog()
                        } else {
                            startAntiUninstall()
                        }
                    }
                }
            })

        (findCachedView(id.how_to_set) as TextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startShowcaseGuide()
                }
            })
    }

    /**
     * Closes this activity first, then runs FloatWindowUtil.afterFinish and shows the board's
     * controller panel.
     */
    fun finishWithBoard(board: DiyUninstallPageBoard) {
        finish()
        FloatWindowUtil.afterFinish(this)
        board.showControllerPanel()
    }

    private fun startAntiUninstall() {
        // Two preconditions must hold: accessibility enabled in settings and a live service
        // instance. If the setting is off, only the settings page opens, and the user has to press
        // the button again after returning.
        if(!MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())){
            AccessibilityUtil.openSettingsPage(null, AccessibilityUtil.accessibilitySettings())
            return
        }
        // The setting can be on while no service instance exists; in that case only a toast is
        // shown and the activity stays open.
        if(MonitorTaskService.getInstance() == null){
            ToastUtil.show("辅助服务出错了，重启手机试试~")
            return
        }
        finishWithBoard(DiyUninstallPageBoard(MonitorTaskService.getInstance()))
    }


    private fun startShowcaseGuide() {
        // The condition always returns true.
        checkCondition = CheckCondition { true }
        addCheckCondition(checkCondition)
        // Declared as null first so the click listener can refer to the showcase once build() has
        // assigned it.
        var builder: ShowcaseView? = null
        builder = ShowcaseView.Builder(this)
            .setTarget(ViewTarget(findCachedView(id.close_to_set) as TextView))
            .setContentTitle("1.点击按钮启动悬浮窗")
            .blockAllTouches()
            .setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    builder?.hide()
                    (findCachedView(id.pre_select_guide) as ScrollView).visibility = View.GONE
                    findCachedView(id.controller)!!.visibility = View.VISIBLE
                    findCachedView(id.selected)!!.visibility = View.VISIBLE
                    findCachedView(id.selected)!!.post {
                        startControllerGuide()
                    }
                }
            })
            .build()

        // Centers the replaced end button within the showcase overlay.
        val rlp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        builder!!.setButtonPosition(rlp)
    }

    // Walks through the remaining guide steps one after another
    private fun startControllerGuide() {
        // Set before any step is shown, so even if the user leaves mid-guide, later presses of the
        // start button take the permission-check path.
        controlGuideShown = true
        var builder: ShowcaseView? = null
        builder = ShowcaseView.Builder(this)
            .setTarget(ViewTarget(findCachedView(id.controller)!!))
            .setContentTitle("2.点击悬浮窗控制开关\n\n按住可以拖动位置")
            .blockAllTouches()
            .setStyle(R.style.CustomShowcaseTheme)
            .withNewStyleShowcase()
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    builder?.hide()
                    // Step 3 targets the same controller view and is posted so it runs after step
                    // 2's overlay is hidden.
                    findCachedView(id.controller)!!.post {
                        var builder2: ShowcaseView? = null
                        builder2 = ShowcaseView.Builder(this@DiyUninstallPageActivity)
                            .setTarget(ViewTarget(findCachedView(id.controller)!!))
                            .setContentTitle("3.操作悬浮窗菜单，可以添加页面、结束选择\n\n" +
                                    "3.1、进入需要添加防卸载的应用界面\n" +
                                    "3.2、选择“加号”将当前页面添加到防卸载\n" +
                                    "3.3、操作完成后，选择“对勾”退出悬浮窗选择")
                            .blockAllTouches()
                            .setStyle(R.style.CustomShowcaseSmallTheme)
                            .withNewStyleShowcase()
                            .replaceEndButton(R.layout.view_show_case_view_custom_button)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    builder2?.hide()
                                    var builder3: ShowcaseView? = null
                                    // Step 4 is the last step and targets the selected view.
                                    builder3 = ShowcaseView.Builder(this@DiyUninstallPageActivity)
                                        .setTarget(ViewTarget(findCachedView(id.selected)!!))
                                        .setContentTitle("4.添加防卸载内容\n\n按住可拖动位置\n操作方式点击“问号”查看")
                                        .blockAllTouches()
                                        .setStyle(R.style.CustomShowcaseTheme)
                                        .replaceEndButton(R.layout.view_show_case_view_custom_button)
                                        .setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                builder3?.hide()
                                                (findCachedView(id.pre_select_guide) as ScrollView).visibility = View.VISIBLE
                                                findCachedView(id.controller)!!.visibility = View.GONE
                                                findCachedView(id.selected)!!.visibility = View.GONE
                                                onDeleteActivityClick(checkCondition)
                                            }
                                        })
                                        .build()
                                }
                            })
                            .build()
                    }
                }
            })
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        StatusBarUtil.setStatusBarColor(
            this,
            window.decorView as ViewGroup, true,
            R.color.new_ui_status_bar
        )
        setContentView(R.layout.activity_pre_select_diy_uninstall_page)
        setSupportActionBar(findCachedView(id.toolbar) as Toolbar)
        // supportActionBar is non-null here only because the toolbar was set on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        (findCachedView(id.check_how_to_add_url) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the help page in another app in a new task and closes this activity; if
                // startActivity throws, for example when no app handles the link, the error is
                // printed and the activity stays open.
                try {
                    val uri = Uri.parse("https://help.example/diy-uninstall")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (findCachedView(id.pre_select_guide) as ScrollView).visibility = View.VISIBLE
        findCachedView(id.controller)!!.visibility = View.GONE
        findCachedView(id.selected)!!.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so returning from the settings page re-evaluates the permission;
        // initView runs only when the permission is present.
        if (FloatWindowUtil.needsFloatPermission(this)) {
            DialogUtil.showSimpleDialog(this, object : DialogUtil.EmptyDialogCallback() {
                override fun onNeutral() {
                    super.onNeutral()
                    // The neutral action closes the activity instead of waiting for the
                    // permission.
                    finish()
                }

                override fun getNegativeText(): String {
                    return getString(R.string.cancel)
                }

                override fun getPositiveText(): String {
                    return "开启权限"
                }

                override fun onPositive() {
                    super.onPositive()
                    // Opens the floating-window settings page; the activity stays, and onStart
                    // checks the permission again when the user returns.
                    AccessibilityUtil.openSettingsPage(null, AccessibilityUtil.floatWindowSettings())
                }

                override fun getMessage(): String {
                    return "自助防卸载功能需要“悬浮窗权限”，请先开启权限"
                }
            })
        } else {
            initView()
        }
    }

}
