/*
 * Screen hosting the MuYu view. onCreate inflates the binding, colours the status bar and toolbar,
 * and publishes this instance through a static weak reference. onDestroy clears that reference
 * only if it still points here. isMuYuShowingInTask reads the reference, letting other code ask
 * whether a live instance in a given task has its view auto-running in the background. The
 * settings menu item opens the settings fragment in a container and finishes this screen.
 */
package com.pl.getaway.muyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import core.MuYuSettingFragment;
import app.core.QiaoMuYuBinding;
import app.core.StatusBarUtil;

import java.lang.ref.WeakReference;

public class MuYuActivity extends BaseActivity {
    /**
     * Held weakly so a destroyed activity can still be collected. Each onCreate replaces it with
     * the newest instance.
     */
    public static WeakReference<MuYuActivity> current = new WeakReference<>(null);
    public QiaoMuYuBinding binding;

    /**
     * Returns true only when every check passes. A cleared or collected reference, a finishing
     * activity, another task id, a missing binding or auto-run being off each give false.
     */
    public static boolean isMuYuShowingInTask(int taskId) {
        MuYuActivity activity = current.get();
        return activity != null
                && !activity.isFinishing()
                && activity.getTaskId() == taskId
                && activity.binding != null
                && activity.binding.muYuView.isBackgroundAutoRunning();
    }

    public static void startMuYu(Activity activity) {
        activity.startActivity(new Intent(activity, MuYuActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics2.onEvent("click_in_muyu_act");
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.common_grey_01);
        StatusBarUtil.setLightStatusBar(this, false);
        binding = QiaoMuYuBinding.inflate(LayoutInflater.from(this));
        // binding is assigned before this reference is published, so a reader on this thread that
        // finds the instance also finds a binding.
        current = new WeakReference<>(this);
        binding.getRoot().setBackgroundColor(getResources().getColor(R.color.common_grey_01));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // mutate() gives this drawable its own state, so tinting it white leaves other drawables
        // from the same resource unchanged.
        Drawable arrow = getResources().getDrawable(R.drawable.arraw_back_black).mutate().getConstantState().newDrawable();
        DrawableCompat.setTint(arrow, getResources().getColor(R.color.white));
        binding.toolbar.setNavigationIcon(arrow);
        binding.toolbar.setNavigationContentDescription(getString(R.string.mu_yu_activity_navigation_content_description));
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Clears the title the action bar would otherwise take from the activity label.
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // When a newer instance has already replaced current, an older instance being destroyed
        // must not clear it.
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            SimpleModeContainerActivity.startContainer(MuYuActivity.this, getString(R.string.qiao_mu_yu_setting), MuYuSettingFragment.class);
            // Finishing here means leaving the settings screen does not return to this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
