package core;

import com.pl.getaway.handler.TimeSyncHandler;

import java.io.IOException;
import java.util.Date;

import io.reactivex.functions.Action;
import app.core.ChecksumUtil;
import app.core.HttpClients;
import app.core.Observable;
import io.reactivex.functions.Consumer;
import app.core.RxSchedulers;
import app.core.TimeUtil;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the app's server to drop its cached copy of a user's record, so the next read gets the
 * data just saved. The result comes back on the main thread.
 */
public final class RedisCacheHelper {
    private RedisCacheHelper() {
    }

    public static void clearCache(String key, Action onCleared, Consumer<Throwable> onError) {
        Observable.fromCallable(() -> request(key))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(done -> onCleared.run(), onError);
    }

    private static Boolean request(String key) throws IOException {
        String toEncode = TimeUtil.newFormat("yyyyMMddHH").format(new Date(TimeSyncHandler.getServerTimeMillis())) + key + "CHECKSUM_SALT";
        Request request = new Request.Builder()
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "clearRedisCache.php")
                .post(new FormBody.Builder()
                        .addEncoded("key", key)
                        .addEncoded("checksum", ChecksumUtil.checksum(toEncode))
                        .build())
                .build();
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("clear cache http " + response.code());
            }
            return Boolean.TRUE;
        }
    }
}
