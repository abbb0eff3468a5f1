/*
 * Activity that gets VPN consent and waits for the service to report back. On the first resume it
 * calls VpnService.prepare. Once consent exists, it starts ForbiddenConnectService, sets a
 * 15-second timeout and listens for the local state broadcast. Every outcome goes through
 * VpnStartState, whose first real result cancels the timeout, shows a toast on success and
 * finishes the activity. startVpn is the entry point from the monitor process and opens this
 * activity only when consent is still missing.
 */
package com.pl.getaway.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.ToastUtil;
import app.core.AppLog;

public class LocalVPNActivity extends BaseActivity {
    /**
     * Makes the permission request run once per activity instance instead of on every resume.
     */
    public boolean started = false;
    public final VpnStartState vpnState = new VpnStartState();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutTask = this::onTimeout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stateReceiver,
                        new IntentFilter("getawayxyz.hexene.localvpn.VPN_STATE"));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeoutTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"getawayxyz.hexene.localvpn.VPN_STATE".equals(intent.getAction())) return;
            if (intent.getBooleanExtra("running", false)) {
                // A running broadcast counts as STARTED only if isRunning agrees. Otherwise the
                // result is NONE and the wait continues.
                applyResult(vpnState.getResult(ForbiddenConnectService.isRunning()));
            } else {
                // A start_failed value of true gives FAILED, and false, as after a STOP, gives
                // STOPPED. Before tryMarkStarted has run, the result is NONE.
                applyResult(vpnState.transition(false,
                        intent.getBooleanExtra("start_failed", false)));
            }
        }
    };

    private void onTimeout() {
        handleStartTimeout(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            requestVpnPermission();
        }
        // Finishes straight away if the service is already up once a start has been requested.
        applyResult(vpnState.getResult(ForbiddenConnectService.isRunning()));
    }

    public final void requestVpnPermission() {
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // Request code 0xF is how onActivityResult recognises the consent result.
            startActivityForResult(intent, 0xF);
        } else {
            // Consent is already held, so the accepted-consent path runs directly.
            onActivityResult(0xF, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 0xF) {
            if (result == RESULT_OK) {
                // Only the first accepted result starts the service. Repeats return false and do
                // nothing.
                if (vpnState.tryMarkStarted()) {
                    try {
                        ForbiddenConnectService.startVpnService();
                        handler.postDelayed(timeoutTask, 15000);
                        applyResult(vpnState.getResult(ForbiddenConnectService.isRunning()));
                    } catch (RuntimeException e) {
                        AppLog.warn(ForbiddenConnectService.TAG, "Unable to request VPN startup", e);
                        handleStartTimeout(false);
                    }
                }
            } else {
                // The user declined consent, so the failure notice is shown and the activity
                // closes.
                ForbiddenConnectService.showStartFailure(false);
                finish();
            }
        }
    }

    public final void applyResult(VpnStartState.VpnStartResult result) {
        // A NONE result leaves the activity open and the timeout pending.
        if (result == VpnStartState.VpnStartResult.NONE) return;

        handler.removeCallbacks(timeoutTask);

        if (result == VpnStartState.VpnStartResult.STARTED) {
            ToastUtil.show(GetAwayApplication.getInstance()
                    .getString(R.string.vpn_service_started));
        }

        finish();
    }

    public final void handleStartTimeout(boolean startConfirmed) {
        // On timeout, a running service yields STARTED and anything else yields FAILED. A failed
        // request always yields FAILED. Both give NONE once a result has already been applied.
        VpnStartState.VpnStartResult result = startConfirmed
                ? vpnState.transitionOnStop(ForbiddenConnectService.isRunning())
                : vpnState.transition(false, true);
        if (result == VpnStartState.VpnStartResult.FAILED) {
            // Passing startConfirmed through selects the timeout text for a real timeout and the
            // generic text for a failed request.
            ForbiddenConnectService.showStartFailure(startConfirmed);
        }
        applyResult(result);
    }

    public static boolean isVpnPrepared() {
        return VpnService.prepare(GetAwayApplication.getInstance()) == null;
    }

    public static void startVpn(Context context) {
        if (!GetAwayApplication.getInstance().isMonitorProcess()) {
            // This throw is outside the try below, so it reaches the caller instead of showing a
            // notice.
            throw new RuntimeException("startVPN mast be called from monitor process");
        }

        try {
            // When the tunnel is up, consent is already held, so START is just sent again so that
            // the service rechecks the blocked set.
            if (!ForbiddenConnectService.isRunning()) {
                Intent requestPermission = VpnService.prepare(context);
                if (requestPermission != null) {
                    MonitorHandler.onVpnPermissionRequired(context, requestPermission);

                    Intent intent = new Intent(context, LocalVPNActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ForbiddenConnectService.startVpnService();
                }
            } else {
                ForbiddenConnectService.startVpnService();
            }
        } catch (RuntimeException e) {
            AppLog.warn(ForbiddenConnectService.TAG, "Unable to request VPN startup", e);
            ForbiddenConnectService.showStartFailure(false);
        }
    }
}
