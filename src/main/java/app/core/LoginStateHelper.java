package app.core;

import de.greenrobot.event.EventBus;

import g.CurrentUser;

/**
 * Applies a logout to the app.
 */
public class LoginStateHelper {

    /**
     * Ends the session; with notify, posts a ToggleState so the cards that follow the login state
     * refresh and, with nobody logged in, clear the local account data.
     */
    public static void onLogout(boolean notify) {
        CurrentUser.logOut();
        if (notify) {
            EventBus.getDefault().post(new ToggleState());
        }
    }
}
