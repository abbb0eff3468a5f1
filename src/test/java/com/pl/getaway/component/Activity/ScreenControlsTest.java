package com.pl.getaway.component.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AboutFragment;
import app.core.PreferenceUtil;
import app.core.SettingsTabFragment;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens that showed nothing show their controls by their labels, and those controls work. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    @Test
    public void versionLogsFromTheAboutPageOpenTheHelpPageAtTheirAddress() throws Exception {
        Activity about = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, a.getString(R.string.about), AboutFragment.class));
        TestHost.click(TestHost.root(about), about.getString(R.string.version_logs));
        CommonProblemActivity help = (CommonProblemActivity) TestHost.next(about);
        TestHost.waitFor(() -> shadowOf(help.webView).getLastLoadedUrl() != null);
        assertEquals("https://docs.example/app/version-logs", shadowOf(help.webView).getLastLoadedUrl());
        assertTrue(help.webView.isShown());

        // Back on the help list, a question opens its answer, a page shipped beside the list.
        help.onBackPressed();
        TestHost.idle();
        TestHost.click(TestHost.root(help), "How to start a job");
        String answer = shadowOf(help.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/common_problems/start_a_job.html", answer);
        try (InputStream page = help.getAssets().open(answer.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("tap Save"));
        }
        // A search with no hit says so.
        help.onBackPressed();
        TestHost.idle();
        help.searchView.setQuery("Refund", false);
        TestHost.idle();
        assertNotNull(TestHost.find(TestHost.root(help), help.getString(R.string.common_problem_nothing_found)));
    }

    @Test
    public void settingsPageListsItsCardsDownToTheBottomOfTheScreen() throws Exception {
        Activity settings = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, a.getString(R.string.setting_menu), SettingsTabFragment.class));
        View root = TestHost.root(settings);
        RecyclerView cards = root.findViewById(R.id.card_list);
        int[] at = new int[2];
        cards.getLocationInWindow(at);
        assertEquals(root.getHeight(), at[1] + cards.getHeight());
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        TestHost.idle();
        assertNotNull(TestHost.find(root, settings.getString(R.string.setting_normal_fragment_dark_mode)));
    }

    @Test
    public void loginWaitsForThePrivacyBoxToBeTicked() throws Exception {
        Activity login = TestHost.open(a -> a.startActivity(new Intent(a, LoginActivity.class)));
        View root = TestHost.root(login);
        assertTrue(TestHost.find(root, login.getString(R.string.login_activity_login)) instanceof Button);
        assertNotNull(TestHost.find(root, login.getString(R.string.login_privacy_agree)));
        shadowOf(login).clearNextStartedActivities();
        TestHost.click(root, login.getString(R.string.login_activity_login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void woodenFishShowsTheFishAndCountsTaps() throws Exception {
        Activity fish = TestHost.open(MuYuActivity::startMuYu);
        ImageView image = fish.findViewById(R.id.muyu_image);
        assertNotNull(image.getDrawable());
        assertTrue(image.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        fish.findViewById(R.id.mu_yu_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(TestHost.find(TestHost.root(fish), "1"));
    }

    @Test
    public void systemSettingGuideShowsItsHintsAndClosesOnGotIt() throws Exception {
        Activity guide = TestHost.open(a -> SystemSettingGuideActivity.start(a, "Open usage access", "Find the app\n\nSwitch it on"));
        View root = TestHost.root(guide);
        assertNotNull(TestHost.find(root, "Switch it on"));
        TestHost.click(root, guide.getString(R.string.confirm_known));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void everyHomeScreenWidgetDeclaresTheLayoutItStartsWith() throws Exception {
        PackageManager pm = TestHost.app().getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(TestHost.app().getPackageName());
        for (ResolveInfo receiver : pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            ActivityInfo info = receiver.activityInfo;
            XmlResourceParser xml = info.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (xml.getEventType() != XmlResourceParser.START_TAG) {
                xml.next();
            }
            assertTrue(info.name, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0) != 0);
        }
    }
}
