/*
 * Feeds a RecyclerView of coupon cards, with an optional summary header or an optional footer row,
 * and binds each card's price, expiry, applicable bundles and action state. The adapter keeps the
 * coupon list, the selected coupon and the callbacks, and onBindViewHolder hands them to
 * CouponHolder.bindCoupon for each card. CreateHolder counts member and non-member coupons for the
 * header, and a click on the BottomHolder row opens CouponActivity. bindCoupon works out which
 * payment types a coupon covers, and the most expensive covered type is preselected when a card
 * click opens the purchase dialog.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.PurchaseDialog;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.SimpleUser;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.pl.getaway.util.StringUtil;

import java.text.NumberFormat;
import java.util.List;

/**
 * Fields are public and shared by every row; apart from setCoupons, changing them does not refresh
 * rows, so the new values show only when rows are bound again.
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public PaymentBundel paymentBundel;
    public PaymentPlusBundle paymentPlusBundle;
    public List<CouponSaver> coupons;
    /**
     * Compared by reference in bindCoupon, so only the same CouponSaver instance held in the list
     * shows as checked.
     */
    public CouponSaver selectedCoupon;
    public boolean selectMode;
    public boolean showActions = false;
    public boolean hasFooter = false;
    public boolean hasHeader = false;
    /**
     * Uses the default locale's grouping and decimal symbols; the constructor caps it at two
     * fraction digits.
     */
    public NumberFormat priceFormat = NumberFormat.getNumberInstance();
    public ResultCallback3<CouponSaver> onItemClick;
    public ResultCallback3<CouponSaver> onGiveClick;
    public Callback2 onCreateClick;

    public CouponAdapter(Context context, PaymentBundel paymentBundel, PaymentPlusBundle paymentPlusBundle, boolean selectMode, boolean showActions, boolean hasFooter, boolean hasHeader, ResultCallback3<CouponSaver> onItemClick, ResultCallback3<CouponSaver> onGiveClick, Callback2 onCreateClick) {
        this.context = context;
        this.paymentBundel = paymentBundel;
        this.paymentPlusBundle = paymentPlusBundle;
        this.selectMode = selectMode;
        this.onItemClick = onItemClick;
        this.onGiveClick = onGiveClick;
        this.onCreateClick = onCreateClick;
        this.showActions = showActions;
        this.hasFooter = hasFooter;
        this.hasHeader = hasHeader;
        priceFormat.setMaximumFractionDigits(2);
    }

    /**
     * Replaces the list reference and redraws every row; a null list yields zero coupon rows.
     */
    public void setCoupons(List<CouponSaver> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Stores the selection without notifying the adapter, so radio buttons change only when rows
     * are next bound.
     */
    public void setSelectedCoupon(CouponSaver selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    @Override
    public int getItemCount() {
        // A header adds one row before the coupons, and when hasHeader is set hasFooter is not
        // counted. Example: three coupons with a header give 4 rows, and three coupons with only a
        // footer also give 4.
        if (hasHeader) {
            return 1 + (coupons == null ? 0 : coupons.size());
        }
        return hasFooter ? 1 + (coupons == null ? 0 : coupons.size()) : coupons == null ? 0 : coupons.size();
    }

    // 0 = coupon item, 1 = footer, 2 = header
    @Override
    public int getItemViewType(int position) {
        // With a header only position 0 gets the header type and the footer type never occurs;
        // otherwise the last position is the footer when hasFooter is set.
        if (hasHeader) {
            return position == 0 ? 2 : 0;
        }
        return hasFooter ? position == getItemCount() - 1 ? 1 : 0 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        if (holder instanceof CouponHolder) {
            // Coupon rows sit one position later when a header takes position 0, so index 1 maps
            // to coupons.get(0).
            int pos = hasHeader ? index - 1 : index;
            // showActions fills bindCoupon's onlyShow slot and hasHeader fills its showSend slot,
            // so a list with a header shows the give or bound state on each card; onBuyConfirm is
            // null and hide is false.
            CouponSaver coupon = coupons.get(pos);
            ((CouponHolder) holder).bindCoupon(paymentBundel, paymentPlusBundle, coupon, selectedCoupon, priceFormat, selectMode, showActions, hasHeader, onItemClick, onGiveClick, null, false);
        } else if (holder instanceof BottomHolder) {
            // Set on every bind; opens the coupon screen and passes hasHeader through.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponActivity.startCouponActivity(DensityUtil.findActivity(context), false, -1L, true, hasHeader);
                }
            });
        } else if (holder instanceof CreateHolder) {
            CreateHolder.bindCreate((CreateHolder) holder, onCreateClick, coupons);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
            return new CouponHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_coupon_bottom, parent, false);
            return new BottomHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_coupon_create, parent, false);
            return new CreateHolder(itemView);
        } else {
            // No other view type comes out of getItemViewType, so any other value fails at once.
            throw new RuntimeException();
        }
    }

    /**
     * Carries no state; its click handling is attached in onBindViewHolder.
     */
    public class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row that summarises how many coupons exist and how they split between member-granted
     * coupons and all others.
     */
    public static class CreateHolder extends RecyclerView.ViewHolder {
        public CouponsBinding binding;

        public CreateHolder(View itemView) {
            super(itemView);
            binding = CouponsBinding.bind(itemView);
        }

        public static void bindCreate(CreateHolder holder, Callback2 onCreateClick, List<CouponSaver> coupons) {
            holder.bind(onCreateClick, coupons);
        }

        /**
         * The listener is replaced on each bind, so the latest onCreateClick is used; with a null
         * callback the click does nothing.
         */
        public final void bind(Callback2 onCreateClick, List<CouponSaver> coupons) {
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCreateClick != null) {
                        onCreateClick.call();
                    }
                }
            });
            int total = CollectionUtils.size(coupons);
            int vipC = 0;
            int otherC = 0;
            // The loop runs only for a non-empty list, and each coupon is counted once, as member
            // or other, so vipC plus otherC equals total. Example: five coupons, two from
            // membership, give 5, 2 and 3.
            if (total > 0) {
                for (CouponSaver coupon : coupons) {
                    if (coupon.getIsFromMember()) {
                        vipC++;
                    } else {
                        otherC++;
                    }
                }
            }
            // Each count is formatted into its string resource and passed through
            // StringUtil.buildNumberSpans with the accent color and a bold typeface.
            binding.totalText.setText(StringUtil.buildNumberSpans(String.format(GetAwayApplication.getInstance().getString(R.string.coupon_adapter_total_created), total), binding.getRoot().getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD));
            binding.memberText.setText(StringUtil.buildNumberSpans(String.format(GetAwayApplication.getInstance().getString(R.string.coupon_adapter_permanent_svip_benefits), vipC), binding.getRoot().getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD));
            binding.activityText.setText(StringUtil.buildNumberSpans(String.format(GetAwayApplication.getInstance().getString(R.string.coupon_adapter_svip_activities), otherC), binding.getRoot().getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT_BOLD));
        }
    }

    /**
     * Card for one coupon; views are looked up once here, and bindCoupon sets the text, visibility
     * and listeners for each coupon, because holders are reused.
     */
    public static class CouponHolder extends RecyclerView.ViewHolder {
        public TextView moneyView;
        public TextView typeView;
        public TextView nameView;
        public TextView lastTimeView;
        public TextView canUseView;
        public TextView giveView;
        public TextView useView;
        public RadioButton selectView;

        public CouponHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.coupon_name);
            moneyView = itemView.findViewById(R.id.coupon_money);
            lastTimeView = itemView.findViewById(R.id.last_time);
            typeView = itemView.findViewById(R.id.coupon_type);
            canUseView = itemView.findViewById(R.id.coupon_can_use_bundle);
            giveView = itemView.findViewById(R.id.give_to_friend);
            useView = itemView.findViewById(R.id.go_to_use);
            selectView = itemView.findViewById(R.id.select);
        }

        /**
         * Binds with no plus bundle, so payment types come from bundle alone.
         */
        public void bindSimple(PaymentBundel bundle, CouponSaver coupon, CouponSaver selectedCoupon, NumberFormat priceFormat, boolean selectMode, boolean onlyShow, boolean showSend, ResultCallback3<CouponSaver> onSelectConfirm, ResultCallback3<CouponSaver> onGiveClick, ResultCallback3<CouponSaver> onBuyConfirm, boolean hide) {
            bindCoupon(bundle, null, coupon, selectedCoupon, priceFormat, selectMode, onlyShow, showSend, onSelectConfirm, onGiveClick, onBuyConfirm, hide);
        }

        public void bindCoupon(PaymentBundel bundle, PaymentPlusBundle plusBundle, CouponSaver coupon, CouponSaver selectedCoupon, NumberFormat priceFormat, boolean selectMode, boolean onlyShow, boolean showSend, ResultCallback3<CouponSaver> onSelectConfirm, ResultCallback3<CouponSaver> onGiveClick, ResultCallback3<CouponSaver> onBuyConfirm, boolean hide) {
            // For "reduce" the discount is in hundredths of the currency unit: 1990 shows as 19.9
            // and 1234 as 12.34 after dividing by 100 and formatting, after a small currency sign.
            // Any other type is shown as a percentage, so 20 reads "-20%".
            if (TextUtils.equals(coupon.getDiscountType(), "reduce")) {
                moneyView.setText(Html.fromHtml(StringUtil.smallText("", "￥", 3) + priceFormat.format(coupon.getDiscount() / 100.)));
                typeView.setText(R.string.coupon_direct_reduction);
            } else {
                moneyView.setText("-" + coupon.getDiscount() + "%");
                typeView.setText(R.string.coupon_discount);
            }

            // Joins the valid-until label, the date of lastTime and, after a space, its time from
            // TimeUtil.formatInZone.
            lastTimeView.setText(GetAwayApplication.getInstance().getString(R.string.coupon_adapter_valid_until) + TimeUtil.formatDate(coupon.getLastTime()) + " " + TimeUtil.formatInZone(coupon.getLastTime()));

            StringBuilder builder = new StringBuilder();
            List<String> priceList = coupon.getPaymentBundleList();
            // Sources in order: the plus bundle's SVIP list, then the plain bundle's list when
            // that is empty. When AppConfig.plusBundleEnabled is false, the plain bundle's list is
            // used in every case.
            List<PaymentBundel.BundelBean> bundles = plusBundle == null ? null : plusBundle.getBundleList("SVIP");
            if (CollectionUtils.isEmpty(bundles) && bundle != null) {
                bundles = bundle.getBundel();
            }
            if (!AppConfig.plusBundleEnabled) {
                bundles = bundle.getBundel();
            }
            // all starts true only when there are bundles, and becomes false at the first payment
            // type the coupon does not cover, so the card claims every bundle only when all listed
            // types are covered. Bundles that are null or have no data leave it unchanged.
            boolean all = !CollectionUtils.isEmpty(bundles);
            // the applicable payment type with the highest fee
            PaymentBundel.BundelBean.PaymentType maxFeeType = null;
            if (!CollectionUtils.isEmpty(bundles)) {
                for (PaymentBundel.BundelBean bundelBean : bundles) {
                    if (bundelBean != null && !CollectionUtils.isEmpty(bundelBean.getData())) {
                        for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                            // Example: the bundles list types A and B and priceList holds only A.
                            // builder gets A's body with the coupon_adapter_advanced text removed
                            // plus a separator, all becomes false, and maxFeeType is A.
                            if (priceList.contains(paymentType.type)) {
                                builder.append(paymentType.getBody().replaceAll(GetAwayApplication.getInstance().getString(R.string.coupon_adapter_advanced), "") + "、");
                                // The strict comparison keeps the first type when fees are equal.
                                if (maxFeeType == null || (paymentType.totalFee > maxFeeType.totalFee)) {
                                    maxFeeType = paymentType;
                                }
                            } else {
                                all = false;
                            }
                        }
                    }
                }
            }
            // Drops the separator after the last body; if nothing matched the builder stays empty,
            // and the hint then shows an empty list unless all is true.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            nameView.setText(coupon.getName());
            canUseView.setText(GetAwayApplication.getInstance().getString(R.string.coupon_can_use_bundle_hint, all ? GetAwayApplication.getInstance().getString(R.string.coupon_can_use_bundle_all_hint) : builder.toString()));
            if (selectMode) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setChecked(selectedCoupon == coupon);
                useView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.GONE);
                useView.setVisibility(View.VISIBLE);
                // Clears any listener left by a previous coupon on this reused holder; only the
                // branches where the button acts set a new one.
                useView.setOnClickListener(null);

                if (showSend) {
                    giveView.setVisibility(View.VISIBLE);
                    // An empty owner means the coupon has not been given away. At or after
                    // lastTime on server time it counts as expired, so a lastTime equal to the
                    // current server time is already expired.
                    if (TextUtils.isEmpty(coupon.getOwnerUser())) {
                        if (TimeSyncHandler.getServerTimeMillis() >= coupon.getLastTime()) {
                            giveView.setText(R.string.coupon_not_bound_and_expired);
                            useView.setText(R.string.coupon_expired);
                            useView.setTextColor(itemView.getResources().getColor(R.color.new_ui_setting_text_light_grey));
                            useView.setBackground(null);
                        } else {
                            giveView.setText(R.string.coupon_not_bound_send_to_friend);
                            useView.setText(R.string.coupon_give);
                            useView.setTextColor(itemView.getResources().getColor(R.color.white));
                            useView.setBackgroundResource(R.drawable.bg_new_ui_big_red_round_btn);
                            useView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (onGiveClick != null) {
                                        onGiveClick.onResult(coupon);
                                    }
                                }
                            });
                        }
                    } else {
                        // The owner is looked up by id; when no user is found, the card shows an
                        // error string in place of a display name.
                        SimpleUser simpleUser = SimpleUser.querySingleUser(coupon.getOwnerUser());
                        String string = simpleUser != null ? simpleUser.getProperDisplayName() : GetAwayApplication.getInstance().getString(R.string.coupon_adapter_user_info_error);
                        giveView.setText(GetAwayApplication.getInstance().getString(R.string.coupon_bound_to_user, string));
                        useView.setText(R.string.coupon_given);
                        useView.setTextColor(itemView.getResources().getColor(R.color.new_ui_setting_text_light_grey));
                        useView.setBackground(null);
                    }
                } else {
                    giveView.setVisibility(View.GONE);
                    // Used status is checked before expiry, so a coupon with a nonzero usedTime or
                    // a consumer shows as used even after lastTime.
                    if (coupon.getUsedTime() != 0 || !TextUtils.isEmpty(coupon.getConsumeUser())) {
                        useView.setText(R.string.coupon_used);
                        useView.setTextColor(itemView.getResources().getColor(R.color.new_ui_setting_text_light_grey));
                        useView.setBackground(null);
                    } else if (TimeSyncHandler.getServerTimeMillis() >= coupon.getLastTime()) {
                        useView.setText(R.string.coupon_expired);
                        useView.setTextColor(itemView.getResources().getColor(R.color.new_ui_setting_text_light_grey));
                        useView.setBackground(null);
                    } else {
                        useView.setText(R.string.coupon_use);
                        useView.setTextColor(itemView.getResources().getColor(R.color.white));
                        useView.setBackgroundResource(R.drawable.bg_new_ui_big_red_round_btn);
                    }
                }
            }
            // hide overrides the visibility chosen above and also blocks the purchase listener
            // below.
            if (hide) {
                useView.setVisibility(View.GONE);
            }

            // In select mode the whole card reports the coupon. Otherwise the purchase dialog
            // opens only when the card is not display-only, not in send mode and not hidden, and
            // then the card and the use button share one listener.
            if (selectMode) {
                itemView.setOnClickListener(v -> clickSelect(onSelectConfirm, coupon, v));
            } else if (!onlyShow && !showSend && !hide) {
                // A separate local is needed because maxFeeType is reassigned in the loop, and a
                // lambda may capture only effectively final variables; it is null when no type
                // matched.
                PaymentBundel.BundelBean.PaymentType purchaseType = maxFeeType;
                View.OnClickListener listener = v -> openPurchase(purchaseType, onBuyConfirm, coupon, v);
                itemView.setOnClickListener(listener);
                useView.setOnClickListener(listener);
            }
        }

        /**
         * Does nothing when no callback is set.
         */
        public static void clickSelect(ResultCallback3<CouponSaver> onSelectConfirm, CouponSaver coupon, View v) {
            if (onSelectConfirm != null) {
                onSelectConfirm.onResult(coupon);
            }
        }

        private void openPurchase(PaymentBundel.BundelBean.PaymentType purchaseType, ResultCallback3<CouponSaver> onBuyConfirm, CouponSaver coupon, View v) {
            // The host activity found from this card must be a BaseActivity for the cast to
            // succeed. The dialog opens with the highest-fee covered type preselected, and only
            // then is the coupon reported to onBuyConfirm.
            new PurchaseDialog.Builder((BaseActivity) DensityUtil.findActivityFromView(itemView)).forPurchaseType(VipDialogHelper.VipEntryType.TYPE_GET_VIP).withSelectedType(purchaseType).build().show();
            if (onBuyConfirm != null) {
                onBuyConfirm.onResult(coupon);
            }
        }
    }
}
