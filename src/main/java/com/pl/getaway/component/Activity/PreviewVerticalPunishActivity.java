package com.pl.getaway.component.Activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The lock screen preview held in portrait, for showing the portrait layout whatever way the
 * device is turned.
 */
public class PreviewVerticalPunishActivity extends PreviewPunishActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }
}
