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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout deal_single_break_setting.xml.
 */
public final class DealSingleBreakSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView allowBreakDeal;

    @NonNull
    public final SwitchTextView autoReopenRunningServiceMin;

    @NonNull
    public final TextView autoReopenRunningServiceMinDesc;

    @NonNull
    public final SwitchTextView refundDealInterval;

    @NonNull
    public final TextView refundDealIntervalDesc;

    @NonNull
    public final LinearLayout priceLayout;

    @NonNull
    public final TextView priceDescView;

    public DealSingleBreakSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView allowBreakDeal,
            @NonNull SwitchTextView autoReopenRunningServiceMin,
            @NonNull TextView autoReopenRunningServiceMinDesc,
            @NonNull SwitchTextView refundDealInterval, @NonNull TextView refundDealIntervalDesc,
            @NonNull LinearLayout priceLayout, @NonNull TextView priceDescView) {
        this.rootView = rootView;
        this.allowBreakDeal = allowBreakDeal;
        this.autoReopenRunningServiceMin = autoReopenRunningServiceMin;
        this.autoReopenRunningServiceMinDesc = autoReopenRunningServiceMinDesc;
        this.refundDealInterval = refundDealInterval;
        this.refundDealIntervalDesc = refundDealIntervalDesc;
        this.priceLayout = priceLayout;
        this.priceDescView = priceDescView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DealSingleBreakSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DealSingleBreakSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.deal_single_break_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DealSingleBreakSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.allow_break_deal;
            SwitchTextView allowBreakDeal = ViewBindings.findChildViewById(rootView, id);
            if (allowBreakDeal == null) {
                break missingId;
            }

            id = R.id.auto_reopen_running_service_min;
            SwitchTextView autoReopenRunningServiceMin =
                    ViewBindings.findChildViewById(rootView, id);
            if (autoReopenRunningServiceMin == null) {
                break missingId;
            }

            id = R.id.auto_reopen_running_service_min_desc;
            TextView autoReopenRunningServiceMinDesc = ViewBindings.findChildViewById(rootView, id);
            if (autoReopenRunningServiceMinDesc == null) {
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

            id = R.id.price_layout;
            LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
            if (priceLayout == null) {
                break missingId;
            }

            id = R.id.price_desc_view;
            TextView priceDescView = ViewBindings.findChildViewById(rootView, id);
            if (priceDescView == null) {
                break missingId;
            }

            return new DealSingleBreakSettingBinding((LinearLayout) rootView, allowBreakDeal,
                    autoReopenRunningServiceMin, autoReopenRunningServiceMinDesc,
                    refundDealInterval, refundDealIntervalDesc, priceLayout, priceDescView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
