package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty room of the given height (dp) in the side menu; it cannot be selected.
 */
public class SpacerItem extends ExpandableItem<SettingsAdapter.ViewHolder> {
    public final int heightDp;

    public SpacerItem(int heightDp) {
        this.heightDp = heightDp;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public SettingsAdapter.ViewHolder createView(ViewGroup parent) {
        View view = new View(parent.getContext());
        int height = (int) (heightDp * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new SettingsAdapter.ViewHolder(view);
    }

    @Override
    public void bind(SettingsAdapter.ViewHolder holder) {
    }
}
