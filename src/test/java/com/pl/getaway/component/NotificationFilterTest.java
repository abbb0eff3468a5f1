package com.pl.getaway.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import app.core.FilterNoticeFragment;
import app.core.MembershipManager;
import app.core.NotificationRecord;
import app.core.PunishHandlerManager;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notification filter as the user switches it on in its page, acting in the listener of the
 * monitor process while a lock runs and showing what it kept once the lock ends. Its own class, so that the engine starts in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationFilterTest {

    /** Another app posts a notification, and the listener of the monitor process sees it. */
    private static StatusBarNotification post(GetAwayNotificationListenerService listener, int id, String text) {
        return post(listener, id, "Anna", text);
    }

    private static StatusBarNotification post(GetAwayNotificationListenerService listener, int id, CharSequence title, String text) {
        Notification message = new NotificationCompat.Builder(TestHost.app(), "chat").setContentTitle(title)
                .setContentText(text).setSmallIcon(R.drawable.logo_without_bg).build();
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", id, null,
                10001, 0, 0, message, Process.myUserHandle(), TimeUtil.now());
        shadowOf(listener).addActiveNotification(posted);
        TestHost.asMonitor(() -> {
            listener.onNotificationPosted(posted);
            return null;
        });
        return posted;
    }

    @Test
    public void theFilterSwitchedOnInItsPageKeepsAnotherAppsNotificationWhileALockRunsAndShowsItAfter() throws Exception {
        BlockingListsTest.installApps();
        // Notification filtering is a members' feature; the membership is the test's own, and the
        // engine learns it from a settings refresh as after a restore or sync.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        Activity page = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a,
                a.getString(R.string.filter_notice_title), FilterNoticeFragment.class));
        TestHost.app().sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
        TestHost.syncTime();
        MonitorTaskService accessibility = TestHost.connectAccessibility();
        TestHost.screen(true);
        // The user allowed the app to read notifications; Android binds its listener.
        Settings.Secure.putString(TestHost.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(TestHost.app(), GetAwayNotificationListenerService.class).flattenToString());
        GetAwayNotificationListenerService listener = TestHost.createMonitorService(GetAwayNotificationListenerService.class);
        TestHost.asMonitor(() -> {
            listener.onListenerConnected();
            return null;
        });

        // The filter on, in its simple mode everywhere.
        View root = TestHost.root(page);
        // Under "Filtered notifications" its entry row shows alone, with no bare switch above it.
        View checkRow = (View) TestHost.find(root, page.getString(R.string.check_filtered_notice)).getParent();
        assertFalse(((View) checkRow.getParent()).findViewById(R.id.switch_view).isShown());
        TestHost.click(root, page.getString(R.string.filter_notice_switch));
        page.findViewById(R.id.filter_notice_forbidden_global_mode).performClick();
        TestHost.idle();
        String simple = page.getString(R.string.vpn_mode_easy);
        TestHost.click(TestHost.dialogWith(simple), simple);
        TestHost.click(TestHost.dialogWith(simple), page.getString(R.string.confirm));
        assertTrue(TestHost.texts(root).contains(simple));

        // Without a lock a message is left alone.
        TestHost.pass(3);
        StatusBarNotification before = post(listener, 6, "Lunch?");
        assertEquals(List.of(before.getKey()), Arrays.stream(listener.getActiveNotifications()).map(StatusBarNotification::getKey).toList());
        listener.cancelNotification(before.getKey());

        // A punish job locks the phone after a minute in another app; then a message is taken away and kept.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        long now = TimeUtil.now();
        PunishSituationHandler study = new PunishSituationHandler("Study", Arrays.asList(WeekDay.NULL),
                time.format(new Date(now - 60000L)), time.format(new Date(now + 8 * 60000L)), 60000L, 2 * 60000L);
        study.setIsUsing(true);
        PunishHandlerManager.getInstance().addHandler(study);
        PunishHandlerManager.getInstance().saveHandler(study);
        TestHost.pass(3);
        TestHost.openApp(accessibility, "com.example.video");
        TestHost.pass(70);
        post(listener, 7, "Are you there?");
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(1, NotificationRecord.queryNotices(0L, Long.MAX_VALUE, List.of("com.example.chat"), false).size());
        // A message whose sender the app sets in bold is kept with that name as well.
        SpannableString sender = new SpannableString("Ben");
        sender.setSpan(new StyleSpan(Typeface.BOLD), 0, sender.length(), 0);
        post(listener, 8, sender, "Call me");
        assertEquals(0, listener.getActiveNotifications().length);
        assertTrue(NotificationRecord.queryNotices(0L, Long.MAX_VALUE, List.of("com.example.chat"), false).stream()
                .anyMatch(kept -> "Ben".equals(kept.getTitle())));

        // The page's list of filtered notifications, which opens in the monitor process, shows it.
        TestHost.click(root, page.getString(R.string.check_filtered_notice));
        Activity history = TestHost.asMonitor(() -> TestHost.next(page));
        List<String> shown = TestHost.texts(TestHost.root(history));
        assertTrue(shown.toString(), shown.contains("Anna") && shown.contains("Are you there?") && !shown.contains("Lunch?"));
        // Its toolbar names the page and offers the list's filter.
        Toolbar bar = history.findViewById(R.id.toolbar);
        assertEquals(page.getString(R.string.check_filtered_notice), bar.getTitle().toString());
        assertEquals("Filter", bar.getMenu().findItem(R.id.action_filter).getTitle().toString());

        // Once the lock is served, the message is shown again.
        TestHost.screen(false);
        TestHost.pass(4 * 60);
        TestHost.screen(true);
        TestHost.pass(5);
        NotificationManager notices = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notices).getAllNotifications().stream()
                .anyMatch(shownAgain -> "Are you there?".equals(shownAgain.extras.getString(Notification.EXTRA_TEXT))));
        // The bold sender's message comes back under its sender's name too.
        assertTrue(shadowOf(notices).getAllNotifications().stream()
                .anyMatch(shownAgain -> String.valueOf(shownAgain.extras.getCharSequence(Notification.EXTRA_TITLE)).endsWith("Ben")));
    }
}
