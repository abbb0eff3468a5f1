package com.pl.getaway.component.Activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.pl.getaway.TestHost;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import app.core.PomodoroSituationManager;
import app.core.PreferenceUtil;
import app.core.RestoreDialog;
import g.CurrentUser;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * An email account against the local cloud: sign up, a refused and a good login, a new password,
 * the nickname, a backup; then, on a device whose app data was cleared, a login and the restore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    private static Process cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestHost.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.destroy();
    }

    @Test
    public void signUpLogInSetNicknameAndBackUp() throws Exception {
        Activity login = TestHost.open(a -> a.startActivity(new Intent(a, LoginActivity.class)));
        login.findViewById(R.id.confirm_privacy_layout).performClick();
        login.findViewById(R.id.sign_up).performClick();
        Activity phoneSignUp = TestHost.next(login);
        phoneSignUp.findViewById(R.id.sign_in_email).performClick();
        Activity signUp = TestHost.next(phoneSignUp);
        type(signUp, R.id.email, "ann@example.com");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.password_confirm, "secret1");
        signUp.findViewById(R.id.login).performClick();
        TestHost.idle();
        TestHost.click(TestHost.dialogWith(signUp.getString(R.string.confirm)), signUp.getString(R.string.confirm));
        TestHost.waitFor(signUp::isFinishing);
        assertEquals(signUp.getString(R.string.sign_up_email_activity_sign_up_success), ShadowToast.getTextOfLatestToast());

        login = TestHost.next(signUp);
        logIn(login, "ann@example.com", "wrong1");
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("210"));
        assertEquals("210 " + login.getString(R.string.leancloud_error_210), ShadowToast.getTextOfLatestToast());
        logIn(login, "ann@example.com", "secret1");
        TestHost.waitFor(login::isFinishing);
        assertEquals("ann@example.com", CurrentUser.loadCurrentUser().getEmail());
        assertNotEquals("secret1", CurrentUser.getSavedPassword());
        // The set-password screen refuses a wrong old password and takes the right one (then asks for the new).
        Activity setPassword = TestHost.open(a -> a.startActivity(new Intent(a, SetPasswordAcrivity.class)));
        type(setPassword, R.id.old_password_input, "wrong1");
        setPassword.findViewById(R.id.save_button).performClick();
        assertEquals(setPassword.getString(R.string.set_password_activity_incorrect_old_password), ShadowToast.getTextOfLatestToast());
        type(setPassword, R.id.old_password_input, "secret1");
        setPassword.findViewById(R.id.save_button).performClick();
        assertEquals(setPassword.getString(R.string.set_password_activity_password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // A new password is saved; the screen logs out and opens the login, where the new one logs in.
        type(setPassword, R.id.new_password_input, "secret2");
        type(setPassword, R.id.confirm_password_input, "secret2");
        setPassword.findViewById(R.id.save_button).performClick();
        TestHost.waitFor(setPassword.findViewById(R.id.save_button)::isEnabled);
        assertEquals(setPassword.getString(R.string.set_password_activity_password_modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(setPassword.isFinishing());
        login = TestHost.next(setPassword);
        logIn(login, "ann@example.com", "secret2");
        TestHost.waitFor(login::isFinishing);

        Activity nick = TestHost.open(a -> a.startActivity(new Intent(a, SetNickNameActivity.class)));
        type(nick, R.id.nick_name_input, "Ann");
        nick.findViewById(R.id.save_button).performClick();
        TestHost.waitFor(nick::isFinishing);
        assertTrue(TestHost.cloudFile("_User").contains("\"nickName\":\"Ann\""));

        // A job and a setting, then the backup from the account page.
        PomodoroSituationManager.getInstance().initHandlers();
        PomodoroSituationManager.getInstance().saveHandler(new PomodoroSituationHandler("Reading", "25"));
        PreferenceUtil.putBoolean("both_tag_is_pause_in_call", false);
        Activity info = TestHost.open(a -> a.startActivity(new Intent(a, UserInfoActivity.class)));
        TestHost.click(TestHost.root(info), info.getString(R.string.sync_now));
        TestHost.click(TestHost.dialogWith(info.getString(R.string.user_info_start_sync)), info.getString(R.string.user_info_start_sync));
        assertSyncCompletes(TestHost.next(info));
        assertTrue(TestHost.cloudFile("PomoHandlerSaver").contains("Reading"));
        assertTrue(TestHost.cloudFile("SettingsSaver").contains("\"pauseInCall\":false"));
    }

    /** Runs after the backup above, in a sandbox of its own: the app starts anew with its data cleared. */
    @Test
    @Config(instrumentedPackages = "localcloud")
    public void thenOnClearedDataLogInAndRestore() throws Exception {
        assertEquals(null, CurrentUser.loadCurrentUser());
        Activity login = TestHost.open(a -> a.startActivity(new Intent(a, LoginActivity.class)));
        logIn(login, "ann@example.com", "secret2");
        TestHost.waitFor(login::isFinishing);
        assertTrue(PreferenceUtil.getBoolean("main_tag_restoring_flag", false));

        // The main screen opens the restore page while the restoring flag is set.
        Activity restore = TestHost.open(a -> RestoreDialog.show(a, false, false));
        ((RadioGroup) restore.findViewById(R.id.recover_radio)).check(R.id.recover_from_cloud);
        restore.findViewById(R.id.start_restore).performClick();
        assertSyncCompletes(restore);
        TextView hint = restore.findViewById(R.id.recover_complete_hint);
        assertTrue(hint.isShown());
        assertEquals(restore.getString(R.string.restore_data_activity_hint_with_page_uninstall), hint.getText().toString());
        assertEquals("Reading", PomodoroSituationManager.getInstance().getHandlerList().get(0).getDescribe());
        assertEquals(false, PreferenceUtil.getBoolean("both_tag_is_pause_in_call", true));
    }

    /** The sign-up screen reached from the reset page keeps no plain password either. */
    @Test
    public void olderSignUpScreenKeepsNoPlainPassword() throws Exception {
        Activity signUp = TestHost.open(a -> a.startActivity(new Intent(a, SignUpActivity.class)));
        type(signUp, R.id.email, "cy@example.com");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.password_confirm, "secret1");
        signUp.findViewById(R.id.login).performClick();
        TestHost.idle();
        assertNotEquals("secret1", CurrentUser.getSavedPassword());
    }

    /** A sign-up by phone and SMS code keeps what the app sets on a new user, as by email. */
    @Test
    public void phoneSignUpKeepsTheNewUsersAppType() throws Exception {
        Activity signUp = TestHost.open(a -> a.startActivity(new Intent(a, SignUpPhoneActivity.class)));
        type(signUp, R.id.phone, "13812345678");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.verify_code, "123456");
        signUp.findViewById(R.id.login).performClick();
        TestHost.waitFor(signUp::isFinishing);
        assertEquals(signUp.getString(R.string.sign_up_phone_activity_sign_up_success_please_login), ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.cloudFile("_User").contains("\"sign_up_app_type\":\"getaway\""));
    }

    /** Uploading the local settings over a cloud backup asks first; its cancel button starts nothing. */
    @Test
    public void overwritingTheCloudBackupAsksFirstAndCancelStartsNothing() throws Exception {
        TestHost.acceptPolicy();
        TestHost.signUp("bob@example.com");
        // The account has a backup in the cloud.
        CurrentUser.loadCurrentUser().setSettingsSaverId("backup");
        Activity restore = TestHost.open(a -> RestoreDialog.show(a, false, false));
        ((RadioGroup) restore.findViewById(R.id.recover_radio)).check(R.id.upload_local);
        restore.findViewById(R.id.start_restore).performClick();
        TestHost.idle();
        TestHost.click(TestHost.dialogWith(restore.getString(R.string.restore_data_attention)), restore.getString(R.string.cancel));
        assertTrue(restore.findViewById(R.id.recover_choose_ll).isShown());
        assertFalse(restore.findViewById(R.id.recover_process_ll).isShown());
    }

    private static void assertSyncCompletes(Activity restore) throws InterruptedException {
        TextView describe = restore.findViewById(R.id.recover_describe);
        TestHost.waitFor(() -> describe.getText().toString().startsWith(restore.getString(R.string.restore_data_activity_sync_complete)));
        // The progress and the result are read where the sync's panel hides the choice.
        assertTrue(describe.isShown());
        assertEquals(restore.getString(R.string.restore_data_activity_sync_complete), describe.getText().toString());
    }

    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        if (!((android.widget.CheckBox) login.findViewById(R.id.confirm_privacy)).isChecked()) {
            login.findViewById(R.id.confirm_privacy_layout).performClick();
        }
        login.findViewById(R.id.login).performClick();
        TestHost.idle();
        TestHost.click(TestHost.dialogWith(login.getString(R.string.login_activity_login)), login.getString(R.string.login_activity_login));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
