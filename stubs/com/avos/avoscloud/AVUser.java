package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's AVUser (cn.leancloud.android:avoscloud-sdk is not served
 * by any registry). There is no server here: signing up, logging in and password resets fail
 * through the caller's callback, on the main thread, so no user is ever logged in.
 */
public class AVUser extends AVObject {
    private String password;

    public void setUsername(String username) {
        put("username", username);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void signUpInBackground(SignUpCallback callback) {
        MAIN.post(() -> callback.done(noServer()));
    }

    /**
     * The logged-in user, or null: no one can log in without a server.
     */
    public static AVUser getCurrentUser() {
        return null;
    }

    public static <T extends AVUser> void logInInBackground(String username, String password,
            LogInCallback<T> callback, Class<T> userClass) {
        MAIN.post(() -> callback.done(null, noServer()));
    }

    public static void requestPasswordResetInBackground(String email, RequestPasswordResetCallback callback) {
        MAIN.post(() -> callback.done(noServer()));
    }
}
