/*
 * Lists five punishment modes. Their ordinal values follow the declaration order, from none at 0
 * to allTime at 4.
 */
package app.core;

public enum PunishMode {
    none,
    inPunish,
    inMonitor,
    inMonitorAndPunish,
    allTime
}
