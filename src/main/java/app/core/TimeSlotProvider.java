package app.core;

/**
 * The day plan entered on the schedule page: wake-up time, the morning and afternoon work spans,
 * the noon rest and the bedtime, each as "HH:mm". The advice page reads them under its own names.
 */
public interface TimeSlotProvider {
    String getWakeTime();

    String getMorningStart();

    String getMorningEnd();

    String getNoonStart();

    String getNoonEnd();

    String getAfternoonStart();

    String getAfternoonEnd();

    String getSleepStart();

    default String getWakeUpTime() {
        return getWakeTime();
    }

    default String getWorkMorningStartTime() {
        return getMorningStart();
    }

    default String getWorkMorningEndTime() {
        return getMorningEnd();
    }

    default String getSleepNoonStartTime() {
        return getNoonStart();
    }

    default String getSleepNoonEndTime() {
        return getNoonEnd();
    }

    default String getWorkAfternoonStartTime() {
        return getAfternoonStart();
    }

    default String getWorkAfternoonEndTime() {
        return getAfternoonEnd();
    }

    default String getSleepTime() {
        return getSleepStart();
    }
}
