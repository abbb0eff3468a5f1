/*
 * Returns GnssStatus's baseband carrier-to-noise density, in dB-Hz, for satellite index sv.
 */
package app.core;

import android.location.GnssStatus;

public final class GnssSignalUtil {
  public static float getBasebandCn0(GnssStatus status, int sv) {
    return status.getBasebandCn0DbHz(sv);
  }
}
