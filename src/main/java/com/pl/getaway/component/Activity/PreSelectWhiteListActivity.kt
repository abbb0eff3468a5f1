/*
 * Guides the user through a whitelist pick for the create id passed in the intent, then hands off
 * to the shared FloatWhiteListBoard. Intent extras fill four fields in onCreate or onNewIntent,
 * and a missing create id or after-select class ends the activity. onStart checks permissions and
 * binds two buttons. One button runs a chain of showcase steps: step, control, menu, then
 * selected. The other goes through onSelectClick, which first offers the walkthrough if its
 * control step has not been reached, then checks overlay permission, accessibility and a live
 * MonitorTaskService, and finally prepares the board; if prepare fails, a save, discard or cancel
 * dialog comes first.
 */
package com.pl.getaway.component.Activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.amlcurran.showcaseview.ShowcaseView
import app.core.AppState
import app.core.FloatWhiteListBoard
import app.core.PermissionChecker2
import app.core.PreSelectWhiteListBinding
import app.core.RunningTaskUtil
import app.core.RxSchedulers
import app.core.Selectable
import app.core.StatusBarUtil
import app.core.ToastUtil
import app.core.ViewCenterProvider
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.MonitorTaskService
import com.pl.getaway.component.fragment.labs.page.DiyUninstallPageActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.SettingGuideHelper
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.SimpleDialog

class PreSelectWhiteListActivity : BaseActivity() {

    private lateinit var binding: PreSelectWhiteListBinding

