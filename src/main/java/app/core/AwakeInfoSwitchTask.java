/*
 * Switch action whose execute reads the AwakeInfoUploadWaySwitch value from PreferenceStore,
 * passing 0 as the default, and hands it to AwakeInfoReporter.setUploadWay; the context given at
 * construction serves both lookups.
 */
package app.core;

import android.content.Context;

public final class AwakeInfoSwitchTask extends PreferenceStore.SwitchAction {
    public final Context context;

    public AwakeInfoSwitchTask(int i, String str, Context context2) {
        super(i, str);
        this.context = context2;
    }

    @Override
    public void execute() {
        AwakeInfoReporter.getInstance(this.context).setUploadWay(PreferenceStore.getInstance(this.context).getInt(PushConfigKeys.AwakeInfoUploadWaySwitch.getKey(), 0));
    }
}
