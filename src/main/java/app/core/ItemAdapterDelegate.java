package app.core;

/**
 * Supplies view types and binding for an adapter's items.
 */
public interface ItemAdapterDelegate {

    /**
     * Returns the view type of the item at the given position.
     */
    int getItemViewType(int position);

    /**
     * Fills the holder with the item at the given position.
     */
    void bindViewHolder(ViewHolderBase.ViewHolder holder, int position);
}
