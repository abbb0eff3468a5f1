/*
 * Starts DiyUninstallPageActivity from the given context and passes the caller's Intent along
 * under the extra_back_intent extra.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.pl.getaway.component.fragment.labs.page.DiyUninstallPageActivity

/**
 * 拉起自定义卸载页
 */
object UninstallPageLauncher {
    /** 拉起卸载页，并把 backIntent 作为 extra_back_intent 传入 */
    @JvmStatic
    fun launchUninstallPage(context: Context, backIntent: Intent?) {
        val uninstallPageIntent = Intent(context, DiyUninstallPageActivity::class.java)
        // A null backIntent still puts the key, with a null value.
        uninstallPageIntent.putExtra("extra_back_intent", backIntent)
        context.startActivity(uninstallPageIntent)
    }
}
