/*
 * Test screen for the super-strict skip gesture. It reads the configured number of rapid screen
 * events from PunishStrickSuperStrickSettingCard and registers a receiver for screen-on,
 * screen-off and user-present broadcasts. When RapidActionCounter reports that many events in
 * quick succession, it marks success, completes a guide step, vibrates for 2 s and rewrites the
 * title text. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.AppLog;
import app.core.NoticeSender;
import app.core.StatusBarUtil;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

public class TestJumpSuperStrickActivity extends BaseActivity {

    public TextView titleView;

    public ScreenStateReceiver screenReceiver = new ScreenStateReceiver();
    /**
     * Zero means the skip gesture is not configured. The text then says it is not in use, and
     * broadcasts are never counted.
     */
    public int pressTimesToSkip;

    /**
     * Once set, it stays true for the life of this activity, so later events cannot turn the text
     * back to failure.
     */
    public boolean skipSucceeded = false;

    public final void updateStatusText() {
        // The text is built from two format arguments: the event count, and the success or failure
        // string chosen by skipSucceeded.
        if (pressTimesToSkip == 0)
            titleView.setText(R.string.test_jump_super_strick_current_not_use);
        else
            titleView.setText(String.format(GetAwayApplication.getInstance().getString(R.string.test_jump_super_strick_current_setting),
                    pressTimesToSkip,
                    skipSucceeded ? GetAwayApplication.getInstance().getString(R.string.test_jump_super_strick_success) : GetAwayApplication.getInstance().getString(R.string.test_jump_super_strick_failed)
            ));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this, ((ViewGroup) getWindow().getDecorView()), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_test_jump_super_strick);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.test_jump_super_strick_title);
        // The title view is looked up with the id from cn.leancloud.R rather than the app's own R.
        titleView = findViewById(cn.leancloud.R.id.title);
        screenReceiver.register(this);
        // Read after the receiver is registered. The text is set once here, before any broadcast
        // can update it.
        pressTimesToSkip = PunishStrickSuperStrickSettingCard.getSuperStrickButtonPressTimesToSkip();
        updateStatusText();
    }


    @Override
    public void onDestroy() {
        screenReceiver.unregister(this);
        super.onDestroy();
    }

    /**
     * 广播接收器，监听屏幕开关和解锁的状态变化
     */
    public class ScreenStateReceiver extends BaseBroadcastReceiver {

        /**
         * One counter per receiver, so the count of rapid events lasts only as long as this
         * screen.
         */
        public MonitorHandler.RapidActionCounter pressMatcher = new MonitorHandler.RapidActionCounter();

        public ScreenStateReceiver() {
            this.intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            this.intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // These branches are empty. All three actions count the same way toward the rapid
            // sequence below.
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏,屏幕亮或解锁后会走到这里面
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            }
            if (AppLog.isFileLogEnabled())
                AppLog.debug("TestJumpSuperStrickActivity", "ScreenBroadcastReceiver =" + action);

            // Because of the short circuit, the counter is not fed at all when pressTimesToSkip is
            // 0. Otherwise each broadcast is checked against that threshold; for example, with 3
            // configured, the third quick event triggers the success path.
            if (pressTimesToSkip > 0 && pressMatcher.isRapidEvent(pressTimesToSkip)) {
                skipSucceeded = true;
                LearnToUseGuide.completeCanGetKey("learn_to_use_try_super_strick");
                // Vibrates for 2000 ms to signal success.
                NoticeSender.vibrate(2000L);
                updateStatus(TestJumpSuperStrickActivity.this);
            }
        }
    }

    /**
     * Lets the inner receiver redraw the outer activity's text through its instance.
     */
    public static void updateStatus(TestJumpSuperStrickActivity activity) {
        activity.updateStatusText();
    }


    /**
     * Starts this test screen from any BaseActivity with a plain intent and no extras.
     */
    public static void startTestActivity(BaseActivity context) {
        Intent intent = new Intent(context, TestJumpSuperStrickActivity.class);
        context.startActivity(intent);
    }
}
