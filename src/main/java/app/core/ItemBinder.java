/*
 * Contract for binding a card list item to a CardRecyclerAdapter holder, with its view type and
 * backing item.
 */
package app.core;

public interface ItemBinder {
    void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, int position);

    int getItemViewType(int position);

    Object getItem();
}
