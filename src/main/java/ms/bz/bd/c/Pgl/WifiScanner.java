/*
 * Produces a JSON array describing up to ten visible Wi-Fi access points, ordered strongest first.
 * The WifiManager is obtained through WifiScannerHooker, and its scan list is fetched by
 * reflecting a method on the manager's class. Each entry's SSID and BSSID pass through
 * StringEncoder before being stored. A null context or an empty scan list gives an empty array,
 * and any other failure gives "[]".
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanner {

    public static String getWifiScanJson(Context context) {
        JSONArray array = new JSONArray();
        String apsStr = null;
        if (context == null) {
            return array.toString();
        }
        try {
            WifiManager wm = (WifiManager) WifiScannerHooker.getSystemService(context,
                    android.content.Context.WIFI_SERVICE);
            Class<?> cls = wm.getClass();
            // getDeclaredMethod throws when the method is absent, and that exception lands in the
            // outer catch.
            Method method = cls.getDeclaredMethod(new String(StringDecoder.decode("")));
            List<ScanResult> scanAps = null;
            if (method != null) {
                scanAps = (List<ScanResult>) method.invoke(wm);
            }
            if (scanAps == null || scanAps.size() <= 0) {
                return array.toString();
            }
            // Sorts by absolute level, so a -40 dBm access point comes before a -70 dBm one.
            Collections.sort(scanAps, new SignalStrengthComparator());
            for (int i = 0; i < scanAps.size() && i < 10; i++) {
                JSONObject wifiJson = new JSONObject();
                // A JSON failure drops only that access point and leaves the rest of the array
                // intact.
                try {
                    wifiJson.put("ss", StringEncoder.encode(scanAps.get(i).SSID));
                    wifiJson.put("", StringEncoder.encode(scanAps.get(i).BSSID));
                    array.put(wifiJson);
                } catch (JSONException e1) {
                }
            }
            apsStr = array.toString();
        } catch (Throwable e) {
        }

        if (apsStr == null) {
            return "[]";
        }
        return apsStr.trim();
    }

    /**
     * Orders scan results ascending by the absolute value of level, which puts stronger signals
     * first.
     */
    public static final class SignalStrengthComparator implements Comparator<Object> {
        @Override
        public final int compare(Object left, Object right) {
            int leftLevel = Math.abs(((ScanResult) left).level);
            int rightLevel = Math.abs(((ScanResult) right).level);
            if (leftLevel > rightLevel) {
                return 1;
            }
            if (leftLevel == rightLevel) {
                return 0;
            }
            return -1;
        }
    }
}
