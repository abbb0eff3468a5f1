/*
 * Asks the user to enable this app as a device administrator, then closes. onCreate opens the
 * system add-device-admin screen for the component returned by AppState, with an explanation
 * string. onActivityResult finishes once that screen returns.
 */
package com.pl.getaway.component.Activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppState;

public class AuthTransparentActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request started in onCreate is handled. The result code is ignored, so
        // accepting and cancelling both end the activity here.
        if (requestCode == REQUEST_CODE_USAGE_SETTING) {
            finish();
        }
    }

    private static final int REQUEST_CODE_USAGE_SETTING = 20001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentName componentName = AppState.getAdminComponent(GetAwayApplication.getInstance());
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                String.format(getString(R.string.auth_transparent_open_device_admin_explanation)));

        try {
            // If no activity can take the intent, the throwable is caught and the activity
            // finishes rather than staying open with nothing to show.
            startActivityForResult(intent, REQUEST_CODE_USAGE_SETTING);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }
}
