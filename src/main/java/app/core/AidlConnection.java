package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pl.getaway.aidl.GetAwayAidl;

/**
 * Connection to GetAwayService: hands the bound GetAwayAidl to its callback and tells it when the
 * service's process dies, so the caller can start the service again.
 */
public class AidlConnection implements ServiceConnection {

    /**
     * What a screen is told about its connection to GetAwayService.
     */
    public interface AidlConnectionCallback {
        void onConnected(GetAwayAidl aidl);

        void binderDied();
    }

    public final AidlConnectionCallback callback;
    public IBinder binder;
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder dead = binder;
            if (dead != null) {
                dead.unlinkToDeath(this, 0);
            }
            binder = null;
            callback.binderDied();
        }
    };

    public AidlConnection(AidlConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        try {
            service.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            // The service died before the link was made: report it as dead at once.
            deathRecipient.binderDied();
            return;
        }
        callback.onConnected(GetAwayAidl.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IBinder old = binder;
        if (old != null) {
            old.unlinkToDeath(deathRecipient, 0);
        }
        binder = null;
    }
}
