package app.core;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the address of the daily Bing picture (必应每日一图) that the punish screen and the live
 * wallpaper can show as background.
 */
public final class BingPaperUtil {

    public static final String HOST = "https://bing.example";
    public static final String API_URL = HOST + "/HPImageArchive.aspx?format=js&idx=0&n=1";

    private BingPaperUtil() {
    }

    /**
     * Looks the address up off the main thread; on the main thread then hands it to onUrl (when
     * found) and the failure, or null, to onFinish (may be null).
     */
    public static void loadUrl(ResultCallback3<String> onUrl, ResultCallback3<Throwable> onFinish) {
        new Thread(() -> {
            String url = null;
            Throwable failure = null;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(API_URL).build()).execute()) {
                JSONObject image = new JSONObject(response.body().string()).getJSONArray("images").getJSONObject(0);
                url = HOST + image.getString("url");
            } catch (Exception e) {
                failure = e;
            }
            final String result = url;
            final Throwable error = failure;
            HandlerUtil.post(() -> {
                if (result != null) {
                    onUrl.onResult(result);
                }
                if (onFinish != null) {
                    onFinish.onResult(error);
                }
            });
        }, "BingPaperUtil").start();
    }
}
