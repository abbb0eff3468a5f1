/*
 * Save callback that counts LeanCloud save failures with code 403 or 209 in a stored preference.
 * On the fifth such failure it broadcasts a session-reload intent limited to this app's package.
 * The result is then always forwarded to onSaveDone.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import cn.leancloud.AVException;
import cn.leancloud.callback.SaveCallback;

import com.pl.getaway.component.GetAwayApplication;

public abstract class LeanCloudSaveCallback extends SaveCallback {
    @Override
    public final void done(AVException e) {
        if(e != null){
            if(e.getCode() == 403 || e.getCode() == 209){
                int lean_cloud_error_403_count = PreferenceUtil.getInt("lean_cloud_error_403_count",0);
                lean_cloud_error_403_count++;
                PreferenceUtil.putInt("lean_cloud_error_403_count", lean_cloud_error_403_count);
                // The check is for equality, so the broadcast fires once; the counter keeps
                // growing after that and is not reset here.
                if(lean_cloud_error_403_count == 5){
                    Context context = GetAwayApplication.getInstance();
                    context.sendBroadcast(new Intent("getawaycom.pl.getaway.reload_login_session").setPackage(context.getPackageName()));
                }
            }
        }
        onSaveDone(e);
    }

    public void onSuccessHook(){

    }

    public abstract void onSaveDone(AVException e);
}
