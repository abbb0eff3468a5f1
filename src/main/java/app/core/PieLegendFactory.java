/*
 * Builds a legend view for each pie slice position and decides, per parent, whether to keep it.
 */
package app.core;

import android.view.ViewGroup;

import com.razerdp.widget.animatedpieview.BasePieLegendsView;

public interface PieLegendFactory<V extends BasePieLegendsView> {
    V createLegend(int position, PieSliceInfo pieView);

    boolean filterLegend(ViewGroup parent, V view);
}
