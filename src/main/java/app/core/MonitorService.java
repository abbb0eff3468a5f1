/*
 * Exposes one method that hands callers a GetAwayAidl instance.
 */
package app.core;

import com.pl.getaway.aidl.GetAwayAidl;

public interface MonitorService {
    GetAwayAidl getAidl();
}
