/*
 * RecyclerView adapter that shows one coupon row per entry of a list of quadruples, each pairing a
 * coupon code record, its coupon, a Boolean choosing the title wording and an Integer subtracted
 * from the code's getMaxExchangeCountForOne value. setCoupons replaces the list and redraws; each
 * bind hands the shared bundle, selection, number format, flags and listener to the row holder,
 * which may swap in a wrapping callback when no exchanges remain before delegating to the
 * inherited bindSimple.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.db.CouponCodeSaver;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.StringUtil;

import java.text.NumberFormat;
import java.util.List;

public class CouponAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Quadruple<CouponCodeSaver, CouponSaver, Boolean, Integer>> coupons;
    public PaymentBundel bundle;
    public CouponSaver selectedCoupon;
    public ResultCallback3<CouponSaver> listener;
    public boolean isEditable;
    /**
     * Both start false and are read on every bind; the class has no setter for them, so callers
     * assign the public fields.
     */
    public boolean isSelectable = false;
    public boolean isHighlighted = false;
    /**
     * Default-locale formatter capped at two fraction digits by the constructor, e.g. 1.256 is
     * rendered as 1.26 in an English locale.
     */
    public NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public CouponAdapter2(Context context, PaymentBundel bundle, boolean isEditable, ResultCallback3<CouponSaver> listener) {
        this.context = context;
        this.bundle = bundle;
        this.isEditable = isEditable;
        this.listener = listener;
        numberFormat.setMaximumFractionDigits(2);
    }

    public void setCoupons(List<Quadruple<CouponCodeSaver, CouponSaver, Boolean, Integer>> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old selection until they
     * are bound again.
     */
    public void setSelectedCoupon(CouponSaver selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields zero rows instead of a NullPointerException.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CouponViewHolder instances; no
        // long-click listener is passed.
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        Quadruple<CouponCodeSaver, CouponSaver, Boolean, Integer> quadruple = coupons.get(position);
        couponViewHolder.bindCoupon(bundle, quadruple, selectedCoupon, numberFormat, isEditable, isSelectable, isHighlighted, listener, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_coupon_select_to_create, parent, false);
        CouponViewHolder couponViewHolder = new CouponViewHolder(itemView);
        return couponViewHolder;
    }

    public static class CouponViewHolder extends CouponAdapter.CouponHolder {

        public DividerCard titleView;
        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (DividerCard) itemView.findViewById(cn.leancloud.R.id.title);
        }

        public void bindCoupon(PaymentBundel bundle, Quadruple<CouponCodeSaver, CouponSaver, Boolean, Integer> quadruple, CouponSaver selectedCoupon, NumberFormat numberFormat, boolean isEditable, boolean isSelectable, boolean isHighlighted, ResultCallback3<CouponSaver> callback, ResultCallback3<CouponSaver> longClickListener) {
            // Remaining exchanges, e.g. a limit of 3 with fourth 1 leaves 2, while fourth 3 leaves
            // 0 and triggers the wrapping callback below.
            long canExchangeCount = quadruple.first.getMaxExchangeCountForOne() - quadruple.fourth;
            ResultCallback3<CouponSaver> targetCallback = callback;
            if(canExchangeCount <= 0){
                // The wrapper reacts only when the reported coupon is this row's coupon by
                // reference: it shows the exceeded-limit toast and reports null to the original
                // callback, while results for any other coupon are dropped.
                targetCallback = new ResultCallback3<CouponSaver>() {
                    @Override
                    public void onResult(CouponSaver couponSaver) {
                        if(couponSaver == quadruple.second) {
                            ToastUtil.showToast(R.string.create_coupon_adapter_exceeded_limit);
                            if (callback != null)
                                callback.onResult(null);
                        }
                    }
                };
            }
            super.bindSimple(bundle, quadruple.second, selectedCoupon, numberFormat, isEditable, isSelectable, isHighlighted, targetCallback, longClickListener, null, false);
            // Both branches build the same sentence from different templates: the remaining count
            // is highlighted in the accent color and bold, followed by the code's last time as a
            // date plus zone suffix and the deadline text.
            if (quadruple.third) {
                titleView.setText(StringUtil.buildNumberSpans(String.format(GetAwayApplication.getInstance().getString(R.string.create_coupon_adapter_benefits_coupon), canExchangeCount), itemView.getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD).append("，" + TimeUtil.formatDate(quadruple.first.getLastTime()) + " " + TimeUtil.formatInZone(quadruple.first.getLastTime()) + GetAwayApplication.getInstance().getString(R.string.create_coupon_adapter_deadline)));
            } else {
                titleView.setText(StringUtil.buildNumberSpans(String.format(GetAwayApplication.getInstance().getString(R.string.create_coupon_adapter_activity_coupon), canExchangeCount), itemView.getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD).append("，" + TimeUtil.formatDate(quadruple.first.getLastTime()) + " " + TimeUtil.formatInZone(quadruple.first.getLastTime()) + GetAwayApplication.getInstance().getString(R.string.create_coupon_adapter_deadline)));

            }
        }
    }
}
