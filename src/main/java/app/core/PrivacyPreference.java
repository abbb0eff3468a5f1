package app.core;

/**
 * The persisted state of the privacy-policy checkbox of the login screen.
 */
public class PrivacyPreference {
    private static final String KEY = "main_tag_login_privacy_checked";

    public static boolean isChecked() {
        return PreferenceUtil.getBoolean(KEY, false);
    }

    public static void setChecked(boolean checked) {
        PreferenceUtil.putBoolean(KEY, checked);
    }
}
