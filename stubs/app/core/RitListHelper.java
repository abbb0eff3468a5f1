package app.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Pangle ad SDK test tool's helper that readies the list of stored rits (not
 * served by any registry): it drops rows without a rit and repeats of a rit, keeping the order.
 */
public class RitListHelper {
    public static void prepare(List<RitItem> rits) {
        Set<String> seen = new HashSet<>();
        for (Iterator<RitItem> it = rits.iterator(); it.hasNext(); ) {
            RitItem item = it.next();
            if (TextUtils.isEmpty(item.rit) || !seen.add(item.rit)) {
                it.remove();
            }
        }
    }
}
