package app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a usage-ranking room invite in a copied link: the room id is the "roomId" parameter of
 * the invite URL.
 */
public class RoomLinkParser {
    private static final Pattern URL = Pattern.compile("https?://\\S+");

    /**
     * Tells the listener the room id and the link when the link holds an invite; otherwise says
     * nothing.
     */
    public static void parse(String link, IndexedValueListener<String, String> listener) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Matcher matcher = URL.matcher(link);
        while (matcher.find()) {
            String roomId = Uri.parse(matcher.group()).getQueryParameter("roomId");
            if (!TextUtils.isEmpty(roomId)) {
                listener.onValue(roomId, link);
                return;
            }
        }
    }
}
