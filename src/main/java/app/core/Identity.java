/*
 * Holds one client's ids and session token, and turns them into request parameters, a bearer
 * authorization value and a session comparison. The constructor runs validateIdentity on the three
 * ids and a separate check on the token, so an instance exists only once all four pass. A null
 * note becomes empty, so no field is ever null.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class Identity {
    public final String appCode;
    public final String parentIdentity;
    public final String installationId;
    public final String sessionToken;
    public final String note;

    public Identity(String appCode, String parentIdentity, String installationId,
                    String sessionToken, String note) {
        this.appCode = validateIdentity(appCode);
        this.parentIdentity = validateIdentity(parentIdentity);
        this.installationId = validateIdentity(installationId);
        // The token may not be null, empty, longer than 4096 chars, or contain CR or LF, so the
        // header value built by authorizationHeader stays on one line.
        if (sessionToken == null || sessionToken.isEmpty() || sessionToken.length() > 4096
            || sessionToken.indexOf('\r') >= 0 || sessionToken.indexOf('\n') >= 0) {
            throw new IllegalArgumentException("invalid_session");
        }
        this.sessionToken = sessionToken;
        this.note = note == null ? "" : note;
    }

    public static String validateIdentity(String value) {
        // One letter or digit, then up to 127 letters, digits, '_' or '-', so 1 to 128 chars in
        // all: 'a_1-b' passes and '-ab' fails.
        if (value == null || !value.matches("[A-Za-z0-9][A-Za-z0-9_-]{0,127}")) {
            throw new IllegalArgumentException("invalid_parent_identity");
        }
        return value;
    }

    /**
     * Protocol version and client role are fixed values; parentIdentity and note are not included.
     */
    public Map<String, String> toParams() {
        Map<String, String> p = new HashMap<>();
        p.put("protocolVersion", String.valueOf(1));
        p.put("appCode", appCode);
        p.put("clientRole", "child-android");
        p.put("installationId", installationId);
        p.put("sessionToken", sessionToken);
        return p;
    }

    public String authorizationHeader() {
        return "Bearer " + sessionToken;
    }

    public boolean sameSession(Identity other) {
        return other != null
            && appCode.equals(other.appCode)
            && parentIdentity.equals(other.parentIdentity)
            && installationId.equals(other.installationId)
            && sessionToken.equals(other.sessionToken)
            && note.equals(other.note);
    }
}
