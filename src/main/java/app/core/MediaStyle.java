/*
 * Extends NotificationStyle with a full bitmap, a thumbnail bitmap and a selected flag.
 */
package app.core;

import android.graphics.Bitmap;

public class MediaStyle extends NotificationStyle{
    public Bitmap bitmap;
    public boolean selected;
    public Bitmap thumbnail;
}
