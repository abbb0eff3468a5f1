package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds the series a chart shows (one list of entries per series), with the executor for work on
 * them and the diff processor that tells how the chart moves to them from what it showed.
 */
public class ChartEntryModelProducer {
    public final Executor dispatcher;
    public final DiffProcessor diffProcessor;
    public volatile List<List<ChartEntry>> series;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ChartEntryModelProducer(List<List> series, Executor dispatcher, DiffProcessor diffProcessor) {
        this.dispatcher = dispatcher;
        this.diffProcessor = diffProcessor;
        this.series = copy((List) series);
    }

    /**
     * The entries of the first series, or none.
     */
    public List<ChartEntry> getFirstSeries() {
        List<List<ChartEntry>> current = series;
        return current.isEmpty() ? Collections.<ChartEntry>emptyList() : current.get(0);
    }

    private static List<List<ChartEntry>> copy(List<List<ChartEntry>> source) {
        List<List<ChartEntry>> result = new ArrayList<>();
        if (source != null) {
            for (List<ChartEntry> list : source) {
                result.add(list == null ? new ArrayList<>() : new ArrayList<>(list));
            }
        }
        return result;
    }
}
