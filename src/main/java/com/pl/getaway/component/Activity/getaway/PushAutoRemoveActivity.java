package com.pl.getaway.component.Activity.getaway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;

import app.core.AppState;

/**
 * Transparent screen opened by a tap on a push notification: it opens the app through its entry
 * screen (privacy policy, app lock and time sync included) and closes at once.
 */
public class PushAutoRemoveActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PushAutoRemoveActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AppState.getSplashActivityClass()));
        finish();
    }
}
