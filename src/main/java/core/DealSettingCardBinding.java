package core;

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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout deal_setting_card.xml.
 */
public final class DealSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView disableDeal;

    @NonNull
    public final SwitchTextView refundDealInterval;

    @NonNull
    public final TextView refundDealIntervalDesc;

    @NonNull
    public final LinearLayout directBreakDealPrice;

    @NonNull
    public final TextView directBreakDealPriceDesc;

    public DealSettingCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView disableDeal, @NonNull SwitchTextView refundDealInterval,
            @NonNull TextView refundDealIntervalDesc, @NonNull LinearLayout directBreakDealPrice,
            @NonNull TextView directBreakDealPriceDesc) {
        this.rootView = rootView;
        this.disableDeal = disableDeal;
        this.refundDealInterval = refundDealInterval;
        this.refundDealIntervalDesc = refundDealIntervalDesc;
        this.directBreakDealPrice = directBreakDealPrice;
        this.directBreakDealPriceDesc = directBreakDealPriceDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DealSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DealSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.deal_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DealSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.disable_deal;
            SwitchTextView disableDeal = ViewBindings.findChildViewById(rootView, id);
            if (disableDeal == null) {
                break missingId;
            }

            id = R.id.refund_deal_interval;
            SwitchTextView refundDealInterval = ViewBindings.findChildViewById(rootView, id);
            if (refundDealInterval == null) {
                break missingId;
            }

            id = R.id.refund_deal_interval_desc;
            TextView refundDealIntervalDesc = ViewBindings.findChildViewById(rootView, id);
            if (refundDealIntervalDesc == null) {
                break missingId;
            }

            id = R.id.direct_break_deal_price;
            LinearLayout directBreakDealPrice = ViewBindings.findChildViewById(rootView, id);
            if (directBreakDealPrice == null) {
                break missingId;
            }

            id = R.id.direct_break_deal_price_desc;
            TextView directBreakDealPriceDesc = ViewBindings.findChildViewById(rootView, id);
            if (directBreakDealPriceDesc == null) {
                break missingId;
            }

            return new DealSettingCardBinding((LinearLayout) rootView, disableDeal,
                    refundDealInterval, refundDealIntervalDesc, directBreakDealPrice,
                    directBreakDealPriceDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
