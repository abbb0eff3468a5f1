package app.core;

import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import org.joor.Reflect;

/**
 * 介绍：用来hook activity finish
 */
public class FinishActivityHook extends BinderSender{
    /**
     * Calls finishActivity on the activity manager service through reflection, passing
     * the token and a result code of 0.
     */
    @Override
    public  void deliver(IBinder binder) {
        Reflect.on(ActivityManagerHelper.getService()).call("finishActivity",binder,0,null,0).get();
    }

    @Override
    public  @Nullable IBinder obtainBinder(int what, Message msg) {
        // For message 100 the token is read from the field named "token". Any other message reads
        // the "arg1" field instead.
        if(what==100){
            return Reflect.on(msg.obj).field("token").get();
        }
        return Reflect.on(msg.obj).field("arg1").get();
    }
}
