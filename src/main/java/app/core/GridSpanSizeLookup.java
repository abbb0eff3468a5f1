package app.core;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the statistics grid: the first smallCount cards take one column each, every later
 * card takes the whole row. update sets smallCount once the summary cards are known.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int spanCount;
    public int smallCount;

    public GridSpanSizeLookup(int spanCount) {
        this.spanCount = spanCount;
    }

    public void update(int smallCount) {
        this.smallCount = smallCount;
        invalidateSpanIndexCache();
    }

    @Override
    public int getSpanSize(int position) {
        return position < smallCount ? 1 : spanCount;
    }
}
