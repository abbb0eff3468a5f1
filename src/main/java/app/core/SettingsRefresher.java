package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pl.getaway.component.Activity.user.RestoreDataActivity;
import com.pl.getaway.component.GetAwayService;

/**
 * After the settings were replaced (restored, taken from a shared setting): makes the app and the
 * monitor service use them; and opens the data restore screen (for the user's choice after login, or
 * to upload for a user who logged in again).
 */
public final class SettingsRefresher {

    private SettingsRefresher() {
    }

    /** The settings were replaced: membership, settings screens and the service take them up. */
    public static void refresh(Context context) {
        VipManager.getInstance().refreshMemberInfoOnce(true);
        SettingBroadcaster.broadcast();
        GetAwayService.refreshService(true);
    }

    /** Opens the restore screen to upload this device's data for the user who logged in again. */
    public static void refresh(Activity activity, String reloginUploadUserId) {
        Intent intent = new Intent(activity, RestoreDataActivity.class);
        intent.putExtra("relogin_upload_user_id", reloginUploadUserId);
        intent.putExtra("startSaveFromLocalToCloud", true);
        activity.startActivity(intent);
    }

    /**
     * Opens the restore screen: startSaveToCloud uploads the local data at once, showSyncUsageAfter
     * offers the usage history sync when done.
     */
    public static void refresh(Context context, boolean startSaveToCloud, boolean showSyncUsageAfter) {
        Activity activity = DensityUtil.findActivity(context);
        if (activity != null) {
            RestoreDialog.show(activity, startSaveToCloud, showSyncUsageAfter);
        }
    }
}
