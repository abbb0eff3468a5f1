package util;

/**
 * Sums of the punish, pomodoro or sleep records in a date range, made by
 * PunishStatisticsSaver.calculateStatisticsData: the records that ended in the range, the
 * interrupted ones, the time in the range, the time the interruptions left over, and the average
 * minutes per record.
 */
public class StatisticsResult {
    public int count;
    public int otherCount;
    public long totalTime;
    public long deductTime;
    public int useCount;
}
