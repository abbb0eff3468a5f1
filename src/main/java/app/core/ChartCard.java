package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

/**
 * Controller of a chart card: its title and subtitle, a play and a refresh button, and the
 * chart's show, update and dismiss steps. While a step runs the buttons are locked; each step
 * gets the action to run when its animation ends. initCard shows the chart the first time.
 */
public abstract class ChartCard {
    public final View card;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView playButton;
    public ImageView refreshButton;
    /** True after an update switched the chart to its second stage. */
    public boolean expanded;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Unlocks the buttons shortly after an animation ended. */
    public final Runnable unlockAction = () -> handler.postDelayed(this::unlock, 500);
    /** Shows the chart again shortly after it was dismissed. */
    public final Runnable showAction = () -> handler.postDelayed(() -> setupChart(unlockAction), 500);

    public ChartCard(View card) {
        this.card = card;
        Context context = card.getContext();
        titleView = findOrCreate(card, R.id.title, new TextView(context));
        subtitleView = findOrCreate(card, R.id.subtitle, new TextView(context));
        playButton = findOrCreate(card, R.id.play, new ImageView(context));
        refreshButton = findOrCreate(card, R.id.refresh, new ImageView(context));
        refreshButton.setOnClickListener(v -> updateChart());
    }

    /** The view with the id in the card, or the given stand-in when the layout has none. */
    private static <T extends View> T findOrCreate(View card, int id, T fallback) {
        T view = card.findViewById(id);
        return view != null ? view : fallback;
    }

    /** Shows the chart for the first time. */
    public void initCard() {
        setupChart(unlockAction);
    }

    /** Fills and animates the chart in; subclasses call through first. */
    public void setupChart(Runnable action) {
        lock();
        expanded = false;
    }

    /** Switches the chart to its other stage; subclasses call through first. */
    public void updateChart() {
        lock();
        expanded = !expanded;
    }

    /** Animates the chart out; subclasses call through first, then run the action when done. */
    public void dismissChart(Runnable action) {
        lock();
    }

    private void lock() {
        playButton.setEnabled(false);
        refreshButton.setEnabled(false);
    }

    private void unlock() {
        playButton.setEnabled(true);
        refreshButton.setEnabled(true);
    }
}
