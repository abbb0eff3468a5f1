package app.core;

/**
 * Asks (sticky) the main screen to show a dialog; each button posts a new instance of its event
 * class.
 */
public class ShowDialogEvent {
    public String title;
    public String message;
    public int iconRes;
    public String positiveText;
    public String secondText;
    public String thirdText;
    public String tipText;
    public Class<?> positiveEvent;
    public Class<?> secondEvent;
    public Class<?> thirdEvent;
    public Class<?> tipEvent;
}
