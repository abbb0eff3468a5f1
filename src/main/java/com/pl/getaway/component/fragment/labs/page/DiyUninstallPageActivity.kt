/*
 * Hosts a guided setup page that ends by launching a DiyUninstallPageBoard. onStart gates the page
 * on overlay permission and binds the button listeners only when that permission is already
 * granted. The guide button, or the picker dialog's neutral action, starts a chain of ShowcaseView
 * steps. Each step's click listener hides its own showcase and builds the next one, while the
 * layout swaps between the intro section and the preview/config sections. After the tour has
 * reached its second step, the start button runs the permission dialogs instead, and
 * checkAccessibilityAndStart launches the board only when the accessibility service is both
 * enabled and running.
 */
package com.pl.getaway.component.fragment.labs.page

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.core.ActivityDiyUninstallPageBinding
import app.core.AppState
import app.core.Selectable
import app.core.StatusBarUtil
import app.core.PrivacyGuard
import app.core.ToastUtil
import app.core.ViewCenterProvider
import com.github.amlcurran.showcaseview.ShowcaseView
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.MonitorTaskService
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.DiyUninstallPageBoard
import com.pl.getaway.util.SettingGuideHelper
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.SimpleDialog

class DiyUninstallPageActivity : BaseActivity() {

    /**
     * Read from the "extra_back_intent" extra in onCreate and stays null when that extra is
     * absent; it is passed unchanged into the DiyUninstallPageBoard built in
     * checkAccessibilityAndStart.
     */
    private var backIntent: Intent? = null
    /**
     * Holds the Selectable registered when the tour starts, so showStepSix can remove that same
     * instance at the end of the tour.
     */
    private var resumeAction: Selectable? = null
    /**
     * Set by showStepTwoShowcase and never cleared, so once any tour has reached step two, later
     * start-button presses skip the picker dialog and go straight to the permission checks.
     */
    private var stepTwoDone = false
    /**
     * Assigned in onCreate; every binding!! below assumes onCreate has already run.
     */
    var binding: ActivityDiyUninstallPageBinding? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = window.decorView as ViewGroup
        StatusBarUtil.setupStatusBar(this, container, true, R.color.new_ui_status_bar)
        backIntent = intent.getParcelableExtra("extra_back_intent")
        binding = ActivityDiyUninstallPageBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // OR-ing in the underline flag keeps the paint flags the view already has.
        binding!!.helpLinkText.setPaintFlags(binding!!.helpLinkText.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        binding!!.helpLinkText.setOnClickListener {
            try {
                val uri = Uri.parse("https://docs.example/help/diy-uninstall-guide")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                // The page closes only after startActivity returns; if it throws, for example when
                // no app handles ACTION_VIEW, the catch logs the error and the page stays open.
                finish()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the section visibility is restored; stepTwoDone and any Selectable registered by a
        // tour are left as they are.
        resetBoard()
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart: while overlay permission is still needed, this path binds no
        // click listeners to the start and guide buttons.
        if (AppState.needsOverlayPermission(this)) {
            DialogUtil.showSimpleDialogFromActivity(this, object : DialogUtil.EmptyDialogCallback() {
                override fun getMessage(): String {
                    return getString(R.string.diy_uninstall_page_activity_need_float_permission)
                }

                override fun getPositiveText(): String {
                    return getString(R.string.diy_uninstall_page_activity_open_permission)
                }

                override fun getNegativeText(): String {
                    return getString(R.string.cancel)
                }

                // The neutral action closes the page.
                override fun onNeutral() {
                    super.onNeutral()
                    finish()
                }

                // The negative action opens the overlay-permission setting guide with no anchor
                // view and leaves the page open.
                override fun onNegative() {
                    super.onNegative()
                    SettingGuideHelper.openSettingFromView(
                        null,
                        SettingGuideHelper.getOverlayGuide()
                    );
                }
            })
        } else {
            bindClickListeners()
        }
    }

    fun bindClickListeners() {
        binding!!.startButton.setOnClickListener(::onButtonClick)
        binding!!.guideButton.setOnClickListener(::onGuideClick)
    }

    private fun onButtonClick(view: View) {
        // Worked cases: a first press before any tour shows the picker dialog; a press after step
        // two with overlay permission still needed shows the strict-mode dialog; a press after
        // step two with permission granted shows the FloatPermissionDialogCallback dialog.
        if (!this.stepTwoDone) {
            showFloatPickerDialog()
            return
        }
        if (AppState.needsOverlayPermission(this)) {
            showStrictModeDialog()
        } else {
            DialogUtil.showSimpleDialogFromActivity(
                this,
                FloatPermissionDialogCallback(this)
            )
        }
    }

    private fun onGuideClick(view: View?) {
        showIntroShowcase()
    }

    fun showFloatPickerDialog() {
        val builder: SimpleDialog.Builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onNeutralActionClicked(fragment: DialogFragmentHelper?) {
                // The neutral action calls the builder's negative handler and then posts the tour
                // start 100 ms later on guideButton.
                super.onNegativeActionClicked(fragment)
                binding!!.guideButton.postDelayed({ showIntroShowcase() }, 100)
            }

            override fun onBuildDone(d: Dialog) {
                // Stretches the dialog to full width before the builder finishes its own setup.
                d.layoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                super.onBuildDone(d)
            }

            override fun onPositiveActionClicked(fragment: DialogFragmentHelper) {
                super.onPositiveActionClicked(fragment)
                // The toast is shown whichever branch checkAccessibilityAndStart takes.
                checkAccessibilityAndStart()
                ToastUtil.showText(getString(R.string.float_picker_check_how_to_use_later))
            }

            override fun onDismiss(dialog: DialogInterface) {
                super.onCancel(dialog)
            }
        }
        builder
            .message(
                (getString(R.string.float_picker_uncheck_how_to_use) + getString(R.string.diy_uninstall_page_activity_float_window_note))
            )
            .title(getString(R.string.attention_title))
            .positiveAction(getString(R.string.float_picer_go_on_confirm))
            .neutralAction(getString(R.string.float_picker_see_how_to_use))
            .negativeAction(getString(R.string.cancel))
        DialogFragmentHelper.newInstance(builder).show(supportFragmentManager, null)
    }

    /**
     * Only the negative handler does work: it runs checkAccessibilityAndStart on the owning
     * activity.
     */
    class FloatPermissionDialogCallback(private val activity: DiyUninstallPageActivity) : DialogUtil.EmptyDialogCallback() {
        override fun getMessage(): String? {
            return activity.getString(R.string.diy_uninstall_page_activity_start_float_window_hint)
        }

        override fun getTitle(): String? {
            return activity.getString(R.string.attention_title)
        }

        override fun getPositiveText(): String? {
            return activity.getString(R.string.float_picer_go_on_confirm)
        }

        override fun getNegativeText(): String? {
            return activity.getString(R.string.cancel)
        }

        override fun onNegative() {
            activity.checkAccessibilityAndStart()
        }
    }

    fun showStrictModeDialog() {
        val builder: SimpleDialog.Builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onPositiveActionClicked(fragment: DialogFragmentHelper) {
                // Opens the overlay setting guide, anchored to guideButton, before super handles
                // the positive click.
                SettingGuideHelper.openSettingFromView(
                    binding!!.guideButton,
                    SettingGuideHelper.getOverlayGuide()
                );
                super.onPositiveActionClicked(fragment)
            }

            override fun onBuildDone(d: Dialog) {
                d.layoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                super.onBuildDone(d)
            }

            override fun onDismiss(dialog: DialogInterface) {
                super.onCancel(dialog)
            }
        }
        builder
            .message(getString(R.string.float_pick_mode_permission))
            .positiveAction(getString(R.string.strick_mode_action))
            .negativeAction(getString(R.string.cancel))
        DialogFragmentHelper.newInstance(builder).show(supportFragmentManager, null)
    }

