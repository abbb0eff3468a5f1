package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out the values a chart shows while it moves from old entries to new ones: each new
 * entry's y goes from the old y at the same x (0 when there was none) to its own.
 */
public class DiffProcessor {
    public List<ChartEntry> interpolate(List<ChartEntry> from, List<ChartEntry> to, float fraction) {
        List<ChartEntry> result = new ArrayList<>(to.size());
        for (ChartEntry entry : to) {
            float start = 0f;
            if (from != null) {
                for (ChartEntry old : from) {
                    if (old.getX() == entry.getX()) {
                        start = old.getY();
                        break;
                    }
                }
            }
            result.add(new ChartPoint(entry.getX(), start + (entry.getY() - start) * fraction));
        }
        return result;
    }
}
