/*
 * Talks to a content provider whose authority comes from a string resource. Each command and its
 * arguments are encoded as path segments of a content URI and sent through
 * ContentResolver.getType. The returned type string serves as the reply: the list, progress and
 * playing-list queries parse it, while the command calls ignore it. The single instance is reached
 * through getInstance via a holder class.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.whitenoise.IWhiteNoiseManager;
import com.pl.getaway.whitenoise.WhiteNoise;

import java.util.ArrayList;
import java.util.List;

public class WhiteNoiseClient {
    /**
     * This is resolved once, at class initialization, and needs the GetAwayApplication instance to
     * already exist.
     */
    public final static String providerAuthority = GetAwayApplication.getInstance().getString(R.string.white_noise_provider);
    public final static String baseUri = "content://" + providerAuthority;

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static WhiteNoiseClient instance = new WhiteNoiseClient();

        public static WhiteNoiseClient getInstance() {
            return WhiteNoiseClient.InstanceHolder.instance;
        }
    }

    public static WhiteNoiseClient getInstance() {
        return WhiteNoiseClient.InstanceHolder.getInstance();
    }


    /**
     * A null or literal "null" reply gives a new empty list. Otherwise fastjson parses the reply
     * as a JSON array of WhiteNoise, and parse errors are not caught here.
     */
    public List<WhiteNoise> getWhiteNoiseList() {
        String whiteNoiseListUri = baseUri + "/getWhiteNoise";

        String result = null;
        result = GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(whiteNoiseListUri));
        if (result == null || result.equals("null")) {
            return new ArrayList<>();
        } else {
            return JSON.parseArray(result, WhiteNoise.class);
        }
    }

    public void play(long id, int volume) {
        // Example: id 7 and volume 50 give baseUri + "/play/7/50".
        String playingListUri = baseUri + "/play/" + id + "/" + volume;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(playingListUri));
    }

    public void delete(long id) {
        String playingListUri = baseUri + "/delete/" + id;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(playingListUri));
    }

    /**
     * An empty or null idList is sent as the literal "null" so the path keeps its five segments.
     * Example: id 3, idList "", volumnList 80, loopMode 1 give ".../playList/3/null/80/1".
     */
    public void playList(long id, String idList, int volumnList, int loopMode) {
        String playListUri = baseUri + "/playList/"
                + id + "/"
                + (TextUtils.isEmpty(idList) ? "null" : idList) + "/"
                + volumnList + "/"
                + loopMode;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(playListUri));
    }

    public void stopList(long id, int loopMode, boolean isAll) {
        // isAll is appended as "true" or "false".
        String stopListUri = baseUri + "/stopList/" + id + "/" + loopMode + "/" + isAll;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(stopListUri));
    }

    public void stop(long id) {
        String stopUri = baseUri + "/stop/" + id;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(stopUri));
    }

    public void stopAll() {
        String stopAllUri = baseUri + "/stopAll";
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(stopAllUri));
    }

    // 下载白噪音相关
    public void startDownload(long id) {
        String startUri = baseUri + "/startDownload/" + id;
        GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(startUri));
    }

    /**
     * A null reply, "null" or a non-numeric reply all give 0. Example: "42" gives 42, and "abc"
     * prints a stack trace and gives 0.
     */
    public int getDownloadProcess(long id) {
        String getDownloadProcessUri = baseUri + "/getDownloadProcess/" + id;
        String p = GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(getDownloadProcessUri));
        if (p == null || p.equals("null"))
            return 0;
        else {
            try {
                return Integer.parseInt(p);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Returns null when there is no reply, when the reply is "null", or when parsing fails in any
     * way, so callers must check for null.
     */
    public IWhiteNoiseManager.PlayingListData getPlayingList(int loopMode) {
        String getPlayingListUri = baseUri + "/getPlayingList/" + loopMode;
        String rt = GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(getPlayingListUri));
        if (rt == null || rt.equals("null")) {
            return null;
        } else {
            try {
                return JSON.parseObject(rt, IWhiteNoiseManager.PlayingListData.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

}
