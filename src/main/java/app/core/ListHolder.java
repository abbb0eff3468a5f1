/*
 * A NotificationStyle subclass holding an untyped ArrayList of items, which starts empty.
 */
package app.core;

import java.util.ArrayList;

public class ListHolder extends NotificationStyle {
    public ArrayList items = new ArrayList();
}
