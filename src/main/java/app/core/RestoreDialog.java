package app.core;

import android.app.Activity;
import android.content.Intent;

import com.pl.getaway.component.Activity.user.RestoreDataActivity;

/**
 * Brings back the data-restore screen when a restore after login was left unfinished.
 */
public class RestoreDialog {

    /**
     * startSaveToCloud starts uploading the local data at once; showSyncUsageAfter offers the usage
     * history sync once the restore is done.
     */
    public static void show(Activity activity, boolean startSaveToCloud, boolean showSyncUsageAfter) {
        Intent intent = new Intent(activity, RestoreDataActivity.class);
        intent.putExtra("startSaveFromLocalToCloud", startSaveToCloud);
        intent.putExtra("show_sync_usage_after", showSyncUsageAfter);
        activity.startActivity(intent);
    }
}
