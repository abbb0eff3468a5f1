/*
 * Extends the LeanCloud user type with sign-up, login, password reset, third-party binding and
 * guarded edits of email and password. It also keeps cached string fields for the ids of the
 * account's saved records. Binding and field edits run their server calls on a detached copy made
 * by createEditableCopy, so this instance is not touched until they finish. Afterwards
 * refreshAndNotify refetches the user and mergeServerUser folds the result back in. Two shared
 * counters coordinate this: bindingPending admits one bind or edit at a time, and stateVersion is
 * bumped on local changes so a fetch that began earlier is refused. Passwords given to login or
 * setPassword are stored in preferences as salted PBKDF2 strings from hashPassword.
 */
package g;

import android.text.TextUtils;
import android.util.Base64;

import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.annotation.AVClassName;
import cn.leancloud.cache.PersistenceUtil;
import cn.leancloud.callback.GetCallback;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.callback.RequestPasswordResetCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.callback.SignUpCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.AppRouter;
import cn.leancloud.core.PaasClient;
import cn.leancloud.core.StorageClient;
import cn.leancloud.ops.ObjectFieldOperation;
import cn.leancloud.service.APIService;
import cn.leancloud.types.AVNull;
import cn.leancloud.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LeanCloudUtil;
import app.core.AppConfig;
import app.core.ThirdPartyLoginInfo;
import app.core.Disposable;
import app.core.LeanApi;
import app.core.ReactiveObserver;
import app.core.SaveCallbackWrapper;
import app.core.LeanCloudSaveCallback;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.getaway.R;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.VipManager;
import app.core.Analytics;
import app.core.AppLog;
import app.core.AuthDataUtil;
import app.core.ChannelNames;
import app.core.DeviceInfo;
import app.core.FieldRollback;
import app.core.LeanCloudHelper;
import app.core.LeanCloudUserUtil;
import app.core.MapFilter;
import app.core.PermissionUtils;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UserFetcher;

/**
 * Maps this subclass to the LeanCloud "_User" class name.
 */
@AVClassName("_User")
public class CurrentUser extends AVUser {
    /**
     * Set while a third-party bind or field edit is in flight. tryBeginBinding claims it with
     * compareAndSet, and refreshAndNotify or onFieldSaved clears it, so a second request fails
     * with 429 instead of racing the first.
     */
    public final AtomicBoolean bindingPending = new AtomicBoolean();
    /**
     * Bumped when an edit is created, a bind starts, an edit is rolled back or saved, and a fetch
     * is merged. fetchWithState records it up front, and mergeServerUser refuses the server copy
     * with 409 if it moved: captured 4, an edit bumps it to 5, the merge is dropped.
     */
    public final AtomicLong stateVersion = new AtomicLong();
    /**
     * Cached copies of stored fields. Each getter re-reads its key from the object data and
     * overwrites its field, and each setter writes both, so these are only as fresh as the last
     * get or set.
     */
    public String avatarUrl;
    public String pictureId;
    public String pictureIdH;
    public String doubleAppListSaverId;
    public String leanToUseSaverId;
    public String studentDataSaverId;
    public String usageWhiteListSaverId;
    public String settingsSaverId;
    public String nickName;
    public String paperId;
    public String pointSaverId;
    public String jobTagBeanSaverId;
    public String floatViewSaverId;
    public String punishViewSaverId;
    public String punishViewHSaverId;
    public String joinedRoomIdList;


    /**
     * Returns the SDK's current user as this type, or null when the lookup throws; in
     * local-account mode the device info is set up first. A message about the http/https URL
     * scheme also gets a toast asking for another network, and every failure is reported.
     * isCurrentSession and saveLocalCopy compare identity against this result.
     */
    public static CurrentUser loadCurrentUser(){
        try {
            if (AppConfig.localAccountMode){
                DeviceInfo.ensureInitialized();
            }
            return LeanCloudUserUtil.getCurrentUser(CurrentUser.class);
        } catch (Exception e){
            if (e.getMessage() != null && e.getMessage().contains("Expected URL scheme 'http' or 'https'")){
                ToastUtil.showError("Get login config error, please change network and retry.", e);
            }
            GetAwayApplication.getInstance().reportException(e);
            return null;
        }
    }

