package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sample values for showing a chart in the layout editor: one series of seven columns.
 */
public class ChartPreviewModel {
    public List<List<ChartEntry>> entryModel() {
        List<ChartEntry> entries = new ArrayList<>();
        float[] values = {3f, 5f, 2f, 6f, 4f, 7f, 5f};
        for (int i = 0; i < values.length; i++) {
            entries.add(new ChartPoint(i, values[i]));
        }
        return Collections.singletonList(entries);
    }
}
