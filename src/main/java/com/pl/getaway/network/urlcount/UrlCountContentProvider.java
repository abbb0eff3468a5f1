/*
 * A content provider that only records tracking calls. Insert and update read the call type from
 * the URI path and pass fields from the ContentValues to static UrlCounter tracking methods. Query
 * returns null, delete reports zero rows, and getType returns an empty string.
 */
package com.pl.getaway.network.urlcount;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.core.UrlCounter;

import java.util.HashMap;

public class UrlCountContentProvider extends ContentProvider {
    public UrlCountContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The path starts with a slash, so for "/TYPE_EVENT" split gives an empty string at index
        // 0 and "TYPE_EVENT" at index 1.
        String path = uri.getPath();
        // The first path segment names the kind of tracking call
        switch (path.split("/")[1]){
            case "TYPE_ON_PAGE_START":{
                UrlCounter.trackPageStart(values.getAsString("EVENT_VALUE"));
                break;
            }
            case "TYPE_ON_PAGE_END":{
                UrlCounter.trackPageEnd(values.getAsString("EVENT_VALUE"));
                break;
            }
            case "TYPE_EVENT_VALUE":{
                UrlCounter.trackEvent(values.getAsString("EVENT_ID"),
                        values.getAsString("EVENT_VALUE"));
                break;
            }
            case "TYPE_EVENT_MAP":{
                // Every value except EVENT_ID becomes an event attribute, read as a string, so
                // callers can send any keys.
                HashMap<String, String> map = new HashMap<>();
                String eventId = values.getAsString("EVENT_ID");
                for(String key : values.keySet()){
                    if("EVENT_ID".equals(key)){
                        continue;
                    }
                    map.put(key, values.getAsString(key));
                }
                UrlCounter.trackEventMap(eventId, map);
                break;
            }
            case "TYPE_EVENT":{
                UrlCounter.onEvent(values.getAsString("EVENT_ID"));
                break;
            }
            case "TYPE_SIGN_IN":{
                UrlCounter.trackSignIn(values.getAsString("EVENT_VALUE"));
                break;
            }
            case "TYPE_SIGN_OUT":{
                // Sign-out reads no values.
                UrlCounter.trackSignOut();
                break;
            }
            // Unknown types are ignored, but the URI is still returned.
            default:{
                // do nothing
            }
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because all tracking goes through static UrlCounter calls.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update goes through insert, so either operation records the event, and it always reports
        // zero rows changed.
        insert(uri, values);
        return 0;
    }
}
