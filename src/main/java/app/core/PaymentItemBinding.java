package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * Binds a payment row inflated from item_product_payment_history.xml.
 */
public final class PaymentItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView typeIcon;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView tradeNoText;

    @NonNull
    public final TextView timeText;

    public PaymentItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView typeIcon,
            @NonNull TextView typeText, @NonNull TextView amountText, @NonNull TextView tradeNoText,
            @NonNull TextView timeText) {
        this.rootView = rootView;
        this.typeIcon = typeIcon;
        this.typeText = typeText;
        this.amountText = amountText;
        this.tradeNoText = tradeNoText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.type_icon;
            ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
            if (typeIcon == null) {
                break missingId;
            }

            id = R.id.type_text;
            TextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = R.id.amount_text;
            TextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = R.id.trade_no_text;
            TextView tradeNoText = ViewBindings.findChildViewById(rootView, id);
            if (tradeNoText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            return new PaymentItemBinding((LinearLayout) rootView, typeIcon, typeText, amountText,
                    tradeNoText, timeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