    /**
     * Stores a freshly salted hash of the password before the login request runs, so it is written
     * even if login fails. On success with a user, the saver layer is told of the login and the
     * login is logged; the caller's callback gets the SDK's result in every case.
     */
    public static void logInWithPassword(final String usernameOrEmailOrPhone, final String password, final LogInCallback<CurrentUser> logInCallback) {
        PreferenceUtil.putString("main_tag_lc_pass_word", hashPassword(password, null));
        AVUser.logIn(usernameOrEmailOrPhone, password, CurrentUser.class)
                .subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<CurrentUser>() {
                    @Override
                    public void done(CurrentUser object, AVException e) {
                        if (e == null && object != null) {
                            CloudSaverSubclass.onUserLogin(object);
                            CloudSaverSubclass.logLogin();
                        }
                        logInCallback.done(object, e);
                    }
                }));
    }

    /**
     * Logs in with third-party auth data under "getaway_" plus the source. If expectObjectId is
     * given and differs from the returned user, the user is handed back with no error and none of
     * the login bookkeeping runs, so the caller must check the id. Otherwise an account created
     * under a minute ago counts as new: 30 s old gives 30000 < 60000, so onLaunch runs and the
     * channel is put; at 5 min logLogin runs instead.
     */
    public static void logInWithThirdParty(final ThirdPartyLoginInfo thirData, final String expectObjectId, final LogInCallback<CurrentUser> logInCallback){
        Map<String, Object> qcqAuthData = new HashMap<>();
        qcqAuthData.put("expires_in", thirData.expiresIn);
        qcqAuthData.put("uid", thirData.openId);
        qcqAuthData.put("access_token", thirData.accessToken);
        qcqAuthData.put("refresh_token", thirData.refreshToken);
        qcqAuthData.put("nickname", thirData.name);
        qcqAuthData.put("gender", thirData.gender);
        qcqAuthData.put("province",thirData.province);
        qcqAuthData.put("city", thirData.city);
        qcqAuthData.put("country", thirData.country);
        qcqAuthData.put("headimgurl", thirData.iconUrl);
        qcqAuthData.put("sign_up_app_type", VipManager.getAppType());
        final String typeStr = thirData.source;
        AVUser.loginWithAuthData(CurrentUser.class, qcqAuthData,"getaway_" + typeStr, thirData.unionId, thirData.type, true)
                .subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<CurrentUser>() {
            @Override
            public void done(final CurrentUser avUser, AVException e) {
                if (e == null && avUser != null) {
                    //当指定了登录ObjectId,且与当前登录的ObjectId不符
                    if(expectObjectId != null && !expectObjectId.equals(avUser.getObjectId())){
                        logInCallback.done(avUser, null);
                        return;
                    }
                    CloudSaverSubclass.onUserLogin(avUser);
                    // Any exception in this block, such as a missing creation date, is swallowed
                    // so the login still completes.
                    try{
                        long timeDiff = Math.abs(TimeUtil.now() - avUser.getCreatedAt().getTime());
                        //1min内，可能是新注册的用户
                        if (timeDiff < 1000*60){
                            CloudSaverSubclass.onLaunch();
                            avUser.put("channel", ChannelNames.getChannel(GetAwayApplication.getInstance()));
                        } else {
                            CloudSaverSubclass.logLogin();
                        }
                    } catch (Exception e1){}
                    //补全头像和名称
                    if(expectObjectId == null && TextUtils.isEmpty(avUser.getAvatarUrl())) {
                        avUser.setAvatarUrl(thirData.iconUrl);
                        avUser.setNickName(thirData.name);
                        LeanCloudHelper.saveObject(avUser, new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if(e == null) {
                                    logInCallback.done(avUser, null);
                                }
                                else{
                                    logInCallback.done(avUser, e);
                                }
                            }
                        });
                    }
                    else {
                        logInCallback.done(avUser, e);
                    }
                } else {
                    logInCallback.done(avUser, e);
                }
            }
        }));
    }

    /**
     * The username is the email plus a random UUID, so repeated addresses get distinct usernames;
     * in local-account mode the suffix is empty and the username equals the email. App type and
     * channel are put on the record, and the saver layer prepares it before sign-up.
     */
    public static void signUpWithEmail(final String email, final String password, final SignUpCallback signUpCallback) {
        CurrentUser user = new CurrentUser();
        user.setEmail(email);
        user.setUsername(email + (AppConfig.localAccountMode ? "":UUID.randomUUID()));
        user.setPassword(password);
        user.put("sign_up_app_type", VipManager.getAppType());
        user.put("channel", ChannelNames.getChannel(GetAwayApplication.getInstance()));
        CloudSaverSubclass.prepareNewUser(user);
        user.signUpInBackground()
                .subscribe(ObserverBuilder.buildSingleObserver(signUpCallback));
    }

    /**
     * Sends the changed fields plus smsCode through the SDK's combined sign-up-or-login call by
     * mobile phone, instead of the plain sign-up used for email.
     */
    public static void signUpWithMobilePhone(final String mobilePhoneNumber, final String password, String smsCode, final SignUpCallback signUpCallback) {
        CurrentUser user = new CurrentUser();
        user.setMobilePhoneNumber(mobilePhoneNumber);
        user.setPassword(password);
        user.put("sign_up_app_type", VipManager.getAppType());
        user.put("channel", ChannelNames.getChannel(GetAwayApplication.getInstance()));
        CloudSaverSubclass.prepareNewUser(user);
        JSONObject param = user.generateChangedParam();
        param.put("smsCode", smsCode);
        PaasClient.getStorageClient().signUpOrLoginByMobilephone(param, CurrentUser.class)
                .subscribe(ObserverBuilder.buildSingleObserver(signUpCallback));
    }

    /**
     * Reads the display name for one linked provider from authData["getaway_" + source]: its
     * nickname, else its uid, else its id, as a string. Returns null when authData is missing, is
     * a list, has no entry for that type, or the entry has none of the three keys.
     */
    public String getThirdPartyNickname(String source) {
        final String authDataType = "getaway_" + source;
        String nikeName = null;
        Object authDataObj = get("authData");
        Map<String,Object> mapAuthDataObj = null;
        if(authDataObj instanceof Map){
            mapAuthDataObj = (Map) authDataObj;
        } else  if(authDataObj instanceof List){
            // a list carries no auth data by type, leave the map empty
        } else if(authDataObj instanceof JSONObject){
            // Round-trips through JSON text to get a plain map.
            mapAuthDataObj = JSON.parseObject(JSON.toJSONString(authDataObj), Map.class);
            AppLog.debug("authDataObj=" + authDataObj);
        }
        if(mapAuthDataObj == null){
            return null;
        }
        HashMap<String, Object> userNameArg = (HashMap) mapAuthDataObj.get(authDataType);
        if (userNameArg != null) {
            Object o = null;
            if(userNameArg.get("nickname") != null){
                o = userNameArg.get("nickname");
            }
            else{
                o = userNameArg.get(userNameArg.get("uid") != null ? "uid" : "id");
            }
            if(o != null){
                nikeName = o.toString();
            }
        }
        return nikeName;
    }

    /**
     * Refreshes the cached field from the stored "avatarUrl" before returning it; the getters
     * below follow the same pattern, each for its own key.
     */
    public String getAvatarUrl() {
        avatarUrl = getString("avatarUrl");
        return avatarUrl;
    }

    /**
     * Returns the stored password form, or "" when none was saved; verifyPassword accepts either
     * the prefixed hash or an unprefixed value.
     */
    public static String getSavedPassword() {
        return PreferenceUtil.getString("main_tag_lc_pass_word", "");
    }

    // Salted PBKDF2 of the password, as "pbkdf2:salt:hash" (Base64); a new random salt if salt is null; empty stays empty
    public static String hashPassword(String password, byte[] salt) {
        // Null or empty input is returned unchanged rather than hashed.
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        // A null salt means a fresh hash from 16 random bytes, so hashing the same password twice
        // gives different strings; verifyPassword passes the stored salt back in to reproduce one.
        if (salt == null) {
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
        }
        try {
            // Runs 10000 iterations of HMAC-SHA1 and produces 256 bits (32 bytes). The text is
            // "pbkdf2:", 24 Base64 characters of salt, ":", then 44 of hash.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return "pbkdf2:" + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A failed algorithm lookup becomes an unchecked exception, so callers such as
            // setPassword need no handling.
            throw new IllegalStateException(e);
        }
    }

    // Whether the password matches the stored form; a stored value without the prefix is a plain one from an older version
    public static boolean verifyPassword(String password, String saved) {
        // Null or unprefixed stored values are compared as plain text; TextUtils.equals treats two
        // nulls as equal.
        if (saved == null || !saved.startsWith("pbkdf2:")) {
            return TextUtils.equals(password, saved);
        }
        // Splits on ':' to take the Base64 salt from part 1 (Base64 has no colons), rehashes the
        // candidate with it, and compares the whole strings with MessageDigest.isEqual. An empty
        // or null candidate never matches.
        return !TextUtils.isEmpty(password) && MessageDigest.isEqual(saved.getBytes(),
                hashPassword(password, Base64.decode(saved.split(":")[1], Base64.NO_WRAP)).getBytes());
    }

    public String getPictureId() {
        pictureId = getString("pictureId");
        return pictureId;
    }

    public String getPictureIdH() {
        pictureIdH = getString("pictureIdH");
        return pictureIdH;
    }

    public String getDoubleAppListSaverId() {
        doubleAppListSaverId = getString("doubleAppListSaverId");
        return doubleAppListSaverId;
    }

    public String getLeanToUseSaverId() {
        leanToUseSaverId = getString("leanToUseSaverId");
        return leanToUseSaverId;
    }

    public String getStudentDataSaverId() {
        studentDataSaverId = getString("studentDataSaverId");
        return studentDataSaverId;
    }

    public String getUsageWhiteListSaverId() {
        usageWhiteListSaverId = getString("usageWhiteListSaverId");
        return usageWhiteListSaverId;
    }

    public String getSettingsSaverId() {
        settingsSaverId = getString("settingsSaverId");
        return settingsSaverId;
    }

    /**
     * Read straight from the record; the name kept in preferences by setNickName is a separate
     * copy.
     */
    public String getNickName() {
        nickName = getString("nickName");
        return nickName;
    }

    public String getPaperId() {
        paperId = getString("paperId");
        return paperId;
    }

    public String getPointSaverId() {
        pointSaverId = getString("pointSaverId");
        return pointSaverId;
    }

    public String getFloatViewSaverId() {
        floatViewSaverId = getString("floatViewSaverId");
        return floatViewSaverId;
    }

    public String getPunishViewSaverId() {
        punishViewSaverId = getString("punishViewSaverId");
        return punishViewSaverId;
    }

    public String getPunishViewHSaverId() {
        punishViewHSaverId = getString("punishViewHSaverId");
        return punishViewHSaverId;
    }

    public String getJobTagBeanSaverId() {
        jobTagBeanSaverId = getString("jobTagBeanSaverId");
        return jobTagBeanSaverId;
    }

    /**
     * The raw JSON array text of room ids; getJoinedRoomIdSet and the add/remove methods parse it.
     */
    public String getJoinedRoomIdList() {
        joinedRoomIdList = getString("joinedRoomIdList");
        return joinedRoomIdList;
    }

    /**
     * Also remembers the name in preferences as the last logged-in user's nickname. The record
     * change stays local until the object is saved.
     */
    public void setNickName(String name) {
        PreferenceUtil.putString("main_tag_last_login_user_nick_name", name);
        this.nickName = name;
        this.put("nickName", name);
    }

    /**
     * Unlike setNickName, skips the preference write and saves the record right away through
     * LeanCloudHelper.
     */
    public void setNickNameAndSave(String name, LeanCloudSaveCallback callback) {
        this.nickName = name;
        this.put("nickName", name);
        LeanCloudHelper.saveObject(this, callback);
    }

    /**
     * A failure from put is printed and ignored, and the cached field is updated regardless; the
     * two picture setters below behave the same way.
     */
    public void setPaperId(String paperId) {
        try {
            this.put("paperId", paperId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.paperId = paperId;
    }

    /**
     * Also keeps the URL in preferences as the last logged-in user's avatar.
     */
    public void setAvatarUrl(String name) {
        PreferenceUtil.putString("main_tag_last_login_user_avatar_url", name);
        this.put("avatarUrl", name);
        this.avatarUrl = name;
    }

    public void setPictureId(String pictureId) {
        try {
            this.put("pictureId", pictureId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.pictureId = pictureId;
    }

    public void setPictureIdH(String pictureIdH) {
        try {
            this.put("pictureIdH", pictureIdH);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.pictureIdH = pictureIdH;
    }

    /**
     * These saver-id setters put the value on the record and mirror it in the cached field;
     * nothing is sent until the object is saved.
     */
    public void setDoubleAppListSaverId(String saverId) {
        this.put("doubleAppListSaverId", saverId);
        this.doubleAppListSaverId = saverId;
    }

    public void setLeanToUseSaverId(String saverId) {
        this.put("leanToUseSaverId", saverId);
        this.leanToUseSaverId = saverId;
    }

    public void setPointSaverId(String pointSaverId) {
        this.put("pointSaverId", pointSaverId);
        this.pointSaverId = pointSaverId;
    }

    public void setFloatViewSaverId(String saverId) {
        this.put("floatViewSaverId", saverId);
        this.floatViewSaverId = saverId;
    }

    public void setPunishViewSaverId(String saverId) {
        this.put("punishViewSaverId", saverId);
        this.punishViewSaverId = saverId;
    }

    public void setPunishViewHSaverId(String saverId) {
        this.put("punishViewHSaverId", saverId);
        this.punishViewHSaverId = saverId;
    }

    public void setJobTagBeanSaverId(String saverId) {
        this.put("jobTagBeanSaverId", saverId);
        this.jobTagBeanSaverId = saverId;
    }

    public void setJoinedRoomIdList(String saverId) {
        this.put("joinedRoomIdList", saverId);
        this.joinedRoomIdList = saverId;
    }

    public void setUsageWhiteListSaverId(String saverId) {
        this.put("usageWhiteListSaverId", saverId);
        this.usageWhiteListSaverId = saverId;
    }

    public void setStudentDataSaverId(String saverId) {
        this.put("studentDataSaverId", saverId);
        this.studentDataSaverId = saverId;
    }

    public void setSettingsSaverId(String saverId) {
        this.put("settingsSaverId", saverId);
        this.settingsSaverId = saverId;
    }

    /**
     * Stores the list as JSON array text; if serialization throws, null is stored, which clears
     * the field.
     */
    public void setJoinedRoomIds(List<String> idsList) {
        String value = null;
        try {
            value = JSON.toJSONString(idsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        put("joinedRoomIdList", value);
        joinedRoomIdList = value;
    }

    /**
     * Parses the stored array into a set, adds the id and writes it back, so a repeated id is kept
     * once: ["a","b"] plus "a" stays two ids. Order can change because a HashSet is serialized.
     * Text that fails to parse is treated as empty and overwritten.
     */
    public void addJoinedRoomId(String roomId) {
        String preListStr = getJoinedRoomIdList();
        Set<String> preIds = new HashSet<>();
        if (!TextUtils.isEmpty(preListStr)) {
            try {
                preIds.addAll(JSON.parseArray(preListStr, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        preIds.add(roomId);
        setJoinedRoomIdList(JSON.toJSONString(preIds));
    }

    /**
     * Same parse-and-rewrite as addJoinedRoomId. Removing an absent id still rewrites the field,
     * and an empty result is stored as an empty JSON array.
     */
    public void removeJoinedRoomId(String roomId) {
        String preListStr = getJoinedRoomIdList();
        Set<String> preIds = new HashSet<>();
        if (!TextUtils.isEmpty(preListStr)) {
            try {
                preIds.addAll(JSON.parseArray(preListStr, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        preIds.remove(roomId);
        setJoinedRoomIdList(JSON.toJSONString(preIds));
    }

    /**
     * Builds a new set on each call; an empty, null or unparsable field gives an empty set, and
     * changing the set does not touch the record.
     */
    public Set<String> getJoinedRoomIdSet() {
        String preListStr = getJoinedRoomIdList();
        Set<String> preIds = new HashSet<>();
        if (!TextUtils.isEmpty(preListStr)) {
            try {
                preIds.addAll(JSON.parseArray(preListStr, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return preIds;
    }

    /**
     * After the SDK logout, local-account mode also clears the device info and marks all analytics
     * upload tags.
     */
    public static void logOut() {
        AVUser.logOut();
        if (AppConfig.localAccountMode) {
            DeviceInfo.clear();
            Analytics.markAllUploadTags();
        }
    }

    /**
     * Holds the AVUser class lock, which saveLocalCopy also takes, while the storage client's
     * current user is cleared and loadCurrentUser runs again. This keeps a local-copy write from
     * interleaving with the reset.
     */
    public static void clearCurrentUser() {
        synchronized (AVUser.class) {
            PaasClient.getStorageClient().setCurrentUser(null);
            loadCurrentUser();
        }
    }

    public static void resetPasswordByEmail(
            String email,
            final RequestPasswordResetCallback callback) {
        // The callback gets null on success and the SDK exception on an AVException. Any other
        // error is only reported, and then the callback is never called.
        AVUser.requestPasswordResetInBackground(email).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<AVNull>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(AVNull avNull) {
                callback.done(null);
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof AVException) {
                    callback.done((AVException) throwable);
                } else {
                    GetAwayApplication.getInstance().reportException(new RuntimeException("requestPasswordResetInBackground error", throwable));
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Builds a one-off Retrofit client on the SDK's shared OkHttp client and its API endpoint. The
     * call is then wrapped in a StorageClient that uses the SDK's async setting and default
     * scheduler.
     */
    public static io.reactivex.Observable<AVNull> requestMobileCode(String mobilePhone, String templateName) {
        Map<String, String> postParams = new HashMap();
        postParams.put("mobilePhoneNumber", templateName);
        final OkHttpClient httpClient = PaasClient.getGlobalOkHttpClient();
        // blockingFirst holds the calling thread until the router yields the endpoint.
        String url = AppRouter.getInstance().getEndpoint(AVOSCloud.getApplicationId(), AVOSService.API).blockingFirst();
        final LeanApi api = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build()
                .create(LeanApi.class);
        StorageClient client = new StorageClient(api,
                AppConfiguration.isAsynchronized(),
                AppConfiguration.getDefaultScheduler());
        return client.wrapObservable(api.requestMobileCode(mobilePhone, postParams));
    }

    /**
     * Uses the same one-off client setup as requestMobileCode and sends the new password and phone
     * number with the SMS code.
     */
    public static io.reactivex.Observable<AVNull> resetPasswordWithSmsCode(String code, String password, String phonenum) {
        Map<String, String> postParams = new HashMap();
        postParams.put("password", password);
        postParams.put("mobilePhoneNumber", phonenum);
        final OkHttpClient httpClient = PaasClient.getGlobalOkHttpClient();
        String url = AppRouter.getInstance().getEndpoint(AVOSCloud.getApplicationId(), AVOSService.API).blockingFirst();
        final APIService api = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build()
                .create(LeanApi.class);
        StorageClient client = new StorageClient(api,
                AppConfiguration.isAsynchronized(),
                AppConfiguration.getDefaultScheduler());
        return client.wrapObservable(api.resetPasswordBySmsCode(code, postParams));
    }

    /**
     * Each non-null password set on this object, including through passwordEdit, replaces the
     * saved preference with a freshly salted hash. applyFieldEdit puts the earlier value back on
     * rollback if the preference still matches that edit's password.
     */
    @Override
    public void setPassword(String password) {
        super.setPassword(password);
        if (password != null){
            PreferenceUtil.putString("main_tag_lc_pass_word", hashPassword(password, null));
        }
    }

    /**
     * These public entry points wrap the callback with SaveCallbackWrapper and hand off to the
     * final internal methods.
     */
    public void bindAuthData(String oldType, String newType, SaveCallback callback) {
        performBindAuthData(oldType, newType, SaveCallbackWrapper.wrap(callback));
    }

    public void bindThirdParty(ThirdPartyLoginInfo thirData, SaveCallback callback) {
        bindThirdPartyInternal(thirData, SaveCallbackWrapper.wrap(callback));
    }

    /**
     * A refetch that refuses to run while a bind or edit is pending.
     */
    public void fetchLatest(GetCallback<AVObject> callback) {
        fetchWithState(false, callback);
    }

    public void editField(FieldEdit edit, SaveCallback callback) {
        editFieldInternal(edit, SaveCallbackWrapper.wrap(callback));
    }

    /**
     * Skipped in debug-user mode; an AVException from the SDK is reported instead of thrown.
     */
    @Override
    public void saveEventually() {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        try {
            super.saveEventually();
        } catch (AVException e) {
            GetAwayApplication.getInstance().reportException(e);
        }
    }

    /**
     * In debug-user mode an empty id is returned instead of the record's.
     */
    @Override
    public String getObjectId() {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return "";
        } else {
            return super.getObjectId();
        }
    }

    /**
     * Creating a FieldEdit applies the change locally at once. Pass it to editField to save it, or
     * to applyFieldEdit to undo it.
     */
    public FieldEdit emailEdit(String email) {
        return new FieldEdit("email", email);
    }

    public FieldEdit passwordEdit(String password) {
        return new FieldEdit("password", password);
    }

    /**
     * Unlinks "getaway_" + oldType on an editable copy. As a second step it unlinks newType as
     * given, unless that is empty or equals the prefixed type. defer makes the session checks run
     * at subscription time. Success and failure both end in refreshAndNotify, which clears
     * bindingPending and refetches.
     */
    public final void performBindAuthData(String oldType, String newType, SaveCallback callback) {
        String expectedSessionToken = getSessionToken();
        if (!tryBeginBinding(expectedSessionToken, callback)) {
            return;
        }

        String authDataType = "getaway_" + oldType;
        AVUser copiedUser = createEditableCopy();
        io.reactivex.Observable.defer(() -> dissociateAuthData(expectedSessionToken, copiedUser, authDataType))
                .flatMap(userWithRemovedOldBinding -> dissociateOldAuthData(expectedSessionToken, authDataType, newType, copiedUser, userWithRemovedOldBinding))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(user -> onKeySaved(expectedSessionToken, callback, user),
                        throwable -> onKeySaveFailed(expectedSessionToken, callback, throwable));
    }

    /**
     * Builds the provider's auth data and claims the binding slot. On a copy, it replaces authData
     * with MapFilter.excludeKey's result for "getaway_" + source when that is non-null, then
     * associates the new data under that type. The outcome, with a friendlier text for an
     * already-bound account, goes through refreshAndNotify.
     */
    public final void bindThirdPartyInternal(ThirdPartyLoginInfo thirData, SaveCallback callback) {
        Map<String, Object> qcqAuthData = new HashMap<>();
        qcqAuthData.put("expires_in", thirData.expiresIn);
        qcqAuthData.put("uid", thirData.openId);
        qcqAuthData.put("access_token", thirData.accessToken);
        qcqAuthData.put("refresh_token", thirData.refreshToken);
        qcqAuthData.put("nickname", thirData.name);
        qcqAuthData.put("gender", thirData.gender);
        qcqAuthData.put("province",thirData.province);
        qcqAuthData.put("city", thirData.city);
        qcqAuthData.put("country", thirData.country);
        qcqAuthData.put("headimgurl", thirData.iconUrl);

        String expectedSessionToken = getSessionToken();
        if (!tryBeginBinding(expectedSessionToken, callback)) {
            return;
        }

        String oldType = "getaway_" + thirData.source;
        AVUser copiedUser = createEditableCopy();
        Map<String, Object> remainingAuthData = MapFilter.excludeKey(copiedUser.get("authData"), oldType);
        if (remainingAuthData != null) {
            copiedUser.getServerData().put("authData", remainingAuthData);
        }

        io.reactivex.Observable.defer(() -> associateAuthDataAsync(
                expectedSessionToken,
                copiedUser,
                qcqAuthData,
                oldType,
                thirData))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(authUser -> onBindSaved(expectedSessionToken, callback, authUser),
                        throwable -> onBindSaveFailed(expectedSessionToken, callback, throwable));
    }

    /**
     * The returned user is ignored; the refetch in refreshAndNotify brings the new binding into
     * this instance.
     */
    private void onBindSaved(String expectedSessionToken, SaveCallback callback, AVUser authUser) throws Exception {
        refreshAndNotify(expectedSessionToken, null, callback);
    }

    /**
     * Non-SDK errors are wrapped first. Code 208, or the server's unique-field message, is
     * replaced by the localized already-bound text with the original code kept; other errors pass
     * through.
     */
    private void onBindSaveFailed(String expectedSessionToken, SaveCallback callback, Throwable throwable) throws Exception {
        AVException exception = throwable instanceof AVException ? (AVException) throwable : new AVException(throwable);
        AVException visibleException = exception.getCode() == 208 || (exception.getMessage() != null && exception.getMessage().contains("A unique field was given a value that is already taken."))
                ? new AVException(exception.getCode(), GetAwayApplication.getInstance().getString(R.string.getaway_user_third_party_bound))
                : exception;
        refreshAndNotify(expectedSessionToken, visibleException, callback);
    }

    /**
     * Runs inside defer, so the check happens when the chain is subscribed; a changed session ends
     * the chain with 209 before any request.
     */
    private io.reactivex.Observable<AVUser> dissociateAuthData(String expectedSessionToken, AVUser copiedUser, String authDataType) throws Exception {
        if (!isCurrentSession(expectedSessionToken)) {
            return io.reactivex.Observable.error(new AVException(209, "The current account has changed."));
        }
        return copiedUser.dissociateWithAuthData(authDataType);
    }

    /**
     * Receives newType from performBindAuthData as oldAuthType. When skipping, the first unlink's
     * result passes on unchanged; otherwise the second unlink runs on the same copy.
     */
    private io.reactivex.Observable<AVUser> dissociateOldAuthData(String expectedSessionToken, String authDataType, String oldAuthType, AVUser copiedUser, AVUser userWithRemovedOldBinding) throws Exception {
        if (!isCurrentSession(expectedSessionToken)) {
            return io.reactivex.Observable.error(new AVException(209, "The current account has changed."));
        }
        if (authDataType.equals(oldAuthType) || TextUtils.isEmpty(oldAuthType)) {
            return io.reactivex.Observable.just(userWithRemovedOldBinding);
        }
        return copiedUser.dissociateWithAuthData(oldAuthType);
    }

    private void onKeySaved(String expectedSessionToken, SaveCallback callback, AVUser user) throws Exception {
        refreshAndNotify(expectedSessionToken, null, callback);
    }

    /**
     * Links the new auth data under oldType on the copy, passing the union id and type from the
     * login info.
     */
    private io.reactivex.Observable<AVUser> associateAuthDataAsync(String expectedSessionToken, AVUser copiedUser, Map<String, Object> qcqAuthData, String oldType, ThirdPartyLoginInfo thirData) throws Exception {
        if (!isCurrentSession(expectedSessionToken)) {
            return io.reactivex.Observable.error(new AVException(209, "The current account has changed."));
        }
        return copiedUser.associateWithAuthData(qcqAuthData, oldType, thirData.unionId, thirData.type, true);
    }

    /**
     * Wraps non-SDK errors so the callback always receives an AVException.
     */
    private void onKeySaveFailed(String expectedSessionToken, SaveCallback callback, Throwable throwable) throws Exception {
        AVException exception = throwable instanceof AVException ? (AVException) throwable : new AVException(throwable);
        refreshAndNotify(expectedSessionToken, exception, callback);
    }

    // Takes back the local field change of the edit; used when the edit could not be saved
    public final boolean applyFieldEdit(FieldEdit edit) {
        // Returns false for a null edit or a stale session. FieldRollback.restore gets the field
        // name, the edit's value, the current value, the edit's operation, the earlier server
        // value, and both the pending operations and the server data to rewrite.
        if (edit == null || !isCurrentSession(FieldEdit.sessionTokenOf(edit))) {
            return false;
        }

        boolean applied = FieldRollback.restore(
                FieldEdit.fieldNameOf(edit),
                FieldEdit.valueOf(edit),
                get(FieldEdit.fieldNameOf(edit)),
                FieldEdit.operationOf(edit),
                null,
                FieldEdit.previousValueOf(edit),
                operations,
                getServerData());
        // When the rollback applies, the version is bumped. For a password edit whose hash still
        // matches the saved preference, the preference is reset to what it held when the edit was
        // made.
        if (applied) {
            stateVersion.incrementAndGet();
            if (FieldEdit.fieldNameOf(edit).equals("password") && verifyPassword(FieldEdit.valueOf(edit), getSavedPassword())) {
                PreferenceUtil.putString("main_tag_lc_pass_word", FieldEdit.currentPasswordOf(edit));
            }
        }
        return applied;
    }

    /**
     * Unless allowWhenBinding is set, refuses with 429 while bindingPending is set;
     * refreshAndNotify passes true because it runs before clearing the flag. Session token, object
     * id, version and current auth data are captured now and checked by mergeServerUser when the
     * server copy arrives.
     */
    public final void fetchWithState(boolean allowWhenBinding, GetCallback<AVObject> callback) {
        if (!allowWhenBinding && bindingPending.get()) {
            callback.done(null, new AVException(429, "An account binding is still pending."));
            return;
        }

        String expectedSessionToken = getSessionToken();
        String objectId = getObjectId();
        long expectedStateVersion = stateVersion.get();
        Map<String, Object> expectedAuthData = AuthDataUtil.pickAuthData(getServerData());
        // Shared with completeFetchError so the callback runs once even if the success path throws
        // after calling it.
        AtomicBoolean handled = new AtomicBoolean();
        UserFetcher.fetch(objectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(user -> mergeServerUser(expectedSessionToken, objectId, handled, callback, expectedStateVersion, expectedAuthData, user),
                        throwable -> completeFetchError(handled, callback, throwable));
    }

    /**
     * Refuses the server copy with 209 if the account or object id changed, or with 409 if any
     * local change bumped the version since the fetch began. Otherwise restoreUnchangedFields
     * merges using the captured auth data, this instance's data and its pending operations. Then
     * the version moves on, the local cache file and login methods are saved, and the callback
     * gets this instance.
     */
    private void mergeServerUser(String expectedSessionToken, String objectId, AtomicBoolean handled, GetCallback<AVObject> callback, long expectedStateVersion, Map<String, Object> expectedAuthData, AVUser user) throws Exception {
        if (!isCurrentSession(expectedSessionToken) || !objectId.equals(getObjectId())) {
            handled.set(true);
            callback.done(null, new AVException(209, "The current account has changed."));
            return;
        }
        if (expectedStateVersion != stateVersion.get()) {
            handled.set(true);
            callback.done(null, new AVException(409, "The account state changed; refresh again."));
            return;
        }

        AuthDataUtil.restoreUnchangedFields(expectedAuthData, user.getServerData(), getServerData(), operations);
        stateVersion.incrementAndGet();
        saveLocalCopy();
        PermissionUtils.saveLoginMethods(this);
        handled.set(true);
        callback.done(this, null);
    }

    // Writes this user to the local current-user cache if it still is the current user
    public final void saveLocalCopy() {
        // The file gets a new CurrentUser holding AuthDataUtil.copyWithoutPassword's result and
        // the object id, written as JSON to "currentUser" in the SDK document directory.
        synchronized (AVUser.class) {
            if (loadCurrentUser() != this) {
                return;
            }
            AVObject localCopy = new CurrentUser();
            localCopy.getServerData().putAll(AuthDataUtil.copyWithoutPassword(getServerData()));
            localCopy.setObjectId(getObjectId());
            PersistenceUtil.sharedInstance()
                    .saveContentToFile(localCopy.toJSONString(),
                            new File(AppConfiguration.getDocumentDir(), "currentUser"));
        }
    }

    /**
     * Claims the single binding slot: 209 if the session moved, 429 if a pending operation touches
     * authData or another bind already holds the flag. The callback runs synchronously on refusal.
     * On success the version is bumped so an in-flight fetch cannot overwrite the coming change.
     */
    public final boolean tryBeginBinding(String expectedSessionToken, SaveCallback callback) {
        if (!isCurrentSession(expectedSessionToken)) {
            callback.done(new AVException(209, "The current account has changed."));
            return false;
        }
        boolean hasPendingAuthData = operations.keySet().stream().anyMatch(CurrentUser::isAuthDataKey);
        if (hasPendingAuthData || !bindingPending.compareAndSet(false, true)) {
            callback.done(new AVException(429, "Please finish the pending account binding first."));
            return false;
        }
        stateVersion.incrementAndGet();
        return true;
    }

    /**
     * True only while this object is the very instance loadCurrentUser returns and its session
     * token still equals the captured one; two null tokens count as equal.
     */
    public final boolean isCurrentSession(String expectedSessionToken) {
        return loadCurrentUser() == this
                && Objects.equals(expectedSessionToken, getSessionToken());
    }

    /**
     * Both paths clear bindingPending. The refetch passes allowWhenBinding=true because the flag
     * is still set at that point. The caller's error wins over a fetch error, so a failed save
     * with a successful refetch still reports the save error.
     */
    public final void refreshAndNotify(String expectedSessionToken, AVException preferredException, SaveCallback callback) {
        if (!isCurrentSession(expectedSessionToken)) {
            bindingPending.set(false);
            callback.done(new AVException(209, "The current account has changed."));
            return;
        }

        fetchWithState(true, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                bindingPending.set(false);
                callback.done(preferredException != null ? preferredException : e);
            }
        });
    }

    /**
     * The copy holds the server data via AuthDataUtil.copyWithoutPassword, plus the object id and
     * session token. Requests made on it act for this account, while this object's own operations
     * stay untouched until the refetch merges the result.
     */
    public final AVUser createEditableCopy() {
        AVUser copiedUser = new AVUser() {
            // Saving the copy must not make it the current user, as AVUser.onSaveSuccess does for the same objectId
            @Override
            protected void onSaveSuccess() {
                // Only drops the copy's own pending operations after a save.
                operations.clear();
            }
        };
        copiedUser.getServerData().putAll(AuthDataUtil.copyWithoutPassword(getServerData()));
        copiedUser.setObjectId(getObjectId());
        copiedUser.internalChangeSessionToken(getSessionToken());
        return copiedUser;
    }

    public final void editFieldInternal(FieldEdit edit, SaveCallback callback) {
        // Rejects with 409 if the edit's session is stale, or if the pending operation for its
        // field is no longer the same object the edit recorded, as when a later edit of the same
        // field replaced it.
        if (edit == null || !isCurrentSession(FieldEdit.sessionTokenOf(edit))
                || operations.get(FieldEdit.fieldNameOf(edit)) != FieldEdit.operationOf(edit)) {
            callback.done(new AVException(409, "The identity edit has changed."));
            return;
        }

        // If the binding slot is refused, the local change is rolled back before the caller hears
        // of it.
        if (!tryBeginBinding(FieldEdit.sessionTokenOf(edit), new SaveCallback() {
            @Override
            public void done(AVException e) {
                applyFieldEditOf(CurrentUser.this, edit);
                callback.done(e);
            }
        })) {
            return;
        }

        // The save goes through a copy, so this object's pending change survives until
        // onFieldSaved removes it.
        AVUser copiedUser = createEditableCopy();
        io.reactivex.Observable.defer(() -> saveFieldAsync(edit, copiedUser))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(user -> onFieldSaved(edit, callback, user),
                        throwable -> onFieldSaveFailed(edit, callback, throwable));
    }

    /**
     * Puts the new value on the copy and saves only the copy; map narrows the saved object to
     * AVUser.
     */
    private io.reactivex.Observable<AVUser> saveFieldAsync(FieldEdit edit, AVUser copiedUser) throws Exception {
        if (!isCurrentSession(FieldEdit.sessionTokenOf(edit))) {
            return io.reactivex.Observable.error(new AVException(209, "The current account has changed."));
        }
        copiedUser.put(FieldEdit.fieldNameOf(edit), FieldEdit.valueOf(edit));
        return copiedUser.saveInBackground().map(CurrentUser::castToUser);
    }

    public static AVUser castToUser(AVObject object) throws Exception {
        return (AVUser) object;
    }

    /**
     * A changed session clears the flag and reports 209. Otherwise the edit's operation is removed
     * only if it is still the same object (two-argument remove), and the version is bumped. A
     * password edit finishes here without a refetch; other fields go through refreshAndNotify.
     */
    private void onFieldSaved(FieldEdit edit, SaveCallback callback, AVUser user) throws Exception {
        if (!isCurrentSession(FieldEdit.sessionTokenOf(edit))) {
            bindingPending.set(false);
            callback.done(new AVException(209, "The current account has changed."));
            return;
        }
        operations.remove(FieldEdit.fieldNameOf(edit), FieldEdit.operationOf(edit));
        stateVersion.incrementAndGet();
        if (FieldEdit.fieldNameOf(edit).equals("password")) {
            bindingPending.set(false);
            callback.done(null);
        } else {
            refreshAndNotify(FieldEdit.sessionTokenOf(edit), null, callback);
        }
    }

    /**
     * Rolls the local change back before the refetch, so the merged state does not keep the
     * unsaved value; the caller sees the save error.
     */
    private void onFieldSaveFailed(FieldEdit edit, SaveCallback callback, Throwable throwable) throws Exception {
        applyFieldEdit(edit);
        AVException exception = throwable instanceof AVException ? (AVException) throwable : new AVException(throwable);
        refreshAndNotify(FieldEdit.sessionTokenOf(edit), exception, callback);
    }

    /**
     * A snapshot of one field change. The constructor records the old server value, the session
     * token and the saved password preference, then applies the change with setPassword, or
     * setEmail for any other name. It keeps the resulting pending operation and bumps the version;
     * editFieldInternal and applyFieldEdit check against these captured values.
     */
    public final class FieldEdit {

        public final String sessionToken;
        public final String fieldName;
        public final String fieldValue;
        public final ObjectFieldOperation operation;
        public final Object previousValue;
        public final String currentPassword;

        public FieldEdit(String fieldName, String fieldValue) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            // Captured before the setter runs, so the rollback has the server-side value.
            previousValue = getServerData().get(fieldName);
            sessionToken = getSessionToken();
            // Read before setPassword below overwrites the preference with the new hash.
            currentPassword = CurrentUser.getSavedPassword();

            if (fieldName.equals("password")) {
                setPassword(fieldValue);
            } else {
                setEmail(fieldValue);
            }
            // The operation object the setter left in the pending map; its identity later shows
            // whether a newer edit replaced it.
            operation = (ObjectFieldOperation) CurrentUser.getOperations(CurrentUser.this).get(fieldName);
            CurrentUser.getStateVersion(CurrentUser.this).incrementAndGet();
        }

        public static String sessionTokenOf(FieldEdit edit) {
            return edit.sessionToken;
        }

        public static String fieldNameOf(FieldEdit edit) {
            return edit.fieldName;
        }

        public static ObjectFieldOperation operationOf(FieldEdit edit) {
            return edit.operation;
        }

        public static String valueOf(FieldEdit edit) {
            return edit.fieldValue;
        }

        public static Object previousValueOf(FieldEdit edit) {
            return edit.previousValue;
        }

        public static String currentPasswordOf(FieldEdit edit) {
            return edit.currentPassword;
        }
    }

    /**
     * Static accessors to the inherited operations map, the rollback and the two counters, reached
     * from FieldEdit and the edit callbacks.
     */
    public static ConcurrentMap getOperations(CurrentUser currentUser) {
        return currentUser.operations;
    }

    public static boolean applyFieldEditOf(CurrentUser currentUser, FieldEdit edit) {
        return currentUser.applyFieldEdit(edit);
    }

    public static AtomicBoolean getBindingPending(CurrentUser currentUser) {
        return currentUser.bindingPending;
    }

    public static AtomicLong getStateVersion(CurrentUser currentUser) {
        return currentUser.stateVersion;
    }

    /**
     * Matches the whole authData key or a dotted sub-key: "authData.x" matches, "authDataX" does
     * not.
     */
    public static boolean isAuthDataKey(String key) {
        return key.equals("authData") || key.startsWith("authData.");
    }

    public static void completeFetchError(AtomicBoolean handled, GetCallback<AVObject> callback, Throwable throwable) throws Exception {
        // If the success path already set handled, the error arose after the callback ran, so it
        // goes to RxJavaPlugins instead of calling the callback twice; otherwise the callback gets
        // it as an AVException.
        if (handled.getAndSet(true)) {
            RxJavaPlugins.onError(throwable);
            return;
        }
        callback.done(null, throwable instanceof AVException ? (AVException) throwable : new AVException(throwable));
    }

    @Override
    public String getCreatedAtString() {
        // Created and updated strings both go through getDateOrString, so they work whether the
        // stored value is text, a Date or a JSON object.
        return getDateOrString("createdAt");
    }

    public String getDateOrString(String key) {
        // Reads the raw server value. A String is returned as is, a Date is formatted by
        // StringUtil, and a JSON object yields its "iso" entry. Anything else gives its toString,
        // and a missing key gives null.
        Object obj = serverData.get(key);
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Date) {
            return StringUtil.stringFromDate((Date) obj);
        } else if (obj instanceof JSONObject) {
            return ((JSONObject) obj).getString("iso");
        }

        return obj == null ? null : obj.toString();
    }


    @Override
    public String getUpdatedAtString() {
        return getDateOrString("updatedAt");
    }

}
