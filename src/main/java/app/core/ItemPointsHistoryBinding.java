package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout item_points_history.xml.
 */
public final class ItemPointsHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView reasonText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView rewardText;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView lockedBalanceText;

    public ItemPointsHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView reasonText,
            @NonNull TextView timeText, @NonNull TextView rewardText, @NonNull TextView balanceText,
            @NonNull TextView lockedBalanceText) {
        this.rootView = rootView;
        this.reasonText = reasonText;
        this.timeText = timeText;
        this.rewardText = rewardText;
        this.balanceText = balanceText;
        this.lockedBalanceText = lockedBalanceText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPointsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_points_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPointsHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.reason_text;
            TextView reasonText = ViewBindings.findChildViewById(rootView, id);
            if (reasonText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.reward_text;
            TextView rewardText = ViewBindings.findChildViewById(rootView, id);
            if (rewardText == null) {
                break missingId;
            }

            id = R.id.balance_text;
            TextView balanceText = ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }

            id = R.id.locked_balance_text;
            TextView lockedBalanceText = ViewBindings.findChildViewById(rootView, id);
            if (lockedBalanceText == null) {
                break missingId;
            }

            return new ItemPointsHistoryBinding((LinearLayout) rootView, reasonText, timeText,
                    rewardText, balanceText, lockedBalanceText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
