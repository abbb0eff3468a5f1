package app.core;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;

/**
 * One row of a group list (BaseListGroupAdapter): its view type, which picks the row's layout and
 * holder, the binding of that holder, and a key that identifies the row.
 */
public interface GroupItem {
    void bindViewHolder(BaseListGroupAdapter.GroupViewHolder holder, int position);

    int getItemViewType(int position);

    Object getKey();
}