    fun finishAndRun(runner: DiyUninstallPageBoard) {
        // Steps run in this order: close this page, start the launcher, then show the board's
        // controller panel.
        this.finish()
        AppState.startLauncher(this)
        runner.showControllerPanel()
    }

    // Step-by-step guide: start button, float window preview, then the config panel.
    fun showIntroShowcase() {
        // The lambda always returns true; the same instance is removed in showStepSix.
        this.resumeAction = Selectable { true }
        addSelectable(this.resumeAction)
        // The var is declared first so the click lambda can capture it and hide this very showcase
        // once build() has assigned it.
        var showcaseView: ShowcaseView? = null
        showcaseView = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding!!.startButton))
            .setContentTitle(getString(R.string.diy_uninstall_page_activity_step_1_click_button))
            .withNewStyleShowcase().blockAllTouches()
            .setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener { showStepTwo(showcaseView) }
            .build()
        val lps: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Places the replaced end button in the centre of the showcase.
        lps.addRule(RelativeLayout.CENTER_IN_PARENT)
        showcaseView.setButtonPosition(lps)
    }

    fun checkAccessibilityAndStart() {
        // Three cases: with the accessibility setting off, the permission guide opens; with it on
        // but no service instance, the explanatory dialog is shown; with a live instance, the
        // board starts.
        if (!MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())) {
            SettingGuideHelper.showPermissionGuide(this, null)
        } else if (MonitorTaskService.getInstance() == null) {
            showAccessibilityDialog(this)
        } else {
            finishAndRun(DiyUninstallPageBoard(MonitorTaskService.getInstance(), backIntent))
        }
    }

    private fun showStepTwo(previousShowcase: ShowcaseView?) {
        previousShowcase?.hide()
        // Hides the intro and reveals the float-window preview and the config panel, which is
        // highlighted with a green-stroked background.
        binding!!.introLayout.setVisibility(View.GONE)
        binding!!.floatWindowPreview.getRoot().setVisibility(View.VISIBLE)
        binding!!.configPanel.getRoot().setVisibility(View.VISIBLE)
        binding!!.configPanel.getRoot()
            .setBackgroundResource(R.drawable.button_white_stroke_green)
        // Building the next showcase is deferred to a later main-thread message, after the
        // visibility changes above have been applied, so the target view has a position.
        binding!!.configPanel.getRoot().post(Runnable { this.showStepTwoShowcase() })
    }

    fun showStepTwoShowcase() {
        // Reaching this step is what switches the start button over to the permission checks.
        this.stepTwoDone = true
        var showcaseView: ShowcaseView? = null
        showcaseView = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding!!.floatWindowPreview.getRoot()))
            .setContentTitle(getString(R.string.diy_uninstall_page_activity_step_2_click_switch))
            .blockAllTouches()
            .setStyle(R.style.CustomShowcaseTheme)
            .withNewStyleShowcase()
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener { showStepThree(showcaseView) }
            .build()
    }

    private fun showStepThree(previousShowcase: ShowcaseView?) {
        previousShowcase?.hide()
        // Hides the step-two showcase, then defers step four the same way, targeting the same
        // preview view again with the small theme.
        binding!!.floatWindowPreview.getRoot().post(Runnable { this.showStepFour() })
    }

    private fun showStepFour() {
        var showcaseView: ShowcaseView? = null
        showcaseView = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding!!.floatWindowPreview.getRoot()))
            .setContentTitle(getString(R.string.diy_uninstall_float_window_step))
            .blockAllTouches()
            .setStyle(R.style.CustomShowcaseSmallTheme)
            .withNewStyleShowcase()
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener { showStepFive(showcaseView) }
            .build()
    }

    /**
     * Each later step hides the showcase that triggered it before building the next one.
     */
    private fun showStepFive(previousShowcase: ShowcaseView?) {
        previousShowcase?.hide()
        var showcaseView: ShowcaseView? = null
        showcaseView = ShowcaseView.Builder(this)
            .setTarget(ViewCenterProvider(binding!!.configPanel.editConfigText))
            .setContentTitle(getString(R.string.diy_uninstall_page_activity_step_4_edit_config))
            .blockAllTouches().withNewStyleShowcase()
            .setStyle(R.style.CustomShowcaseNoDarkTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener { showStepSix(showcaseView) }
            .build()
    }

    private fun showStepSix(previousShowcase: ShowcaseView?) {
        previousShowcase?.hide()
        // Ends the tour by restoring the intro layout and removing the Selectable registered in
        // showIntroShowcase.
        binding!!.introLayout.setVisibility(View.VISIBLE)
        binding!!.floatWindowPreview.getRoot().setVisibility(View.GONE)
        binding!!.configPanel.getRoot().setVisibility(View.GONE)
        removeSelectable(resumeAction)
    }

    /**
     * Sets the same visibility as showStepSix but does not remove resumeAction, so a tour cut
     * short by onNewIntent leaves it registered.
     */
    private fun resetBoard() {
        binding!!.introLayout.setVisibility(View.VISIBLE)
        binding!!.floatWindowPreview.getRoot().setVisibility(View.GONE)
        binding!!.configPanel.getRoot().setVisibility(View.GONE)
    }

    /**
     * Explains the unstable accessibility state and links a FAQ title; the negative action reopens
     * the permission guide.
     */
    class AccessibilityDialogCallback(private val baseActivity: BaseActivity) : DialogUtil.EmptyDialogCallback() {
        override fun getMessage(): CharSequence {
            val learn = baseActivity.getString(R.string.diy_uninstall_page_activity_accessibility_unstable)
            val url = "https://docs.example/help/accessibility-faq"
            val title = baseActivity.getString(R.string.diy_uninstall_page_activity_accessibility_faq)
            // The FAQ title sits after a blank line. linkifyText colours that title
            // inside content and links it to url.
            val content = "$learn\n\n$title"
            // linkifyText receives the full message, the title to colour, and the help URI to link
            // it to.
            return PrivacyGuard.linkifyText(baseActivity, baseActivity.resources.getColor(R.color.common_origin_01), content, title, url)
        }

        override fun onShow(dlg: Dialog) {
            val d = dlg as SimpleDialog
            // Without LinkMovementMethod, the link span in the message would not respond to taps.
            d.getMessageView().setMovementMethod(LinkMovementMethod.getInstance())
        }

        override fun getPositiveText(): String {
            return baseActivity.getString(R.string.diy_uninstall_page_activity_continue_setting)
        }

        override fun getNegativeText(): String {
            return baseActivity.getString(R.string.diy_uninstall_negative_action)
        }

        override fun onNegative() {
            // A false return from showPermissionGuide falls back to a toast saying the setting
            // could not be opened.
            if (!SettingGuideHelper.showPermissionGuide(
                    baseActivity,
                    baseActivity.window.decorView
                )
            ) {
                ToastUtil.showTextRes(R.string.open_setting_failed_diy)
            }
        }
    }

    companion object {
        /**
         * Shown by checkAccessibilityAndStart when the accessibility setting is on but
         * MonitorTaskService has no instance.
         */
        fun showAccessibilityDialog(baseActivity: BaseActivity) {
            DialogUtil.showSimpleDialogFromActivity(baseActivity, AccessibilityDialogCallback(baseActivity))
        }
    }
}
