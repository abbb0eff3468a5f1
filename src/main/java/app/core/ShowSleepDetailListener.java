/*
 * On click, forwards the fragment's summary text, its calendar days and the loader's sorted
 * in-range sleep records to the fragment's listener, doing nothing when none is set.
 */
package app.core;

import android.view.View;

public class ShowSleepDetailListener implements View.OnClickListener {
    public final SleepStatsLoader loader;

    public ShowSleepDetailListener(SleepStatsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (loader.fragment.listener != null)
            loader.fragment.listener.onDataChanged(loader.fragment.summaryText.getText().toString(), loader.fragment.calendarDays, loader.sleepInRange);
    }
}
