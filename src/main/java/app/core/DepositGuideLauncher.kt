package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pl.getaway.component.Activity.user.deal.DepositGuideActivity

/**
 * 拉起押金说明页，deposit_guide_type 指明说明的种类
 */
object DepositGuideLauncher {
    /** 自律押金说明 */
    @JvmStatic
    fun showSelfControlGuide(context: Context) {
        showGuide(context, "self_discipline")
    }

    /** 解锁押金说明 */
    @JvmStatic
    fun showUnlockGuide(context: Context) {
        showGuide(context, "unlock")
    }

    private fun showGuide(context: Context, type: String) {
        val intent = Intent(context, DepositGuideActivity::class.java)
        intent.putExtra("deposit_guide_type", type)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
