package app.core;

/**
 * Base of a monitor record that runs on its own timer rather than from a job's situation handler
 * (the anti-uninstall monitor). It states the record's settings as levels and its ids and counts
 * under its own names, and answers the generic PunishRecordBase questions from them.
 */
public abstract class MonitorTimer extends PunishRecordBase implements MonitorCallback {

    /** Id of the white list that applies while this record runs, -1 for none. */
    public abstract long getDelay();

    /** Id of the open-condition list that applies while this record runs, -1 for none. */
    public abstract long getPunishScreenOnDefault();

    public abstract void setRatio(int ratio);

    public abstract void setLevel(int level);

    public abstract int getPauseLevel();

    public abstract int getDeleteLevel();

    public abstract int getSkipLevel();

    public abstract int getNoticeLevel();

    public abstract int getLockLevel();

    public abstract int getTriggerLevel();

    public abstract boolean isSameRecord(MonitorCallback callback);

    @Override
    public boolean isSameRecord(JobMonitor other) {
        return isSameRecord(other instanceof MonitorCallback ? (MonitorCallback) other : null);
    }

    @Override
    public long getPunishLong() {
        return getDelay();
    }

    @Override
    public long getLongValue() {
        return getPunishScreenOnDefault();
    }

    @Override
    public void setCount(int count) {
        setRatio(count);
    }

    @Override
    public void setDelay(int minutes) {
        setLevel(minutes);
    }

    @Override
    public int getPauseValue() {
        return getPauseLevel();
    }

    @Override
    public int getSkipValue() {
        return getSkipLevel();
    }

    @Override
    public int getNoticeValue() {
        return getNoticeLevel();
    }

    @Override
    public int getFilterValue() {
        return getDeleteLevel();
    }

    @Override
    public int getWhiteValue() {
        return getLockLevel();
    }

    @Override
    public int getVpnValue() {
        return getTriggerLevel();
    }
}
