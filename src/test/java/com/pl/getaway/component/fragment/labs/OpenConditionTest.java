package com.pl.getaway.component.fragment.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.AppDatabase;
import app.core.LabsFragment;
import app.core.MembershipManager;
import app.core.OpenConditionDialogController;
import app.core.PreferenceUtil;
import app.core.SystemWhiteListCache;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.statistics.StatisticsAndListsTest;
import com.pl.getaway.component.fragment.JobPagesTest;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Open conditions as a user meets them from the labs page: a group added in its editor, which
 * refuses an empty name and a bad number, is saved and listed; the condition screens that a
 * guarded app's waiting screen asks (a password typed, the use of an app) pass what the group asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenConditionTest {

    @After
    public void forgetTheSettings() {
        PreferenceUtil.clearAll();
        AppDatabase.reload();
    }

    @Test
    public void aGroupAddedFromTheLabsPageIsRefusedWithoutANameOrANumberThenSavedAndListed() throws Exception {
        // Open conditions are a members' feature; the membership is the test's own.
        MembershipManager.getInstance().ready = true;
        MembershipManager.getInstance().membershipType = "monthly";
        Activity labs = TestHost.open(a -> SimpleModeContainerActivity.startContainer(a, a.getString(R.string.labs_menu), LabsFragment.class));
        TestHost.scrollAndTap(TestHost.root(labs), TestHost.find(TestHost.root(labs), labs.getString(R.string.open_condition_title)));
        Activity page = TestHost.next(labs);
        View root = TestHost.root(page);
        // The page's switch card shows its switch row alone, without a bare switch under it.
        assertFalse(JobPagesTest.rowOf(page, page.getString(R.string.open_condition_switch), R.id.entry_view).isShown());
        TestHost.scrollAndTap(root, TestHost.find(root, page.getString(R.string.title_open_condition_list)));
        ActivityController<OpenConditionGroupActivity> groups = Robolectric.buildActivity(OpenConditionGroupActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        View list = TestHost.root(groups.get());
        View add = groups.get().findViewById(R.id.group_add);
        assertEquals(page.getString(R.string.add_title), add.getContentDescription());
        // The add button opens the editor at once: an open condition holds no apps to pick.
        TestHost.tap(list, add);
        groups.pause().stop();
        Activity editor = TestHost.next(groups.get());
        View form = TestHost.root(editor);

        // The name emptied with its clear icon is refused, as is an empty wait.
        TestHost.scrollAndTap(form, editor.findViewById(R.id.content_delete));
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertEquals(editor.getString(R.string.open_condition_edit_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.open_condition_name)).setText("Breathe first");
        EditText wait = editor.findViewById(R.id.waiting_duration_et);
        TestHost.scrollAndTap(form, wait);
        wait.setText("");
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertEquals(editor.getString(R.string.open_condition_edit_number_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        wait.setText("30");
        TestHost.tap(form, editor.getString(R.string.save_button));
        assertTrue(editor.isFinishing());
        OpenConditionListSaver saved = OpenConditionListSaver.getAllOpenConditionListSaver().stream()
                .filter(saver -> "Breathe first".equals(saver.getName())).findFirst().orElseThrow();
        assertEquals(30L, saved.getWaitDuration());
        // Back on the list, the group is listed.
        groups.restart().resume();
        TestHost.idle();
        assertTrue(TestHost.texts(list).toString(), TestHost.texts(list).stream().anyMatch(row -> row.startsWith("Breathe first")));
    }

    @Test
    public void theInputAndAppUsageConditionScreensPassWhatTheirGroupAsksAndRefuseAWrongPassword() throws Exception {
        StatisticsAndListsTest.feedUsage(System.currentTimeMillis());
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.bindService();
        // As the monitor does as it starts, the system's usage records are copied for the app.
        SystemWhiteListCache.ensureLoaded();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();

        // A password group: the screen shows a random password of 6 letters to type.
        OpenConditionListSaver password = new OpenConditionListSaver();
        password.setName("Night gate");
        password.setOpenCondition(screen.getString(R.string.start_condition_options_input_password));
        password.setOpenConditionLongParam1(6);
        View root = onBlack(screen, R.layout.view_open_condition_input);
        ((OpenConditionDialogController) root).showOpenConditionDialog(password, "com.example.reader", "Night gate", false, true, results::add);
        TestHost.idle();
        assertEquals(screen.getString(R.string.open_condition_input_password_title), ((TextView) root.findViewById(R.id.title_text)).getText().toString());
        String shown = ((TextView) root.findViewById(R.id.hint_text)).getText().toString();
        assertEquals(6, shown.length());
        EditText typed = root.findViewById(R.id.password_input);
        TestHost.tap(root, typed);
        typed.setText("wrong1");
        TestHost.tap(root, root.findViewById(R.id.confirm_button));
        assertEquals(screen.getString(R.string.open_condition_input_view_wrong_password), ShadowToast.getTextOfLatestToast());
        typed.setText(shown);
        TestHost.tap(root, root.findViewById(R.id.confirm_button));
        assertEquals(List.of(false, true), results);

        // A group that asks for 20 minutes of Reader in a row within the last 2 hours: Reader was
        // used for 25 minutes, so the screen says so and the condition is met.
        OpenConditionListSaver usage = new OpenConditionListSaver();
        usage.setName("Read first");
        usage.setOpenCondition(screen.getString(R.string.start_condition_options_use_app_before));
        usage.setOpenConditionParam1("com.example.reader");
        usage.setOpenConditionLongParam1(120);
        usage.setOpenConditionLongParam2(20);
        results.clear();
        root = onBlack(screen, R.layout.view_open_condition_app_usage);
        ((OpenConditionDialogController) root).showOpenConditionDialog(usage, "com.example.chat", "Read first", false, true, results::add);
        TestHost.idle();
        assertEquals(List.of(true), results);
        List<String> texts = TestHost.texts(root);
        assertTrue(texts.toString(), texts.contains("Reader") && texts.stream().anyMatch(text -> text.startsWith("Used so far: 25") && text.endsWith(" (met)")));
    }

    /** The view of this layout, inflated as the waiting screen inflates it, on a black page. */
    private static View onBlack(Activity screen, int layout) {
        View view = LayoutInflater.from(screen).inflate(layout, null);
        FrameLayout page = new FrameLayout(screen);
        page.setBackgroundColor(Color.BLACK);
        page.addView(view);
        screen.setContentView(page);
        TestHost.idle();
        return view;
    }
}
