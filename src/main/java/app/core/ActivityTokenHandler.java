/*
 * Finishes an activity whose token comes from a handler message. The token is taken from the
 * message, and then the activity manager service's finishActivity is called by reflection with the
 * token, 0, null and false.
 */
package app.core;

import android.os.IBinder;
import android.os.Message;
import org.joor.Reflect;

public class ActivityTokenHandler extends BinderSender
{
    @Override
    public void deliver(final IBinder activityToken) {
        Reflect.on(ActivityManagerHelper.getService()).call("finishActivity", activityToken, 0, null, Boolean.valueOf(false)).get();
    }

    @Override
    public IBinder obtainBinder(final int what, final Message msg) {
        // for message 100 the token is held in a field of msg.obj
        if (what == 100) {
            return (IBinder) Reflect.on(msg.obj).field("token").get();
        }
        // Any other message code expects msg.obj itself to be the token; if it holds another type,
        // the cast throws.
        return (IBinder)msg.obj;
    }
}
