/*
 * Shows WePayPaymentSaver records in a RecyclerView, one row per payment with amount, type name,
 * formatted end time and trade number. setPayments swaps in a copy sorted newest end time first
 * and rebinds every row. On each bind, the two catalogs given through setBundles resolve the
 * payment type, trying the regular catalog before the plus one. When FeatureFlags.enableTestHooks
 * is on, each row also shows a refund button whose taps go to the listener from setClickListener;
 * its label and dimming depend on refund status and on whether the paid period is still running.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentBundel.BundelBean.PaymentType;
import com.pl.getaway.network.bean.PaymentPlusBundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {
    /**
     * Starts as an immutable empty list so getItemCount returns 0 before setPayments is called.
     */
    public List<WePayPaymentSaver> payments = Collections.emptyList();
    public Context context;
    public ResultCallback3<WePayPaymentSaver> clickListener; // click callback
    public PaymentBundel paymentBundle; // payment catalog
    public PaymentPlusBundle paymentPlusBundle; // plus payment catalog

    public PaymentHistoryAdapter(Context context, PaymentBundel paymentBundle, PaymentPlusBundle paymentPlusBundle) {
        this.context = context;
        setBundles(paymentBundle, paymentPlusBundle);
    }

    public void setBundles(PaymentBundel paymentBundle, PaymentPlusBundle paymentPlusBundle) { // update bundles
        this.paymentBundle = paymentBundle;
        this.paymentPlusBundle = paymentPlusBundle;
    }

    /**
     * Splits a yyyyMMddHHmmss string into "yyyy-MM-dd HH:mm:ss"; for example "12345678901234"
     * becomes "1234-56-78 90:12:34". Null, empty or shorter-than-14 input is returned unchanged,
     * and any characters past the fourteenth stay on the seconds part.
     */
    public static String formatPaymentTime(String rawTime) {
        if (TextUtils.isEmpty(rawTime) || rawTime.length() < 14) {
            return rawTime;
        }
        return rawTime.substring(0, 4)
                + "-" + rawTime.substring(4, 6)
                + "-" + rawTime.substring(6, 8)
                + " " + rawTime.substring(8, 10)
                + ":" + rawTime.substring(10, 12)
                + ":" + rawTime.substring(12);
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // create holder
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_history, parent, false);
        return new PaymentViewHolder(view);
    }

    // clicked handling
    private void onRefundClick(WePayPaymentSaver payment, View v) {
        // Taps do nothing until setClickListener supplies a listener.
        if (clickListener != null) {
            clickListener.onResult(payment);
        }
    }

    // sort by endTime, desc
    public static int compareByEndTime(WePayPaymentSaver o1, WePayPaymentSaver o2) {
        // Compares o2 against o1, so later end times sort first; a null end time becomes an empty
        // string and sorts last. Plain string order matches time order only for digit strings of
        // equal length in the same format.
        String o2t = o2.getTime_end();
        String o1t = o1.getTime_end();
        if (o2t == null)
            o2t = "";
        if (o1t == null)
            o1t = "";
        return o2t.compareTo(o1t);
    }

    public void setPayments(List<WePayPaymentSaver> payments) {
        // Sorting a copy leaves the caller's list untouched, and notifyDataSetChanged then rebinds
        // all rows.
        this.payments = sortedCopy(payments);
        notifyDataSetChanged();
    }

    public static List<WePayPaymentSaver> sortedCopy(List<WePayPaymentSaver> payments) {
        ArrayList<WePayPaymentSaver> sortedPayments = new ArrayList<>(payments);
        Collections.sort(sortedPayments, PaymentHistoryAdapter::compareByEndTime);
        return sortedPayments;
    }

    public final PaymentType getPaymentType(String bodyType) {
        // The result is null only when the plus lookup also returns null; onBindViewHolder handles
        // that case.
        PaymentType paymentType = VipManager.findPaymentType(bodyType, paymentBundle);
        // if PaymentType still missing, find it from plus
        return paymentType == null ? VipManager.findPlusPaymentType(bodyType, paymentPlusBundle) : paymentType;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) { // bind data per row
        final WePayPaymentSaver payment = payments.get(position);
        // amount
        holder.moneyText.setText(payment.getTotal_fee() / 100d + context.getString(R.string.unit_of_yuan));

        // type
        PaymentType localPaymentType = getPaymentType(payment.getBody_type());

        // The payment's own body text wins when it is not empty; the catalog body is used only
        // when the payment body is empty and a type was found.
        holder.typeText.setText(localPaymentType == null || !TextUtils.isEmpty(payment.getBody()) ? payment.getBody() : localPaymentType.body);

        // refundable?
        boolean isRefundable = false;
        // refundable while the paid period has not expired yet
        if (localPaymentType != null && localPaymentType.timeCount >= 1 && !TextUtils.isEmpty(payment.getTime_end()) && !TextUtils.isEmpty(payment.getOut_trade_no())) {
            // A row can be refundable only with a resolved type whose timeCount is at least 1, an
            // end time and a trade number; the due date is the end time plus timeCount days if the
            // type name contains "dayly", otherwise plus timeCount months.
            long expiredTime = -1;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                Date date = sdf.parse(payment.getTime_end());

                Calendar dueDate = Calendar.getInstance();
                dueDate.setTime(date);
                // For example, a monthly type with timeCount 3 whose end time is 10:00 on day 5
                // expires at 10:00 on day 5 three months later, and the row is refundable while
                // the current time is before that.
                dueDate.add(localPaymentType.type.contains("dayly") ? Calendar.DAY_OF_MONTH : Calendar.MONTH, localPaymentType.timeCount);
                expiredTime = dueDate.getTimeInMillis();
                isRefundable = System.currentTimeMillis() < expiredTime;
            } catch (Exception e) {
                // A parse or calendar failure leaves isRefundable false, so the row just shows as
                // not refundable.
                e.printStackTrace();

            }
        }
        if (FeatureFlags.enableTestHooks) {
            // refund button
            holder.refundButton.setVisibility(View.VISIBLE);
            // A nonzero refunding status shows the dimmed refunded label; a zero status shows the
            // refund label, dimmed only when the period has passed. The button stays enabled
            // either way, so taps reach onRefundClick regardless of status.
            if (payment.getRefundingStatus() != 0) {
                holder.refundButton.setText(R.string.refunded);
                holder.refundButton.setAlpha(.5f);
            } else {
                holder.refundButton.setText(R.string.refund);
                holder.refundButton.setAlpha(isRefundable ? 1f : .5f);
            }
            holder.refundButton.setEnabled(true);
            holder.refundButton.setOnClickListener((v -> onRefundClick(payment, v)));
        } else {
            // GONE rather than INVISIBLE, so the row reserves no space for the button, and a
            // recycled holder that showed it is reset.
            holder.refundButton.setVisibility(View.GONE);
        }

        // time
        holder.timeText.setText(formatPaymentTime(payment.getTime_end()));
        holder.tradeNoText.setText(context.getString(R.string.payment_trade_no) + payment.getOut_trade_no());
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public void setClickListener(ResultCallback3<WePayPaymentSaver> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the row's five child views once per holder so each bind can reuse them without
     * repeating findViewById.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView moneyText;
        public TextView timeText;
        public TextView typeText;
        public TextView tradeNoText;
        public TextView refundButton;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.payment_money);
            timeText = itemView.findViewById(R.id.payment_time);
            typeText = itemView.findViewById(R.id.payment_type);
            tradeNoText = itemView.findViewById(R.id.payment_trade_no);
            refundButton = itemView.findViewById(R.id.refund_button);
        }
    }
}
