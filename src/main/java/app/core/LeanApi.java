package app.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import cn.leancloud.service.APIService;
import cn.leancloud.types.AVNull;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The LeanCloud REST calls the app makes beside those of APIService: asking for an SMS code for a
 * phone number, and reading the signed-in user back with the current session, which the legacy
 * session exchange stores.
 */
public interface LeanApi extends APIService {

    @POST("/1.1/requestSmsCode")
    Observable<AVNull> requestMobileCode(@Query("mobilePhoneNumber") String mobilePhone, @Body Map<String, String> params);

    @GET("/1.1/users/me")
    Observable<JSONObject> fetchSessionUser();

    /** The signed-in user as the server has it (objectId, sessionToken ...), read synchronously. */
    default JSONObject exchangeSession() {
        return fetchSessionUser().blockingFirst();
    }
}
