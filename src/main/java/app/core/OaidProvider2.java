package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's anonymous advertising ids (OAID, VAID) for the activation report, the push
 * installation and the ad networks. This build carries no vendor id SDK: the OAID is the one saved
 * when a source last gave one ("last_oaid"), else empty, and the VAID is empty. Callers that wait
 * for an OAID are told once one is known.
 */
public final class OaidProvider2 {
    private static volatile String oaid = "";
    private static final List<OaidCallback> waiting = new ArrayList<>();

    /** Told the OAID once it is known. */
    public interface OaidCallback {
        void onGetOaid(String oaid);
    }

    private OaidProvider2() {
    }

    /** Reads the saved OAID; callers waiting for one are told if there is one. */
    public static void init(Context context) {
        String saved = PreferenceUtil.getString("last_oaid", "");
        if (!TextUtils.isEmpty(saved)) {
            oaid = saved;
            List<OaidCallback> callbacks;
            synchronized (waiting) {
                callbacks = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (OaidCallback callback : callbacks) {
                callback.onGetOaid(saved);
            }
        }
    }

    /** The OAID, or "" when none is known. */
    public static String getOaid() {
        return oaid;
    }

    /** The VAID; "" (no source in this build). */
    public static String getVaid() {
        return "";
    }

    /** Tells the callback the OAID now if known, else once {@link #init} finds one. */
    public static void requestOaid(OaidCallback callback) {
        String known = oaid;
        if (!TextUtils.isEmpty(known)) {
            callback.onGetOaid(known);
            return;
        }
        synchronized (waiting) {
            waiting.add(callback);
        }
    }
}
