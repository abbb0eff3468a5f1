/*
 * Callback contract for ad events: an error with its code, a click, a dismissal and the ad being
 * shown.
 */
package app.core;

public interface AdListener2 {
    public void onADError(int errorCode);
    public void onADClicked();
    public void onADDismissed();
    public void onADPresent();
}
