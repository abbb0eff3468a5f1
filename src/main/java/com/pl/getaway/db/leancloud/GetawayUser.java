/*
 * Extends the cloud user with the app's own profile fields: a nickname, a picture id and several
 * saver ids, each stored under a server key with the same name. Each getter reads its key from the
 * object's data and caches the value in the matching field. rebuildInstanceData calls these
 * getters so the fields refresh whenever the object's data is rebuilt. writeToParcel appends the
 * fields after the superclass data. Setting a password or logging in also stores a hash of the
 * password in preferences.
 */
package com.pl.getaway.db.leancloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import app.core.PreferenceUtil;
import g.CurrentUser;

@JSONType
public class GetawayUser extends AVUser {
    /**
     * Parcel creation goes through the shared AVObject creator, not a constructor of this class.
     */
    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight strings are written after the superclass data in a fixed order, so anything
        // reading them back must use the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(nickName);
        dest.writeString(pointSaverId);
        dest.writeString(settingsSaverId);
        dest.writeString(pictureId);
        dest.writeString(monitorBlackListSaverId);
        dest.writeString(monitorWhiteListSaverId);
        dest.writeString(punishWhiteListSaverId);
        dest.writeString(punishViewSaverId);
    }

    @Override
    protected void rebuildInstanceData() {
        super.rebuildInstanceData();
        // Reads the raw value and casts it, where getNickName uses getString; a non-string value
        // under this key would throw here.
        nickName = (String) get("nickName");
        pointSaverId = getPointSaverId();
        settingsSaverId = getSettingsSaverId();
        pictureId = getPictureId();
        monitorBlackListSaverId = getMonitorBlackListSaverId();
        monitorWhiteListSaverId = getMonitorWhiteListSaverId();
        punishWhiteListSaverId = getPunishWhiteListSaverId();
        punishViewSaverId = getPunishViewSaverId();
    }

    /**
     * nick name
     */
    private String nickName;
    public String pointSaverId;
    public String settingsSaverId;
    private String pictureId;
    public String monitorBlackListSaverId;
    public String monitorWhiteListSaverId;
    public String punishWhiteListSaverId;
    public String punishViewSaverId;

    /**
     * Email doubles as username, so login by email works. The callback receives the sign-up
     * result, since the call runs in the background.
     */
    public static void signUp(String email, String password, SignUpCallback signUpCallback) {
        GetawayUser user = new GetawayUser();
        user.setEmail(email);
        user.setUsername(email);
        user.setPassword(password);// 设置用户密码
        user.signUpInBackground(signUpCallback);
    }

    /**
     * 也设置了用户名
     *
     * @param email
     */
    @Override
    public void setEmail(String email) {
        super.setEmail(email);
        setUsername(email);
    }

    public final String getNickName() {
        nickName = getString("nickName");
        return nickName;
    }

    /**
     * Changes only the local data. It reaches the server after a later save; saveNickName does the
     * save at once.
     */
    public final void setNickName(String nickName) {
        this.nickName = nickName;
        put("nickName", nickName);
    }

    public final void saveNickName(String nickName, SaveCallback saveCallback) {
        this.nickName = nickName;
        put("nickName", nickName);
        saveInBackground(saveCallback);
    }


    /**
     * 同时把密码的加盐哈希存到本地
     * @param password
     */
    @Override
    public void setPassword(String password) {
        super.setPassword(password);
        // Keeps a hash for later comparison by getStoredPassword's callers, so the plain password
        // is not kept in preferences.
        PreferenceUtil.putString("main_tag_lc_pass_word", CurrentUser.hashPassword(password, null));
    }

    public static String getStoredPassword(){
        // Returns the default when no hash has been stored yet.
        return  PreferenceUtil.getString("main_tag_lc_pass_word", "");
    }

    public final String getPointSaverId(){
        pointSaverId = getString("pointSaverId");
        return pointSaverId;
    }
    public final String getSettingsSaverId(){
        settingsSaverId = getString("settingsSaverId");
        return settingsSaverId;
    }
    public final String getPictureId(){
        pictureId = getString("pictureId");
        return pictureId;
    }
    public final void setPictureId(String pictureId) {
        // A failing put is printed and ignored. The field is still updated, so it can then differ
        // from the stored data.
        try {
            put("pictureId", pictureId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        this.pictureId = pictureId;
    }

    public final String getMonitorBlackListSaverId(){
        monitorBlackListSaverId = getString("monitorBlackListSaverId");
        return monitorBlackListSaverId;
    }
    public final String getMonitorWhiteListSaverId(){
        monitorWhiteListSaverId = getString("monitorWhiteListSaverId");
        return monitorWhiteListSaverId;
    }

    public final String getPunishWhiteListSaverId(){
        punishWhiteListSaverId = getString("punishWhiteListSaverId");
        return punishWhiteListSaverId;
    }

    public final String getPunishViewSaverId(){
        punishViewSaverId = getString("punishViewSaverId");
        return punishViewSaverId;
    }

    public static void logIn(String email, String password, LogInCallback<GetawayUser> logInCallback) {
        // The hash is stored before the login result is known, so it is kept even if the login
        // fails.
        PreferenceUtil.putString("main_tag_lc_pass_word", CurrentUser.hashPassword(password, null));
        logInInBackground(email,password,logInCallback,GetawayUser.class);
    }

    public static GetawayUser getCurrentUser(){
        // Casts the current user, so the current user must have been created as a GetawayUser or a
        // ClassCastException is thrown.
        return (GetawayUser) AVUser.getCurrentUser();
    }

}
