/*
 * Asks GnssStatus for one satellite's carrier frequency in hertz.
 */
package app.core;

import android.location.GnssStatus;

public final class GnssUtils {
  public static float getCarrierFrequency(GnssStatus status, int svIndex) {
    return status.getCarrierFrequencyHz(svIndex);
  }
}
