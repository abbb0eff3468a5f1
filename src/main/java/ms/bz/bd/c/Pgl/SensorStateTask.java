/*
 * Task that returns the sensor state from the shared DeviceStateMonitor built on the SDK
 * environment's context, ignoring its arguments.
 */
package ms.bz.bd.c.Pgl;

final class SensorStateTask extends Tasks.Task {

    public SensorStateTask() {
    }

    /** {@inheritDoc} */
    @Override
    public final Object execute(long handleHour, String eventName, Object context) throws Throwable {
        return DeviceStateMonitor.getInstance(SdkEnvironment.getInstance().getContext()).getSensorState();
    }
}
