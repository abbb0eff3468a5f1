package com.pl.getaway.component.Activity.getaway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;

/**
 * Transparent step between the splash screen and the main screen: it opens the main screen and
 * closes at once, so it never stays in the back stack or in recents.
 */
public class AutoRemoveActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, AutoRemoveActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GetAwayActivity.class));
        finish();
    }
}
