/*
 * Opens PreSelectWhiteListActivity and passes the choose type, the create id, the save flag and
 * the class to open after selection as intent extras.
 */
package app.core

import android.content.Context
import android.content.Intent

import com.pl.getaway.component.Activity.PreSelectWhiteListActivity

object WhiteListLauncher{
    @JvmStatic
    fun startWhiteListActivity(context: Context, choose_type:Int, createId:Long,save_create_id:Boolean, activityAfterSelected:Class<Any>){
        // The activity has to read these exact extra keys. The class goes through the Serializable
        // overload of putExtra, since Class implements Serializable.
        context.startActivity(Intent(context, PreSelectWhiteListActivity::class.java)
                .apply {
                    putExtra("white_list_choose_type",choose_type)
                    putExtra("punish_white_list_create_id",createId)
                    putExtra("punish_white_list_save_create_id",save_create_id)
                    putExtra( "intent_after_select_done",activityAfterSelected)
                })
    }
}
