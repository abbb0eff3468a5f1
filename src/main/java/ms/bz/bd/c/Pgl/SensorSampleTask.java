/*
 * Task that returns the current sensor sample from the shared DeviceStateMonitor, ignoring its
 * hour, event and context arguments.
 */
package ms.bz.bd.c.Pgl;

final class SensorSampleTask extends Tasks.Task {

    public SensorSampleTask() {
    }

    /** {@inheritDoc} */
    @Override
    public final Object execute(long handleHour, String eventName, Object context) throws Throwable {
        return DeviceStateMonitor.getInstance(SdkEnvironment.getInstance().getContext()).getSensorSample();
    }
}
