/*
 * Builds a settings screen from a close-condition card and a hide-task card that share one edit
 * gate, plus close, video guide and help buttons. Settings are saved in the background whenever
 * the screen stops.
 */
package com.pl.getaway.component.Activity.permission

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.AppState
import app.core.DensityUtil
import app.core.LockRecentTaskBinding
import app.core.StatusBarUtil
import com.alibaba.fastjson.JSON
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.Activity.WebActivity
import com.pl.getaway.component.baseCard.CloseConditionCard
import com.pl.getaway.component.fragment.setting.BackgroundVideoGuideCard
import com.pl.getaway.component.fragment.setting.HideActivityTaskSettingCard
import com.pl.getaway.db.setting.SettingsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.network.bean.BackgroundVideoGuideSrc

class LockRecentTaskActivity : BaseActivity() {

    lateinit var binding: LockRecentTaskBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, window.decorView as ViewGroup, true, R.color.new_ui_status_bar)
        binding = LockRecentTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // blockingFirst holds onCreate on the main thread until the guide observable emits its
        // first value, which is then cast to String.
        val showedGuideSrcJson = BackgroundVideoGuideCard.getBackgroundVideoGuideObs()
            .take(1L)
            .blockingFirst() as String

        // The guide data is read once and captured by the video button's listener, so later
        // changes are not seen until the activity is recreated.
        val showedGuideSrc = JSON.parseObject(showedGuideSrcJson, BackgroundVideoGuideSrc::class.java)
            .properGuideData

        binding.apply {
            closeButton.setOnClickListener(::onCloseClicked)
            videoButton.setOnClickListener { view ->
                onVideoGuideClicked(showedGuideSrc, view)
            }
            helpButton.setOnClickListener(::onHelpClicked)
        }

        val closeConditionCard = CloseConditionCard(
            this,
            getString(R.string.lock_recent_task_auto_hide_from_recent_tasks_list),
            "close_condition:switch:both_tag_hide_activity_task"
        )
        binding.cardContainer.addView(closeConditionCard)

        // The card hides its own lock_recent view and shares closeConditionCard's pageEditGate.
        // Its radius and elevation are zeroed so it lies flat, and elevation is set only on API 21
        // and up.
        val joyHideTaskCard = HideActivityTaskSettingCard(this).apply {
            findViewById<View>(R.id.lock_recent).visibility = View.GONE
            pageEditGate = closeConditionCard.pageEditGate
            radius = 0f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 0f
            }
        }.also {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The negative margins stretch the card 16dp past cardFrame's edges on each side.
            params.leftMargin = -DensityUtil.dpToPx(16f).toInt()
            params.rightMargin = -DensityUtil.dpToPx(16f).toInt()
            binding.cardFrame.addView(it, params)
        }
    }


    private fun onCloseClicked(view: View) {
        // With false, moveTaskToBack moves the task only when this activity is the task root. The
        // launcher is started afterwards in either case.
        moveTaskToBack(false)
        AppState.startLauncher(this)
    }

    private fun onVideoGuideClicked(data: BackgroundVideoGuideSrc.GuideData, view: View) {
        WebActivity.openUrl(this, data.videoUrls.lockRecentUrl)
    }

    private fun onHelpClicked(view: View) {
        WebActivity.openUrl(this, "https://help.example/lock-recent-task")
    }

    override fun onStop() {
        super.onStop()
        SettingsSaver.getInstance().saveInBackgroundNew()
    }
}
