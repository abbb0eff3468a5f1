/*
 * Switch action that copies the aggregate push flag from PreferenceStore into PushSettings.
 */
package app.core;

public class PushSwitchListener extends PreferenceStore.SwitchAction {
    public final PushSettings settings;

    public PushSwitchListener(PushSettings settings, int pageRes, String description) {
        super(pageRes, description);
        this.settings = settings;
    }

    @Override
    public void onSwitchChanged() {
        boolean isAggregatePush = PreferenceStore.getInstance(PushSettings.getContext(settings)).getBoolean(PushConfigKeys.AggregatePushSwitch.getKey(), true);
        // Only a real change is written back and triggers PushAssembler.refresh; a missing
        // preference reads as true.
        if (PushSettings.isAggregatePush(settings) != isAggregatePush) {
            PushSettings.setAggregatePush(settings, isAggregatePush);
            PushAssembler.refresh(PushSettings.getContext(settings));
        }
    }
}
