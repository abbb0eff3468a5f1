/*
 * RecyclerView adapter that shows points history records, one row per record, through a
 * view-binding holder. setHistory only replaces the list reference and calls no notify method, so
 * callers must tell the adapter to refresh after it. Each row shows a signed, colored reward, the
 * date and time, the reason, and the balance and locked balance, or a fixed message when a balance
 * was not recorded.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;

import java.util.List;

public class PointsHistoryAdapter extends RecyclerView.Adapter<PointsHistoryAdapter.PointsHistoryViewHolder> {
    public Context context;
    public List<PointsHistorySaver> history;

    public PointsHistoryAdapter(Context context) {
        this.context = context;
    }

    static public class PointsHistoryViewHolder extends RecyclerView.ViewHolder {
        public ItemPointsHistoryBinding binding;

        public PointsHistoryViewHolder(@NonNull ItemPointsHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setHistory(List<PointsHistorySaver> history) {
        this.history = history;
    }

    @Override
    public int getItemCount() {
        // The count comes from CollectionUtils.size on the list.
        return CollectionUtils.size(history);
    }

    @Override
    public void onBindViewHolder(@NonNull PointsHistoryViewHolder holder, int position) {
        PointsHistorySaver pointsHistorySaver = history.get(position);
        // positiveType picks the sign and color: a reward of 5 shows "+5" in the accent color for
        // positive types, and "-5" in the import text color for the rest.
        if (PointsHistorySaver.positiveType(pointsHistorySaver.getType())) {
            holder.binding.rewardText.setText("+" + pointsHistorySaver.getReward());
            holder.binding.rewardText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.binding.rewardText.setText("-" + pointsHistorySaver.getReward());
            holder.binding.rewardText.setTextColor(context.getResources().getColor(R.color.text_color_import));
        }
        // Date and clock are formatted separately from the same time and joined with one space.
        holder.binding.timeText.setText(TimeUtil.formatDate(pointsHistorySaver.getTime()) + " " + TimeUtil.formatClock(pointsHistorySaver.getTime()));
        holder.binding.reasonText.setText(pointsHistorySaver.getReason());
        // Integer.MIN_VALUE marks a total that was not recorded; it shows a fixed message instead
        // of a number.
        if (pointsHistorySaver.getTotal() == Integer.MIN_VALUE) {
            holder.binding.balanceText.setText(R.string.point_history_no_balance_recorded);
        }
        else {
            // Example: a total of 120 shows the balance label followed by 120.
            holder.binding.balanceText.setText(holder.binding.balanceText.getContext().getString(R.string.point_history_balance) + pointsHistorySaver.getTotal());
        }
        // The locked balance uses the same Integer.MIN_VALUE marker for a value that was not
        // recorded.
        if (pointsHistorySaver.getTotalLocked() == Integer.MIN_VALUE) {
            holder.binding.lockedBalanceText.setText(R.string.point_history_no_locked_balance_recorded);
        }
        else {
            holder.binding.lockedBalanceText.setText(holder.binding.lockedBalanceText.getContext().getString(R.string.point_history_locked_balance) + pointsHistorySaver.getTotalLocked());
        }
    }

    @NonNull
    @Override
    public PointsHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        ItemPointsHistoryBinding binding = ItemPointsHistoryBinding.inflate(LayoutInflater.from(context), parent, false);
        return new PointsHistoryViewHolder(binding);
    }
}
