package app.core;

import org.json.JSONObject;

/**
 * Carries out a command the parent sent to this device and reports its receipt: a command sets
 * the parent control state (RUNNING, PAUSED or QUIT) the way a synced configuration does.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static void send(Identity identity, JSONObject command, ConnectionManager.ReceiptCallback callback)
            throws Exception {
        IdentityGuard.checkSession(identity);
        String state = command.optString("controlState", "");
        if (!"RUNNING".equals(state) && !"PAUSED".equals(state) && !"QUIT".equals(state)) {
            callback.onReceipt("FAILED", new JSONObject().put("code", "unsupported_command"));
            return;
        }
        PrefsStore.putString("parent_direct_control_state", state);
        IdentityGuard.applyControlState(state);
        IdentityGuard.checkSession(identity);
        callback.onReceipt("SUCCEEDED", new JSONObject().put("controlState", state));
    }
}
