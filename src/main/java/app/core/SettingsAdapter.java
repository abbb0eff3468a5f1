package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Entries of the main screen's side menu (ExpandableItem rows); one is selected at a time and its
 * selection is passed to the listener. An entry's visible flag shows its "new" dot.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    /**
     * Holder of a row's view; a tap selects the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SettingsAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (adapter != null) {
                    adapter.selectItem(getAdapterPosition());
                }
            });
        }
    }

    public final List<ExpandableItem> items;
    public OnItemSelectListener listener;

    public SettingsAdapter(List<ExpandableItem> items) {
        this.items = items;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the entry as the current one and tells the listener; entries that cannot be selected
     * and indexes out of range are ignored.
     */
    public void selectItem(int index) {
        if (index < 0 || index >= items.size() || !items.get(index).isCollapsible()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    public void setShowDot(int index, boolean show) {
        if (index >= 0 && index < items.size() && items.get(index).updateVisible(show)) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = items.get(viewType).createView(parent);
        holder.adapter = this;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
