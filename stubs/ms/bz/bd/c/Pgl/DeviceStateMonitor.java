package ms.bz.bd.c.Pgl;

import android.content.Context;

/**
 * Stand-in for the Pangle security component's DeviceStateMonitor (not served by any registry).
 * Like an analytics stand-in it takes the calls and gathers nothing: each state is null (unknown).
 */
final class DeviceStateMonitor {
    private static final DeviceStateMonitor INSTANCE = new DeviceStateMonitor();

    private DeviceStateMonitor() {
    }

    static DeviceStateMonitor getInstance(Context context) {
        return INSTANCE;
    }

    Object getDeviceState() {
        return null;
    }

    Object getSensorState() {
        return null;
    }

    Object getSensorSample() {
        return null;
    }
}
