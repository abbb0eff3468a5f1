package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that want to hear about the guides of a screen (GetAwayActivity) and tells
 * them when a guide changes, either shown on the user's request or on its own.
 */
public class GuideManager {
    public final List<GuideListener> listeners = new CopyOnWriteArrayList<>();

    public void addGuideListener(GuideListener listener) {
        listeners.add(listener);
    }

    public void removeGuideListener(GuideListener listener) {
        listeners.remove(listener);
    }

    public void notifyGuideChanged(boolean autoShown) {
        for (GuideListener listener : listeners) {
            listener.onGuideChanged(autoShown);
        }
    }
}
