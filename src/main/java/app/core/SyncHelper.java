package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.usage.UsageHistorySettingCard;

/**
 * Runs the usage history sync with the storage backup (restore the backed-up usage databases, back the
 * current ones up, or both) while a progress dialog tells its steps.
 */
public final class SyncHelper {

    private SyncHelper() {
    }

    public static void sync(BaseActivity activity, boolean restoreEnabled, boolean backupEnabled) {
        LoadingDialog dialog = new LoadingDialog(activity);
        UsageHistorySettingCard.startSync(activity, restoreEnabled, backupEnabled, new UsageHistorySettingCard.UsageSyncCallback() {
            @Override
            public void onStart() {
                if (!activity.isFinishing()) dialog.show("");
            }

            // The steps after the first one report from the background thread that copies the files.
            @Override
            public void onStep(int totalSteps, int currentStep, String stepDescription) {
                activity.runOnUiThread(() -> {
                    if (!activity.isFinishing()) dialog.show(currentStep + "/" + totalSteps + " " + stepDescription);
                });
            }

            @Override
            public void onFinish() {
                activity.runOnUiThread(dialog::dismiss);
            }

            @Override
            public void onError(Throwable e) {
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    ToastUtil.showError(e);
                });
            }
        });
    }
}
