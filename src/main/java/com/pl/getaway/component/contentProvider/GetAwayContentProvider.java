/*
 * Exposes app state to other callers, choosing an action from URI path segments instead of from
 * uriMatcher. getType works as a read and command channel that returns strings, insert and delete
 * write to and remove keys from PointStore, and call forwards two parent-sync methods to
 * ParentSyncManager. Paths are split on "/", so segment 1 is the mode and segment 2 the key, and a
 * path with too few segments throws ArrayIndexOutOfBoundsException.
 */
package com.pl.getaway.component.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.Nullable;

import com.pl.getaway.network.bean.MonthlyDuration;

import app.core.PointsSaver;
import app.core.ParentSyncManager;
import app.core.PointStore;
import app.core.MembershipManager;
import app.core.PointsManager;
import app.core.PreferenceUtil;

public class GetAwayContentProvider extends ContentProvider {
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Method names other than these two go to the base ContentProvider.call, which returns
        // null.
        if ("parent.control.sync".equals(method) || "parent.control.sync.status".equals(method)) {
            // A request from a uid other than this process's own gets a SecurityException before
            // ParentSyncManager is reached.
            if (Binder.getCallingUid() != Process.myUid()) {
                throw new SecurityException("caller_not_allowed");
            }
            return ParentSyncManager.handleSyncCall(method, arg, extras);
        }
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] split = uri.getPath().split("/");
        String mode = split[1];
        String key = split[2];
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // A leading "/" makes element 0 empty: "/current_member_type/value_privilege_duration/X"
        // gives ["", "current_member_type", "value_privilege_duration", "X"].
        String[] split = uri.getPath().split("/");
        String mode = split[1];
        if (mode.equals("current_member_type")) {
            String key = split[2];
            if (key.equals("value_current_member_type")) {
                return MembershipManager.getInstance().getMembershipType();
            } else if (key.equals("value_current_member_duration") || key.equals("value_vip_current_member_duration")) {
                MonthlyDuration duration;
                if (key.equals("value_current_member_duration")) {
                    duration = MembershipManager.getInstance().getCurrentDurationWithLog();
                } else {
                    duration = MembershipManager.getInstance().getVipDurationOrCached();
                }
                // A missing duration is sent back as the literal text "null", not as a null
                // return.
                if (duration == null) {
                    return "null";
                }
                // Twelve fields are joined by commas in this fixed order, so a reader must split
                // on commas in the same order.
                return duration.type + "," + duration.start + "," + duration.end + "," + duration.isPresentMember + "," + duration.isGp + "," + duration.s + "," + duration.m + "," + duration.d + "," + duration.t + "," + duration.e + "," + duration.st + "," + duration.log;
            } else if (key.equals("value_privilege_duration")) {
                String value = split[3];
                MonthlyDuration duration = MembershipManager.getInstance().getPrivilegeDuration(value);
                if (duration == null) {
                    return "null";
                }
                return duration.type + "," + duration.start + "," + duration.end + "," + duration.isPresentMember + "," + duration.isGp + "," + duration.s + "," + duration.m + "," + duration.d + "," + duration.t + "," + duration.e + "," + duration.st + "," + duration.log;
            } else if (key.equals("value_current_member_refresh")) {
                String value = split[3];
                // The first flag is Boolean.parseBoolean of segment 3, so any text other than
                // "true" in any case gives false; the wait flag needs a fifth segment equal to
                // "wait": ".../value_current_member_refresh/true/wait" gives (true, true).
                MembershipManager.getInstance().refreshMembersForRead(Boolean.parseBoolean(value), split.length > 4 && "wait".equals(split[4]));
            } else if (key.equals("value_any_member_now")) {
                return MembershipManager.getInstance().isMember() + "";
            } else if (key.equals("value_about_to_expire_member")) {
                return MembershipManager.getInstance().getDebugState();
            } else if (key.equals("value_can_use_privilege")) {
                String value = split[3];
                return MembershipManager.getInstance().hasPrivilege(value) + "";
            } else if (key.equals("value_save_point_to_cloud")) {
                // Pushes the current point values to PointsSaver; the sign-in reward falls back to
                // 5 and the last sign-in time to 0 when they are unset. The caller gets "".
                PointsSaver.savePoints(PointsManager.getPoints());
                PointsSaver.saveLockedPoints(PointsManager.getLockedPoints());
                PointsSaver.saveSkipCost(PointsManager.refreshSkipPointCost());
                PointsSaver.saveMaxUnlockedPoints(PointsManager.getMaxUnlockedPoints());
                PointsSaver.saveSigninReward(PreferenceUtil.getInt("main_tag_signin_reward", 5),
                        PreferenceUtil.getLong("last_signin_millis", 0L));
            } else if (key.equals("value_could_click_more_ad")) {
                MembershipManager.getInstance().isNotMonthCapped();
            } else if (key.equals("value_current_active_deal")) {
                // Returns the text "true" or "null", never "false".
                if (MembershipManager.getInstance().isDisabled()) {
                    return "true";
                }
                return "null";
            }
            // Action keys and unknown keys under this mode all end here and return an empty
            // string.
            return "";
        }

        // "clean" needs only two segments, so it is handled before segment 2 is read.
        if (mode.equals("clean")) {
            PointStore.clearAll();
            return "";
        }
        String key = split[2];
        if (mode.equals("contain")) {
            // Gives "true" or "false" as text.
            return "" + PointStore.hasValue(key);
        }
        // Every other mode string is passed as given to PointStore.getText, and concatenation
        // turns a null result into "null".
        Object value = PointStore.getText(key, mode);
        return "" + value;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] split = uri.getPath().split("/");
        String mode = split[1];
        String key = split[2];
        // Only the "value" column is read; when it is absent or null, nothing is written.
        Object value = values.get("value");
        if (value != null) {
            PointStore.putPoint(key, value);
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] split = uri.getPath().split("/");
        String mode = split[1];
        String key = split[2];
        // The key is removed only if present, and the reported row count is always 0.
        if (PointStore.hasValue(key)) {
            PointStore.removePref(key);
        }

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // insert always returns null, so update reports 0 rows even when a value was stored.
        return insert(uri, values) != null ? 1 : 0;
    }
}
