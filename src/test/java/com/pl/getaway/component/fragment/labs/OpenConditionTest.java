package com.pl.getaway.component.fragment.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.core.LabsFragment;
import app.core.MembershipManager;
import app.core.PreferenceUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.fragment.JobPagesTest;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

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
 * refuses an empty name and a bad number, is saved and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenConditionTest {

    @After
    public void forgetTheSettings() {
        PreferenceUtil.clearAll();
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
}
