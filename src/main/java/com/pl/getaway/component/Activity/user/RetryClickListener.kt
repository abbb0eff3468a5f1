/*
 * Retries by re-clicking start restore, which builds a fresh SyncCallback from the current radio
 * choice, then logs the click.
 */
package com.pl.getaway.component.Activity.user

import android.view.View
import app.core.Analytics2

internal class RetryClickListener(
    private val activity: RestoreDataActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startRestore.performClick()
        Analytics2.onEvent("click_restore_retry")
    }
}
