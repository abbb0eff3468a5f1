package com.pl.getaway.component.Activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import com.pl.getaway.TestHost;
import com.pl.getaway.getaway.R;

import g.CurrentUser;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** An email account against the local cloud: sign up, a refused and a good login, the nickname. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void signUpLogInAndSetNickname() throws Exception {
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

        Activity nick = TestHost.open(a -> a.startActivity(new Intent(a, SetNickNameActivity.class)));
        type(nick, R.id.nick_name_input, "Ann");
        nick.findViewById(R.id.save_button).performClick();
        TestHost.waitFor(nick::isFinishing);
        assertTrue(TestHost.cloudFile("_User").contains("\"nickName\":\"Ann\""));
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
