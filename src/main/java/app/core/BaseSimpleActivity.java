package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayService;

/**
 * Base of the plain screens of simple mode (the app lock, the container of a simple-mode page) and
 * of the pomodoro screen.
 * While the screen is in front it is bound to the app's service, whose binder the cards of its page
 * reach through getAidl; the screen unbinds it when it pauses.
 */
public class BaseSimpleActivity extends BaseActivity implements MonitorService {
    @Nullable
    public ServiceConnection serviceConnection;
    @Nullable
    public GetAwayAidl aidl;

    @Override
    public void onResume() {
        super.onResume();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                aidl = GetAwayAidl.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                aidl = null;
            }
        };
        bindService(new Intent(this, GetAwayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        // A screen that has not unbound in its own onPause is unbound here.
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException alreadyUnbound) {
        }
        aidl = null;
        super.onPause();
    }

    @Override
    public GetAwayAidl getAidl() {
        return aidl;
    }
}
