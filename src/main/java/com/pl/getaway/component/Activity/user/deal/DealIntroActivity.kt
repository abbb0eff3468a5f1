/*
 * Shows the deposit introduction screen, whose overview view opens the self-control or unlock
 * guide through DepositGuideLauncher.
 */
package com.pl.getaway.component.Activity.user.deal

import android.os.Bundle
import android.view.ViewGroup
import app.core.FeatureFlags
import app.core.DepositGuideLauncher
import app.core.StatusBarUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.view.DepositOverviewView

/**
 * Deposit 介绍页。
 */
class DealIntroActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBar(
            this,
            window.decorView as ViewGroup,
            true,
            R.color.new_ui_status_bar
        )

        setContentView(R.layout.activity_deal_intro)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Non-null because the toolbar was set as the action bar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.about_deal)

        findViewById<DepositOverviewView>(R.id.deposit_overview).apply {
            setSelfControlClickListener {
                DepositGuideLauncher.showSelfControlGuide(this@DealIntroActivity)
            }
            setUnlockClickListener {
                DepositGuideLauncher.showUnlockGuide(this@DealIntroActivity)
            }
            // Each entry is shown only when its feature flag is on. This matches UserInfoActivity,
            // which hides its deposit item only when both flags are off.
            setSelfControlVisible(FeatureFlags.enableWhitelist)
            setUnlockVisible(FeatureFlags.enableStrictBlock)
        }
    }
}
