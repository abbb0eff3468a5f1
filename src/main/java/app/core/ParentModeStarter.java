package app.core;

/**
 * Puts the parent control back into the state last synced from the parent, at start-up.
 */
public final class ParentModeStarter {

    private ParentModeStarter() {
    }

    public static void start() {
        IdentityGuard.applyControlState(PrefsStore.getString("parent_direct_control_state", "QUIT"));
    }
}
