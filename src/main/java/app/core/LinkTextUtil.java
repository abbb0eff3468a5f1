package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the link a user copied (a room invite, shared settings, a coupon) from the clipboard;
 * nothing is read before the privacy policy is accepted.
 */
public class LinkTextUtil {

    /**
     * The text on the clipboard, or "" when there is none or it may not be read.
     */
    public static String read(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !PrivacyClipboardHooker.hasPrimaryClipGuarded(clipboard)) {
            return "";
        }
        ClipData clip = PrivacyClipboardHooker.getPrimaryClip(clipboard);
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