    /**
     * Filled from the launching intent, defaulting to -1 when the extra is absent; unlike the
     * create id, this value is never checked.
     */
    private var whiteListChooseType: Int = -1
    private var punishCreateId: Long = -1
    /**
     * Built from the Class extra and passed to every prepare call unchanged.
     */
    private var afterSelectIntent: Intent? = null
    private var shouldSaveCreateId: Boolean = false
    /**
     * The Selectable registered for the length of the walkthrough; the same instance has to be
     * kept so that removeSelectable at the last step gets the one addSelectable received.
     */
    private var pendingRunnable: Selectable? = null
    /**
     * Becomes true once the control step of the walkthrough starts and is never reset; until then
     * onSelectClick shows the uncheck dialog instead of proceeding.
     */
    private var controlHintShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, window.decorView as ViewGroup, true, R.color.new_ui_status_bar)
        
        // Missing extras fall back to -1, -1 and false.
        whiteListChooseType = intent.getIntExtra("white_list_choose_type", -1)
        punishCreateId = intent.getLongExtra("punish_white_list_create_id", -1L)
        shouldSaveCreateId = intent.getBooleanExtra("punish_white_list_save_create_id", false)
        try {
            // getSerializableExtra returns null when the extra is missing, and casting null to the
            // non-null Class<*> throws, so a missing or non-Class extra lands in the catch and
            // ends the activity.
            val afterSelectActivityName = intent.getSerializableExtra("intent_after_select_done") as Class<*>
            afterSelectIntent = Intent(this, afterSelectActivityName)
        } catch (t: Throwable) {
            ToastUtil.show(resources.getString(R.string.pomodoro_parameter_error));
            finish();
            return
        }

        // -1 is the default used above, so this branch means the create id extra was absent.
        if (punishCreateId == -1L) {
            ToastUtil.show(resources.getString(R.string.pomodoro_parameter_error))
            finish()
            return
        }

        // The layout is only inflated after both checks pass, so a rejected intent finishes
        // without ever setting content.
        binding = PreSelectWhiteListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-reads the same extras as onCreate when the activity is reused; a null intent keeps
        // the previous values.
        if (intent != null) {
            whiteListChooseType = intent.getIntExtra("white_list_choose_type", -1)
            punishCreateId = intent.getLongExtra("punish_white_list_create_id", -1L)
            shouldSaveCreateId =
                intent.getBooleanExtra("punish_white_list_save_create_id", false)
            try {
                val afterSelectActivityName = intent.getSerializableExtra("intent_after_select_done") as Class<*>
                afterSelectIntent = Intent(this, afterSelectActivityName)
            } catch (t: Throwable) {
                ToastUtil.show(resources.getString(R.string.pomodoro_parameter_error))
                finish()
                return
            }
            if (punishCreateId == -1L) {
                ToastUtil.show(resources.getString(R.string.pomodoro_parameter_error))
                finish()
                return
            }
        }
        // Whether or not the intent was null, the screen returns to the guide state, hiding the
        // controller and selected views that the walkthrough reveals.
        binding.preSelectGuide.visibility = View.VISIBLE
        binding.controller.root.visibility = View.GONE
        binding.selected.visibility = View.GONE
    }

    /**
     * Called from onStart, so the listeners are set again on every start; each call replaces the
     * previous listener.
     */
    private fun bindClickListeners() {
        binding.closeToSet.setOnClickListener { onSelectClick() }
        binding.howToSet.setOnClickListener { showStepShowcase() }
    }

    override fun onStart() {
        super.onStart()
        // With usage access, a forced permission check runs and its result goes to an empty
        // observer; the overlay dialog is only considered when usage access is missing.
        if (RunningTaskUtil.getInstance().hasUsageAccess()) {
            val permGranted = PermissionChecker2.checkPermissionWithForce(this, true)
            permGranted.subscribe(RxSchedulers.emptyObserver())
        } else if (AppState.needsOverlayPermission(this)) {
            DialogUtil.showSimpleDialogFromActivity(
                this,
                object : DialogUtil.EmptyDialogCallback() {
                    override fun getMessage(): CharSequence = getString(R.string.pomodoro_float_permission_required)
                    override fun getPositiveText(): String = getString(R.string.pomodoro_open_permission)
                    override fun getNegativeText(): String? = getString(R.string.cancel)

                    override fun onNegative() {
                        super.onNegative()
                        SettingGuideHelper.openSettingFromView(null, SettingGuideHelper.getOverlayGuide())
                    }

                    override fun onNeutral() {
                        super.onNeutral()
                        finish()
                    }
                }
            )
        }
        bindClickListeners()
    }

    /**
     * Three gates in order: walkthrough seen, overlay permission, then the accessibility and
     * service checks inside checkAndProceed.
     */
    private fun onSelectClick() {
        if (!controlHintShown) {
            showUncheckDialog()
            return
        }
        if (AppState.needsOverlayPermission(this)) {
            showPermissionDialog()
            return
        }
        checkAndProceed()
    }

    /**
     * Offers to skip the walkthrough: the positive action proceeds as onSelectClick would, and the
     * negative action starts the walkthrough.
     */
    private fun showUncheckDialog() {
        val builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onPositiveActionClicked(fragment: DialogFragmentHelper) {
                super.onPositiveActionClicked(fragment)
                if (AppState.needsOverlayPermission(this@PreSelectWhiteListActivity)) {
                    showPermissionDialog()
                } else {
                    checkAndProceed()
                }
                // The toast shows after either branch above.
                ToastUtil.show(getString(R.string.float_picker_check_how_to_use_later))
            }

            override fun onNegativeActionClicked(fragment: DialogFragmentHelper) {
                super.onNegativeActionClicked(fragment)
                // Starts the walkthrough 100 ms after the negative click instead of inside the
                // dialog callback.
                binding.howToSet.postDelayed({ runShowStepShowcase(this@PreSelectWhiteListActivity) } , 100)
            }

            override fun onBuildDone(dialog: Dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                super.onBuildDone(dialog)
            }

            override fun onDismiss(dialog: DialogInterface) {
                super.onCancel(dialog)
            }

        }
        builder.message(getString(R.string.float_picker_uncheck_how_to_use)).positiveAction(getString(R.string.float_picer_go_on_confirm)).negativeAction(getString(R.string.float_picker_see_how_to_use))
        DialogFragmentHelper.newInstance(builder).show(supportFragmentManager, null)
    }

    /**
     * The positive action opens the overlay settings guide anchored on the how-to button; the
     * negative action only closes the dialog.
     */
    private fun showPermissionDialog() {
        val builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onPositiveActionClicked(fragment: DialogFragmentHelper) {
                SettingGuideHelper.openSettingFromView(binding.howToSet, SettingGuideHelper.getOverlayGuide())
                super.onPositiveActionClicked(fragment)
            }

            override fun onBuildDone(dialog: Dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                super.onBuildDone(dialog)
            }

            override fun onDismiss(dialog: DialogInterface) {
                super.onCancel(dialog)
            }

        }
        builder.message(getString(R.string.float_pick_mode_permission)).positiveAction(getString(R.string.strick_mode_action)).negativeAction(getString(R.string.cancel))
        DialogFragmentHelper.newInstance(builder).show(supportFragmentManager, null)
    }

    private fun runShowStepShowcase(activity: PreSelectWhiteListActivity) {
        activity.showStepShowcase()
    }

    /**
     * Starts the walkthrough by registering pendingRunnable; the final step of showMenuShowcase
     * removes it again.
     */
    private fun showStepShowcase() {
        pendingRunnable = Selectable { true }
        addSelectable(pendingRunnable)

        // Declared before assignment so the click lambda can hide the very view being built; the
        // lambda only runs after build() has assigned it.
        var stepShowcase: ShowcaseView? = null
        stepShowcase = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding.closeToSet))
            .setContentTitle(getString(R.string.pomodoro_float_window_step))
            .blockAllTouches()
            .withNewStyleShowcase()
            .setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener {
                stepShowcase?.hide()
                // Swaps the guide for the controller and selected views, which the following steps
                // target.
                binding.preSelectGuide.visibility = View.GONE
                binding.controller.root.visibility = View.VISIBLE
                binding.selected.visibility = View.VISIBLE
                // post queues the next step behind the layout that the visibility change requests,
                // so the target views have positions.
                binding.selected.post { showControlShowcase() }
            }
            .build()
        // Always center the button
        val stepBtnParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        stepBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The position is applied to the built view, so it replaces whatever place the builder
        // chose.
        stepShowcase.setButtonPosition(stepBtnParams)
    }

    private fun showControlShowcase() {
        // Set as soon as this step begins, so onSelectClick stops asking about the walkthrough
        // once it reaches here, even if the later steps are not finished.
        controlHintShown = true
        var controlShowcase: ShowcaseView? = null
        controlShowcase = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding.controller.root))
            .setContentTitle(String.format(getString(R.string.preselect_white_list_float_window_control_hint), getString(com.qq.e.R.string.app_name)))
            .blockAllTouches()
            .withNewStyleShowcase()
            .setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener {
                controlShowcase?.hide()
                binding.controller.root.post { showMenuShowcase() }
            }
            .build()
    }

    /**
     * Two steps in sequence: the menu hint on the controller, and then, built in its click
     * handler, a hint on the selected view that ends the walkthrough.
     */
    private fun showMenuShowcase() {
        var menuShowcase: ShowcaseView? = null
        menuShowcase = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding.controller.root))
            .setContentTitle(getString(R.string.preselect_white_list_float_window_menu_hint))
            .blockAllTouches()
            .withNewStyleShowcase()
            .setStyle(R.style.CustomShowcaseSmallTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener {
                menuShowcase?.hide()
                var selectedShowcase: ShowcaseView? = null
                selectedShowcase = ShowcaseView.Builder(this@PreSelectWhiteListActivity)
                    .setTarget(ViewCenterProvider(binding.selected))
                    .setContentTitle(getString(R.string.pomodoro_view_selected_apps))
                    .blockAllTouches()
                    .withNewStyleShowcase()
                    .setStyle(R.style.CustomShowcaseNoDarkTheme)
                    .replaceEndButton(R.layout.view_show_case_view_custom_button)
                    .setOnClickListener {
                        selectedShowcase?.hide()
                        // Restores the same guide state that onNewIntent sets, and releases the
                        // Selectable registered in showStepShowcase.
                        binding.preSelectGuide.visibility = View.VISIBLE
                        binding.controller.root.visibility = View.GONE
                        binding.selected.visibility = View.GONE
                        removeSelectable(pendingRunnable)
                    }
                    .build()
            }
            .build()
    }

    /**
     * Requires accessibility to be on and a service instance to exist before touching the board;
     * each failure shows a guide or dialog and returns.
     */
    private fun checkAndProceed() {
        // 检查是否启用了无障碍
        val onAccessibility = MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())
        if (onAccessibility.not()) {
            SettingGuideHelper.showPermissionGuide(this, null)
            return
        }

        val service = MonitorTaskService.getInstance()
        // Accessibility can read as enabled while no instance is running. That case shows the
        // unstable-accessibility dialog instead of the board.
        if (service == null) {
            // 用户已开启无障碍，但是服务实例为空
            DiyUninstallPageActivity.showAccessibilityDialog(this)
            return
        }

        val nv = FloatWhiteListBoard.getInstance()
        // The context is attached before prepare, and the service instance was checked above to be
        // non-null.
        FloatWhiteListBoard.getInstance().attachContext(MonitorTaskService.getInstance())
        // A false result goes to the unsaved dialog, whose actions dismiss the board and prepare
        // it again.
        if (!nv.prepare(
                whiteListChooseType,
                punishCreateId,
                shouldSaveCreateId,
                afterSelectIntent
            )
        ) {
            showUnsavedDialog()
        } else {
            exitAndShowBoard(nv)
        }
    }

    /**
     * Positive saves then retries, neutral discards then retries, negative only closes the dialog.
     */
    private fun showUnsavedDialog() {
        val builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onPositiveActionClicked(fragment: DialogFragmentHelper) {
                super.onPositiveActionClicked(fragment)
                val nv = FloatWhiteListBoard.getInstance()
                // If save returns false, nothing further happens, and the board is neither
                // dismissed nor re-prepared.
                if (nv.save()) {
                    nv.dismiss()
                    // A second failed prepare is ignored, so the user stays on this screen.
                    if (!nv.prepare(
                            whiteListChooseType,
                            punishCreateId,
                            shouldSaveCreateId,
                            afterSelectIntent
                        )
                    ) {
                    } else {
                        exitAndShowBoard(nv)
                    }
                }
            }

            override fun onNegativeActionClicked(fragment: DialogFragmentHelper) {
                super.onNegativeActionClicked(fragment)
            }

            override fun onNeutralActionClicked(fragment: DialogFragmentHelper) {
                super.onNeutralActionClicked(fragment)
                val nv = FloatWhiteListBoard.getInstance()
                // Unlike the positive action, this dismisses the board without calling save first.
                nv.dismiss()
                if (!nv.prepare(
                        whiteListChooseType,
                        punishCreateId,
                        shouldSaveCreateId,
                        afterSelectIntent
                    )
                ) {
                } else {
                    exitAndShowBoard(nv)
                }
            }

            override fun onBuildDone(dialog: Dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        builder.message(getString(R.string.unsaved_pick_msg)).title(getString(R.string.unsaved_pick_title))
        builder.positiveAction(getString(R.string.unsaved_confirm)).negativeAction(getString(R.string.unsaved_cancel))
            .neutralAction(getString(R.string.unsaved_ignore))
        DialogFragmentHelper.newInstance(builder).show(supportFragmentManager, null)
    }

    /**
     * Sends this task to the back and opens the launcher before showing the board, so the board
     * appears over the home screen rather than over this activity.
     */
    private fun exitAndShowBoard(nv: FloatWhiteListBoard) {
        // With false, the call only moves the task when this activity is at the root of its task;
        // the launcher and board steps run either way.
        moveTaskToBack(false)
        AppState.startLauncher(this)
        nv.show()
    }

}
