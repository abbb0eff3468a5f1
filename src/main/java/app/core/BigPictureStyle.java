/*
 * A notification style that adds one public text value to what its base style holds.
 */
package app.core;

public class BigPictureStyle extends NotificationStyle {

    public CharSequence text;

}
