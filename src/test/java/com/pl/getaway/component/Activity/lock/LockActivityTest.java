package com.pl.getaway.component.Activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ChecksumUtil;
import app.core.PreferenceUtil;
import app.core.SelfControlSettingFragment;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app password: set on the self-control page, asked for at the next start, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /** Opens the screen that {@code from} started last, as Android does. */
    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        TestHost.idle();
        return screen;
    }

    /** Taps the keys of the keypad (its rows: 1 2 3, 4 5 6, 7 8 9, OK 0 delete). */
    private static void type(Activity lock, String keys) {
        View pad = lock.findViewById(R.id.pin_lock_view);
        for (char c : keys.toCharArray()) {
            int key = c == 'K' ? 9 : c == '0' ? 10 : c - '1';
            float x = (key % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = (key / 3 + 0.5f) * pad.getHeight() / 4f;
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            TestHost.idle();
        }
    }

    private static String message(Activity lock) {
        return ((android.widget.TextView) lock.findViewById(R.id.profile_name)).getText().toString();
    }

    /** The self-control page, scrolled to its password switch. */
    private static SwitchTextView passwordSwitch(Activity page) {
        RecyclerView list = page.findViewById(R.id.card_list);
        for (int i = 0; i < 20 && page.findViewById(R.id.set_lock_screen) == null; i++) {
            list.scrollBy(0, 400);
            TestHost.idle();
        }
        return page.findViewById(R.id.set_lock_screen);
    }

    @Test
    public void passwordSetInSettingsIsAskedAtTheNextStartAndLeadsToTheMainScreen() throws Exception {
        GetAwayApplication.getInstance().confirmPolicy();
        GetAwayApplication.getInstance().initServices();
        TestHost.createProviders();
        TestHost.bindService();
        // As on Android, unbinding a connection that is not bound throws (the pages catch it).
        shadowOf(TestHost.app()).setUnbindServiceShouldThrowIllegalArgument(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleModeContainerActivity.startContainer(from, "x", SelfControlSettingFragment.class);
        ActivityController<? extends Activity> page = next(from);

        // A new password: typed, ended with OK, a wrong confirmation refused, then confirmed.
        passwordSwitch(page.get()).performClick();
        page.windowFocusChanged(false);
        ActivityController<? extends Activity> setting = next(page.get());
        Activity lock = setting.get();
        assertEquals(lock.getString(R.string.input_new_password), message(lock));
        type(lock, "1234K");
        assertEquals(lock.getString(R.string.input_again), message(lock));
        type(lock, "9999");
        assertEquals(lock.getString(R.string.input_wrong_try_again), message(lock));
        assertEquals("", PreferenceUtil.getString("main_tag_lock_password_md5", ""));
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(ChecksumUtil.md5("1234"), PreferenceUtil.getString("main_tag_lock_password_md5", ""));
        setting.pause().stop().destroy();
        page.windowFocusChanged(true);
        assertTrue(passwordSwitch(page.get()).isChecked());

        // The user leaves the app and starts it again from the launcher, its clock synced: the lock asks first.
        page.pause().stop();
        TestHost.syncTime();
        Intent launch = TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            TestHost.idle(100);
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        assertEquals(lock.getString(R.string.input_password), message(lock));
        type(lock, "1111");
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(GetAwayActivity.class.getName(), shadowOf(next(lock).get()).getNextStartedActivity().getComponent().getClassName());

        // The switch again: the password is asked for, then cleared.
        page.start().resume();
        passwordSwitch(page.get()).performClick();
        lock = next(page.get()).get();
        assertEquals(lock.getString(R.string.input_origin_password), message(lock));
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(PreferenceUtil.contains("main_tag_lock_password_md5"));
        assertFalse(PreferenceUtil.getBoolean("main_tag_is_use_lock_screen", false));
    }

    @Test
    public void backingOutOfAChangeKeepsTheOldPassword() throws Exception {
        GetAwayApplication.getInstance().confirmPolicy();
        PreferenceUtil.putString("main_tag_lock_password_md5", ChecksumUtil.md5("1234"));
        PreferenceUtil.putInt("main_tag_lock_password_length", 4);
        PreferenceUtil.putBoolean("main_tag_is_use_lock_screen", true);
        PreferenceUtil.putInt("main_tag_use_lock_type", 1);
        // As the settings' PIN button opens it: the old password first, then a new one.
        Intent intent = new Intent(TestHost.app(), LockActivity.class).putExtra("work_mode", 2);
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, intent).setup();
        LockActivity lock = controller.get();
        TestHost.idle();
        assertEquals(lock.getString(R.string.input_origin_password), message(lock));
        type(lock, "1234");
        assertEquals(lock.getString(R.string.input_new_password), message(lock));

        try {
            lock.onBackPressed();
            assertEquals(ChecksumUtil.md5("1234"), PreferenceUtil.getString("main_tag_lock_password_md5", ""));
            assertTrue(PreferenceUtil.getBoolean("main_tag_is_use_lock_screen", false));
        } finally {
            // The class shares its preferences and open screens: the other test starts without them.
            controller.pause().stop().destroy();
            lock.clearPasswordSettings();
        }
    }
}
