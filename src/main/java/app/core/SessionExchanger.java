/*
 * Exchanges the stored user's session token through a network request and then installs the new
 * token. exchangeIfNeeded checks the user and a per-user completion flag, then claims the static
 * exchanging flag so that no second request starts while it is set. It runs requestExchange on the
 * io scheduler and sends the result to applyExchangeResult and any error to onExchangeError. The
 * completion flag is written only after the new token is installed, so a failed attempt can be
 * retried on a later call.
 */
package app.core;

import cn.leancloud.AVUser;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import cn.leancloud.core.AppRouter;
import cn.leancloud.core.PaasClient;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.atomic.AtomicBoolean;
import g.CurrentUser;

public final class SessionExchanger {
    public static final AtomicBoolean exchanging = new AtomicBoolean(false);

    public static void exchangeIfNeeded(final boolean z) {
        final CurrentUser user = CurrentUser.loadCurrentUser();
        if (user != null) {
            final String objectId = user.getObjectId();
            final String sessionToken = user.getSessionToken();
            // The key includes the object id, so each account records its own completion.
            final String flagKey = "main_tag_legacy_session_exchange_completed_v1_" + objectId;
            if (StringValidator.isValidFlagged(z, PreferenceUtil.getBoolean(flagKey, false), objectId, sessionToken)) {
                // compareAndSet lets only one caller start a request; every other caller returns
                // at once without waiting.
                if (exchanging.compareAndSet(false, true)) {
                    Observable.fromCallable(() -> requestExchange()).subscribeOn(Schedulers.io()).subscribe(result -> onExchangeResult(objectId, sessionToken, flagKey, result), e -> onExchangeError(e));
                }
            }
        }
    }

    public static JSONObject requestExchange() throws Exception {
        // Blocks on the endpoint lookup; fromCallable runs this on the io scheduler, not on the
        // calling thread.
        String endpoint = AppRouter.getInstance().getEndpoint(AVOSCloud.getApplicationId(), AVOSService.API).blockingFirst();
        return new Retrofit.Builder().baseUrl(endpoint).addConverterFactory(retrofit2.converter.fastjson.FastJsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(PaasClient.getGlobalOkHttpClient()).build().create(LeanApi.class).exchangeSession();
    }

    public static void onExchangeResult(String objectId, String sessionToken, String flagKey, JSONObject result) throws Exception {
        applyExchangeResult(objectId, sessionToken, flagKey, result);
    }

    public static void applyExchangeResult(String objectId, String sessionToken, String flagKey, JSONObject result) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        String newSessionToken = null;
        String newObjectId = result == null ? null : result.getString("objectId");
        if (result != null) {
            newSessionToken = result.getString("sessionToken");
        }
        if (user != null) {
            // The token is replaced only when isValidCredentials accepts the captured ids and
            // tokens, the current user's, and the response's.
            if (StringValidator.isValidCredentials(objectId, sessionToken, user.getObjectId(), user.getSessionToken(), newObjectId, newSessionToken)) {
                try {
                    user.internalChangeSessionToken(newSessionToken);
                    AVUser.changeCurrentUser(user, true);
                    // The completion flag is written only after both the new token and the current
                    // user have been applied.
                    PreferenceUtil.putBoolean(flagKey, Boolean.TRUE);
                    return;
                } catch (Throwable e) {
                    // Roll back to the previous session token.
                    user.internalChangeSessionToken(sessionToken);
                    // The restore is itself guarded, so a second failure is not thrown further.
                    try {
                        AVUser.changeCurrentUser(user, true);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Reached when the user is missing, the credentials are rejected or a rollback happened;
        // releasing the flag lets a later call try again.
        exchanging.set(false);
    }

    public static void onExchangeError(Throwable e) throws Exception {
        // An error only releases the flag; the completion preference is left unchanged.
        exchanging.set(false);
    }

}
