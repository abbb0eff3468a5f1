/*
 * Serves white-noise operations to ContentResolver callers through getType, used here as a
 * string-returning call. The first path segment picks an operation on WhiteNoiseDataManager, later
 * segments carry its arguments, and the reply is JSON, a number as text, or the text "null".
 * query, insert and delete split the path but return no data, and update only calls insert.
 */
package com.pl.getaway.whitenoise;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.whitenoise.IWhiteNoiseManager.PlayingListData;

import app.core.WhiteNoiseDataManager;

public class WhiteNoiseProvider extends ContentProvider {

    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Needs at least two path segments. A path such as "/x" throws ArrayIndexOutOfBoundsException
     * at seg[2], and the result is always null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String[] seg = uri.getPath().split("/");
        String key = seg[1];
        String table = seg[2];
        return null;
    }

    /**
     * The leading slash makes seg[0] empty. For example, "/playList/7/Sleep/30/50" gives id 7,
     * name "Sleep", 30 minutes and volume 50. Malformed numbers throw NumberFormatException, and
     * missing segments throw ArrayIndexOutOfBoundsException.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String[] seg = uri.getPath().split("/");
        String key = seg[1];
        switch (key) {
            case "getWhiteNoise": {
                return JSON.toJSONString(WhiteNoiseDataManager.getInstance().getWhiteNoise());
            }
            case "getPlayingList": {
                int type = Integer.parseInt(seg[2]);
                PlayingListData playingList = WhiteNoiseDataManager.getInstance().getPlayingList(type);
                // A missing list is returned as the text "null", which a JSON parser reads back as
                // null.
                if (playingList != null)
                    return JSON.toJSONString(playingList);
                else
                    return "null";
            }
            case "getDownloadProcess": {
                long id = Long.parseLong(seg[2]);
                // Progress is returned as plain decimal text that the caller must parse.
                return WhiteNoiseDataManager.getInstance().getDownloadProcess(id)+"";
            }
            case "play": {
                long id = Long.parseLong(seg[2]);
                int volume = Integer.parseInt(seg[3]);
                WhiteNoiseDataManager.getInstance().play(id, volume);
                return "null";
            }
            case "stop": {
                long id = Long.parseLong(seg[2]);
                WhiteNoiseDataManager.getInstance().stop(id);
                return "null";
            }
            case "startDownload": {
                long id = Long.parseLong(seg[2]);
                WhiteNoiseDataManager.getInstance().startDownload(id);
                return "null";
            }
            case "playList": {
                long id = Long.parseLong(seg[2]);
                String name = seg[3];
                int minute = Integer.parseInt(seg[4]);
                int volume = Integer.parseInt(seg[5]);
                WhiteNoiseDataManager.getInstance().playList(id, name, minute, volume);
                return "null";
            }
            case "stopList": {
                long id = Long.parseLong(seg[2]);
                int rest = Integer.parseInt(seg[3]);
                // Any value other than "true", compared without case, parses as false.
                boolean isPause = Boolean.parseBoolean(seg[4]);
                WhiteNoiseDataManager.getInstance().stopList(id, rest, isPause);
                return "null";
            }
            case "stopAll": {
                WhiteNoiseDataManager.getInstance().stopAll();
                return "null";
            }
            case "delete": {
                long id = Long.parseLong(seg[2]);
                WhiteNoiseDataManager.getInstance().delete(id);
                return "null";
            }

            default: {

            }
        }
        // Unknown keys return an empty string, which callers can tell apart from the "null" reply
        // of the action keys.
        return "";
    }

    /**
     * Needs two path segments and non-null values, or it throws. Otherwise it always returns null.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String[] seg = uri.getPath().split("/");
        String key = seg[1];
        String table = seg[2];
        Object value = values.get("value");
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String[] seg = uri.getPath().split("/");
        String key = seg[1];
        String table = seg[2];

        return 0;
    }

    /**
     * Runs insert's path and value reads, then reports zero rows changed.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        insert(uri, values);
        return 0;
    }
}
