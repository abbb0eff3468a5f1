package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the legacy LeanCloud SDK's AVObject (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): a keyed record of a server class. There is no server here: saves and
 * fetches fail, and the caller's callback hears of it on the main thread.
 */
public class AVObject implements Parcelable {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Map<String, Object> data = new HashMap<>();
    private String objectId;
    private AVACL acl;

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setACL(AVACL acl) {
        this.acl = acl;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        if (callback != null) {
            MAIN.post(() -> callback.done(noServer()));
        }
    }

    /**
     * Would save once the network is back; with no server the object is never saved.
     */
    public void saveEventually() {
    }

    public <T extends AVObject> void fetchInBackground(GetCallback<T> callback) {
        MAIN.post(() -> callback.done(null, noServer()));
    }

    static AVException noServer() {
        return new AVException(AVException.CONNECTION_FAILED, "LeanCloud server not reachable");
    }

    /**
     * Called after the object's data is restored, so subclasses can refill their fields.
     */
    protected void rebuildInstanceData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(objectId);
        dest.writeMap(data);
    }

    /**
     * Makes an object of the written class back from a parcel.
     */
    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel source) {
            String className = source.readString();
            AVObject object;
            try {
                object = (AVObject) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                object = new AVObject();
            }
            object.objectId = source.readString();
            source.readMap(object.data, AVObject.class.getClassLoader());
            object.rebuildInstanceData();
            return object;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
