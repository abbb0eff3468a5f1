/*
 * Takes accelerometer readings on demand and keeps a bounded history of them. collectSample
 * registers this listener and checks once a second, for up to ten seconds, whether onSensorChanged
 * has flagged data. It then rounds the three latest values to two decimals and unregisters.
 * recordSample appends each sample to the history, and buildRecordString joins the newest 50 into
 * one delimited string. One instance is created lazily, and a listener count lets overlapping
 * collections share a single registration.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class SensorCollector implements SensorEventListener {

    private static final DecimalFormat dfs = new DecimalFormat((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "",
            new byte[]{}));

    private SensorManager sensorManager = null;

    /**
     * Set to 1 by onSensorChanged and reset to 0 after each collection; collectSample polls it.
     */
    private int dataReady = 0;
    /**
     * Not cleared between collections, so a collection that times out reports the previous event's
     * readings, or zeros if no event has arrived yet.
     */
    private float[] values = new float[3];

    private ArrayList records = new ArrayList();

    public final JSONArray collectSample() {
        // Sampling proceeds only when NetworkState returns non-null type info; otherwise null is
        // returned and no sensor is registered.
        int accessState = -1;
        try {
            Object netTypeInfo = NetworkState.getNetworkTypeInfo();
            if (netTypeInfo != null) {
                accessState = 1;
            }
        } catch (Throwable e) {
        }
        if (accessState != 1) {
            return null;
        }

        registerSensor();
        JSONArray sample;
        try {
            byte step = 0;
            // wait releases this monitor, so the other synchronized methods can run during the
            // wait. Nothing calls notify, so each step simply times out after one second.
            synchronized (this) {
                // wait up to ten seconds for the first sensor event
                while (dataReady == 0 && step < 10) {
                    ++step;
                    wait(1000);
                }
            }
        }
        catch (Exception e) {
            com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{});
        } finally {
            // Built in finally, so a sample is still returned when the wait is interrupted.
            sample = new JSONArray();
            // Rounds HALF_UP to two places, e.g. 1.234f becomes 1.23.
            sample.put(new BigDecimal(values[0]).setScale(2, BigDecimal.ROUND_HALF_UP));
            sample.put(new BigDecimal(values[1]).setScale(2, BigDecimal.ROUND_HALF_UP));
            sample.put(new BigDecimal(values[2]).setScale(2, BigDecimal.ROUND_HALF_UP));
            unregisterSensor();
            // Reset so the next collection waits for a fresh event.
            dataReady = 0;
        }
        return sample;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // accelerometer
        values = event.values;
        dataReady = 1;
    }

    /**
     * Uses the application context. If that context is null, the manager stays null and register
     * and unregister do nothing.
     */
    private SensorCollector(Context context) {
        Context globalCtx = context.getApplicationContext();
        if (globalCtx != null) {
            sensorManager = (SensorManager) SensorCollectorHooker.getSystemService(
                    globalCtx, (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "",
                    new byte[]{}));
        }
    }

    private static volatile SensorCollector instance = null;
    /**
     * Number of outstanding collections. The listener is registered when this goes from 0 to 1 and
     * unregistered when it goes from 1 to 0.
     */
    private int listenerCount;

    private synchronized void unregisterSensor() {
        try {
            // Only the drop to zero unregisters, so overlapping collections keep the listener
            // alive.
            if ((sensorManager != null) && (--listenerCount == 0)) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{});
        }
    }

    private synchronized void registerSensor() {
        try {
            if (this.sensorManager != null) {
                if (listenerCount == 0) {
                    Sensor accelerometer = SensorCollectorHooker.getDefaultSensor(
                            sensorManager, Sensor.TYPE_ACCELEROMETER);
                    // If registration fails, the method returns before the count is raised.
                    if (!this.sensorManager.registerListener(
                            this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)) {
                        return;
                    }
                }
                ++listenerCount;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Double-checked locking on the volatile field, so only the first call's context is used.
     */
    public static SensorCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorCollector.class) {
                if (instance == null) {
                    instance = new SensorCollector(context);
                }
            }
        }
        return instance;
    }

    public final synchronized void recordSample() {
        JSONArray sample = collectSample();
        if (sample == null) {
            return;
        }
        records.add(sample);
        try {
            // Once the history passes 100 entries it is cut to the newest 50; for example, 101
            // entries keep indices 51 to 100.
            int s = records.size();
            if (s > 100) {
                ArrayList<JSONArray> tempRecords = new ArrayList<>(records.subList(s - 50, s));
                records.clear();
                records = tempRecords;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null when there are no records; otherwise returns the joined string, which is empty
     * if every entry fails.
     */
    public final synchronized String buildRecordString() {
        StringBuilder sampleBuilder = new StringBuilder();
        int s = records.size();
        if (s <= 0) {
            return null;
        }
        try {
            List<JSONArray> newSamples = records.subList(
                    (s - 50) <= 0 ? 0 : (s - 50), s);
            if (newSamples.size() > 0) {
                for (JSONArray sample : newSamples) {
                    if (sample == null) {
                        continue;
                    }
                    // A separator follows each value, so one trails after the last value.
                    sampleBuilder.append(sample.get(0).toString()).append((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "",
                            new byte[]{}));
                    sampleBuilder.append(sample.get(1).toString()).append((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "",
                            new byte[]{}));
                    sampleBuilder.append(sample.get(2).toString()).append((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "",
                            new byte[]{}));
                }
            }
            if (sampleBuilder.length() > 0) {
                // Removes the last character, which is the separator added after the final value.
                sampleBuilder.delete(sampleBuilder.length() - 1, sampleBuilder.length());
            }
        } catch (Throwable e) {
        }
        return sampleBuilder.toString();
    }
}
