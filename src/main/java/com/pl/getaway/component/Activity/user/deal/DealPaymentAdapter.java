/*
 * Shows a RecyclerView list that mixes section headers, a tappable text row and deposit payment
 * records; each ListItem's type picks the row kind. setItems swaps in the list and rebinds every
 * row. onCreateViewHolder builds a holder for each type, and onBindViewHolder fills it. For
 * payment rows, binding works out a status line, a date range and an action button. The button's
 * label and enabled state come from the break, complete and refund fields. An enabled button
 * passes the payment to the refund callback given to the constructor. Tapping a "make_deal" row
 * opens a two-option popup, either for the deal settings or for the deduction record.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.BreakDealHistorySaver;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.util.DialogUtil;

import app.core.Callback2;
import app.core.DensityUtil;
import app.core.DividerLayoutBinding;
import app.core.ResultCallback3;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DealPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ResultCallback3<DealPaymentSaver> refundCallback;
    /**
     * Null until setItems is called, and getItemCount reports 0 meanwhile. The caller's list is
     * kept by reference, so later edits to it appear only after a notify call.
     */
    private List<ListItem> items;

    /**
     * One list entry. type doubles as the RecyclerView view type: 0 uses text as a header title, 1
     * uses payment, and 2 uses text as a tappable line.
     */
    public static class ListItem{
        String text;
        int type;//0: title, 1: content, 2: text
        DealPaymentSaver payment;

        public ListItem(String text, int type){
            this.text = text;
            this.type = type;
        }

        /**
         * Sets type 1 so that onCreateViewHolder gives this entry the payment history layout.
         */
        public ListItem(DealPaymentSaver payment){
            this.payment = payment;
            type = 1;
        }
    }

    public DealPaymentAdapter(Context context, ResultCallback3<DealPaymentSaver> cb) {
        this.context = context;
        this.refundCallback = cb;
    }

    /**
     * Caches the five TextViews of item_deal_payment_history, so binding does not repeat
     * findViewById for recycled rows.
     */
    public static class DealPaymentViewHolder extends RecyclerView.ViewHolder{
        public TextView moneyText;
        public TextView typeText;
        public TextView breakTimeText;
        public TextView paymentTimeText;
        public TextView actionButton;

        public DealPaymentViewHolder(View layout) {
            super(layout);
            moneyText = (TextView)layout.findViewById(R.id.payment_money);
            paymentTimeText = (TextView)layout.findViewById(R.id.payment_time);
            typeText = (TextView)layout.findViewById(R.id.break_deal_type);
            breakTimeText = (TextView)layout.findViewById(R.id.break_deal_time);
            actionButton = (TextView) layout.findViewById(R.id.action);
        }
    }

    /**
     * Holds the TextView built in onCreateViewHolder; the itemView itself is the text target when
     * binding.
     */
    private static class TextItemViewHolder extends RecyclerView.ViewHolder {
        public TextItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row: the leading and trailing views of the divider binding are hidden, which leaves
     * only the line and the title.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerLayoutBinding dividerBinding;

        public DividerViewHolder(View view) {
            super(view);
            dividerBinding = DividerLayoutBinding.bind(view.findViewById(R.id.divider_layout));
            dividerBinding.trailingView.setVisibility(View.GONE);
            dividerBinding.leadingView.setVisibility(View.GONE);
            dividerBinding.line.setBackgroundColor(view.getResources().getColor(R.color.new_ui_divider));
        }

        public void setTitle(String s) {
            dividerBinding.title.setText(s);
        }
    }

    /**
     * Optional listener for taps on type-2 rows; while it is null those taps do nothing.
     */
    private Callback2 clickCallback;
    public void setClickCallback(Callback2 clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns ListItem.type directly, so onCreateViewHolder receives 0, 1 or 2 for entries
        // built as documented.
        return items.get(position).type;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
        // A full rebind with no diffing, so every visible row runs onBindViewHolder again.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (holder instanceof DividerViewHolder) {
            // Header rows are forced to 44dp high and full width on every bind. Layout params are
            // created when the view has none attached yet.
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            if( p == null){
                p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dp2px(44));
            }
            p.height = (int) DensityUtil.dp2px(44);
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(p);
            ((DividerViewHolder) holder).setTitle(item.text);
            return;
        }
        if (holder instanceof TextItemViewHolder){
            ((TextView) holder.itemView).setText(item.text);
            // The listener reads clickCallback at tap time, so a setClickCallback made after
            // binding still takes effect.
            holder.itemView.setOnClickListener(this::onTextItemClick);
            return;
        }
        if (!(holder instanceof DealPaymentViewHolder)) {
            return;
        }
        DealPaymentViewHolder dHolder = (DealPaymentViewHolder) holder;
        DealPaymentSaver t = item.payment;
        // total_fee is divided by 100.0 before the yuan unit is appended, e.g. 1250 shows as 12.5.
        dHolder.moneyText.setText(t.getTotal_fee() / 100. + context.getString(R.string.unit_of_yuan));
        // prefix, completeCircleDay and realCompleteDate are put together into paymentTimeText
        // after the branches below. isForbiddenRefund keeps only the prefix.
        String prefix = "";
        String completeCircleDay = "";
        String realCompleteDate = t.getComplete_date();
        Boolean isForbiddenRefund=false;
        // Broken deal: the deposit was deducted, so the text and button describe the refund window
        // counted from the deduction date.
        if (t.getAlready_break_deal()) {
            completeCircleDay = context.getString(R.string.deal_payment_adapter_valid_redemption_period);
            dHolder.breakTimeText.setText(context.getString(R.string.deal_payment_already_break, formatBreakDealDateTime(t)));
            dHolder.breakTimeText.setTextColor(context.getResources().getColor(R.color.text_color_import));
            // A negative value later selects the disabled timeout button. The today side uses the
            // server clock rather than the device clock.
            long todayFromCompleteDateElapsed = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), t.getComplete_date());
            // A parsed value of 0 also selects the timeout button below.
            long completeDateMill = TimeUtil.parseDateMillis(t.getComplete_date());

            //以(扣款当天+全额退款天数+100天)当做结束时间，若结束时间早于到期时间，按结束时间显示
            int freeRefundTime = t.getDeal_free_refund_days();
            // Reformats the leading yyyyMMdd digits of the deduction date to yyyy-MM-dd. An empty
            // value leaves kk_date empty.
            String completeDate = t.getBreak_deal_date();
            String kk_date = "";
            if (!TextUtils.isEmpty(completeDate)) {
                kk_date = completeDate.substring(0, 4) + "-" +
                        completeDate.substring(4, 6) + "-" +
                        completeDate.substring(6, 8);
            }
            long kk_date_mills_st = TimeUtil.parseDateMillis(kk_date);
            // The end is the deduction day plus freeRefundTime + 100 days in milliseconds. The
            // long literal keeps the product in long arithmetic, e.g. freeRefundTime 7 gives 107 ×
            // 86,400,000 = 9,244,800,000 ms.
            long kk_date_mill_end = kk_date_mills_st + (freeRefundTime+100)*86400000L;
            // The shown end date is shortened to this cap only when the cap comes before the
            // stored complete date.
            if(kk_date_mill_end < completeDateMill){
                realCompleteDate = TimeUtil.formatDate(kk_date_mill_end);
            }

            // Reaching the threshold sets the elapsed value to -1, so the timeout branch below is
            // chosen.
            if (TimeUtil.daysBetweenStrings(kk_date,TimeUtil.getTodayString()) >= (freeRefundTime+100)*86400000L){
                todayFromCompleteDateElapsed = -1L;
            }

            // Negative means refunds are forbidden entirely; zero means only a free-refund window
            // from the deduction date; positive means a forbidden window of that many days first.
            // E.g. fbdRefundDay 3 and freeRefundTime 7 give a forbidden span from day 0 to day 3
            // and a free span from day 3 to day 7.
            int fbdRefundDay = t.getForbiddenRefundDay();
            if (fbdRefundDay < 0) {
                isForbiddenRefund = true;
                prefix = context.getString(R.string.deal_payment_forbidden_refund_hint);
            } else if (fbdRefundDay == 0) {
                String refundEnd = DealDialogHelper.addDaysToDate(kk_date, freeRefundTime);
                prefix = String.format(context.getString(R.string.deal_payment_free_refund_period), kk_date, refundEnd);
            } else {
                String fbdEnd = DealDialogHelper.addDaysToDate(kk_date, fbdRefundDay);
                if (fbdRefundDay < freeRefundTime) {
                    String refundEnd = DealDialogHelper.addDaysToDate(kk_date, freeRefundTime);
                    prefix = String.format(context.getString(R.string.deal_payment_forbidden_and_free_refund_period), kk_date, fbdEnd, fbdEnd, refundEnd);
                } else {
                    prefix = String.format(context.getString(R.string.deal_payment_forbidden_shorter_than_free_refund), kk_date, fbdEnd);
                }
            }

            // The order of these checks sets precedence: refunded, then refunding, then forbidden,
            // then timed out, and only then an enabled refund button. A row in refunding status 1
            // therefore never offers refunding again, even inside its window.
            if (t.getRefundingStatus() == 2 &&  t.getAlready_complete()) {
                dHolder.actionButton.setText(context.getString(R.string.deal_refunded));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                dHolder.actionButton.setOnClickListener(null);
                dHolder.actionButton.setEnabled(false);
            } else if (t.getRefundingStatus() == 1) {
                dHolder.actionButton.setText(context.getString(R.string.deal_refunded));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                dHolder.actionButton.setOnClickListener(null);
                dHolder.actionButton.setEnabled(false);
                // Asks DealPaymentActivity to refresh refunding status; this runs on every bind of
                // a row still in status 1.
                DealPaymentActivity.refreshRefundingStatus();
            } else if (isForbiddenRefund) {
                dHolder.actionButton.setText(context.getString(R.string.deal_forbidden_refund));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                dHolder.actionButton.setOnClickListener(null);
                dHolder.actionButton.setEnabled(false);
            } else if((t.getAlready_complete() && t.getRefundingStatus() == 0)
                    ||todayFromCompleteDateElapsed < 0
                    || completeDateMill == 0) {
                dHolder.actionButton.setText(context.getString(R.string.deal_timeout));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                dHolder.actionButton.setOnClickListener(null);
                dHolder.actionButton.setEnabled(false);
            } else if (fbdRefundDay == 0) {
                dHolder.actionButton.setText(context.getString(R.string.deal_refund_immediately));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.common_origin_01)));
                dHolder.actionButton.setEnabled(true);
                dHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refundCallback.onResult(t);
                    }
                });
            } else {
                dHolder.actionButton.setText(context.getString(R.string.deal_refund_immediately));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.common_origin_01)));
                dHolder.actionButton.setEnabled(true);
                dHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refundCallback.onResult(t);
                    }
                });
            }
        }else {
            String loserStatus;
            completeCircleDay = context.getString(R.string.deal_payment_adapter_valid_redemption_period);
            // c is the real payment time plus effect_days days, which is the end of monitoring. A
            // value of 0 or less means monitoring has no end date.
            int completeCircleDayVal = t.getEffect_days();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t.getRealPayTimeStamp());
            c.add(Calendar.DATE, completeCircleDayVal);
            // Still in effect while not complete and either there is no end date or
            // daysBetweenStrings from server today to the end date is positive.
            if (!t.getAlready_complete()
                    && (completeCircleDayVal <= 0
                    || TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), TimeUtil.formatDate(c.getTimeInMillis())) > 0)) {
                loserStatus = context.getString(R.string.deal_payment_adapter_normal_monitoring);
                // The "until … excluding" suffix is added only when an end date exists.
                if(completeCircleDayVal > 0){
                    loserStatus += context.getString(R.string.deal_payment_adapter_until) +
                            TimeUtil.formatDate(c.getTimeInMillis()) + context.getString(R.string.deal_payment_adapter_excluding);
                }
                dHolder.breakTimeText.setText(loserStatus);
                dHolder.breakTimeText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                dHolder.actionButton.setText(context.getString(R.string.deal_in_effect));
                ViewCompat.setBackgroundTintList(dHolder.actionButton,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                dHolder.actionButton.setEnabled(false);
                dHolder.actionButton.setOnClickListener(null);
            } else {
                dHolder.breakTimeText.setText(context.getString(R.string.deal_completed_normally));
                dHolder.breakTimeText.setTextColor(context.getResources().getColor(R.color.primary_text));
                // Refunding status for a completed deal: 1 is in progress (disabled, triggers a
                // refresh), 0 can be refunded, 3 failed and may be retried, and any other value is
                // shown as refunded.
                if (t.getRefundingStatus() == 1) {
                    dHolder.actionButton.setText(context.getString(R.string.deal_refunding_money));
                    ViewCompat.setBackgroundTintList(dHolder.actionButton,
                            ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                    dHolder.actionButton.setOnClickListener(null);
                    dHolder.actionButton.setEnabled(false);
                    DealPaymentActivity.refreshRefundingStatus();
                } else if (t.getRefundingStatus() == 0) {
                    dHolder.actionButton.setText(GetAwayApplication.getInstance().getString(R.string.deal_payment_adapter_refund_immediately));
                    ViewCompat.setBackgroundTintList(dHolder.actionButton,
                            ColorStateList.valueOf(context.getResources().getColor(R.color.common_origin_01)));
                    dHolder.actionButton.setEnabled(true);
                    dHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refundCallback.onResult(t);
                        }
                    });
                } else if (t.getRefundingStatus() == 3) {
                    dHolder.actionButton.setText(context.getString(R.string.deal_refund_failed));
                    ViewCompat.setBackgroundTintList(dHolder.actionButton,
                            ColorStateList.valueOf(context.getResources().getColor(R.color.common_origin_01)));
                    dHolder.actionButton.setEnabled(true);
                    dHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refundCallback.onResult(t);
                        }
                    });
                } else {
                    dHolder.actionButton.setText(context.getString(R.string.deal_refunded_money));
                    ViewCompat.setBackgroundTintList(dHolder.actionButton,
                            ColorStateList.valueOf(context.getResources().getColor(R.color.divider)));
                    dHolder.actionButton.setOnClickListener(null);
                    dHolder.actionButton.setEnabled(false);
                }
            }
        }
        // Removes the app name from the payment body before it is shown as the type.
        dHolder.typeText.setText(t.getBody().replace(context.getString(R.string.app_name), ""));
        String completeDate = t.getTime_end();
        StringBuilder timeText = new StringBuilder();
        // The start date is printed only when time_end has at least the 14 characters of
        // yyyyMMddHHmmss. Otherwise the line starts with the separator.
        if (!TextUtils.isEmpty(completeDate) && completeDate.length() >= "yyyyMMddHHmmss".length()) {
            timeText.append(completeDate.substring(0, 4))
                    .append("-").append(completeDate.substring(4, 6))
                    .append("-").append(completeDate.substring(6, 8));
        }
        timeText.append(" \u2014\u2014").append(" ");
        if (!TextUtils.isEmpty(realCompleteDate)){
            timeText.append(realCompleteDate);
        }
        String paymentTime = timeText.toString();
        // Forbidden rows show only the forbidden hint, without the period label and date range.
        if(isForbiddenRefund){
            dHolder.paymentTimeText.setText(prefix);
        }else {
            dHolder.paymentTimeText.setText(prefix + completeCircleDay + paymentTime);
        }

        // A new listener is set on every bind, which replaces the one from the row's previous
        // payment when the holder is recycled.
        dHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // Option 0 opens DealMakeActivity for this payment. The other option shows the
            // deduction record only for broken deals and a toast otherwise.
            private void onOptionSelected(DealPaymentSaver t, Integer integer) {
                if(integer == 0){
                    context.startActivity(DealMakeActivity.newIntent(context, t, false));
                }else {
                    if (!t.getAlready_break_deal()) {
                        if (t.getAlready_complete()) {
                            ToastUtil.show(context.getString(R.string.deal_completed_no_deduction));
                        } else {
                            ToastUtil.show(context.getString(R.string.deal_in_effect_no_deduction));
                        }
                    } else {
                        // The payment's objectId is used as the break history id for the lookup.
                        showDeductionRecord(t, t.getObjectId(), context);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Only rows whose body type is "make_deal" react to taps; other rows ignore them.
                if (TextUtils.equals("make_deal", t.getBody_type())) {
                    BaseSituationSettingCard.showPopupMenu(context,
                            new String[]{context.getString(R.string.deal_payment_adapter_view_deposit_settings),
                            context.getString(R.string.deal_payment_adapter_view_deduction_reason)}, null, null,
                            (p)->{
                                onOptionSelected(t, p);
                            })
                    .showAsDropDown(v, v.getMeasuredWidth()/4, -v.getMeasuredHeight()/2);
                }
            }
        });
    }

    /**
     * Formats the first 12 characters of break_deal_date, read as yyyyMMddHHmm, as "yyyy-MM-dd
     * HH:mm". An empty value gives an empty string, and a shorter non-empty value makes substring
     * throw.
     */
    static String formatBreakDealDateTime(DealPaymentSaver t) {
        String completeDate = t.getBreak_deal_date();
        StringBuilder timeText = new StringBuilder();
        if (!TextUtils.isEmpty(completeDate)) {
            timeText
                    .append(completeDate.substring(0, 4))
                    .append("-").append(completeDate.substring(4, 6))
                    .append("-").append(completeDate.substring(6, 8))
                    .append(" ").append(completeDate.substring(8, 10))
                    .append(":").append(completeDate.substring(10, 12));
        }
        return timeText.toString();
    }


    /**
     * Used by the deduction dialog; its output matches the "yyyy-MM-dd HH:mm" pattern parsed
     * there.
     */
    private static String formatBreakDealTime(DealPaymentSaver t) {
        return formatBreakDealDateTime(t);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout, 2 builds a centred 64dp TextView in code, and
        // any other value gets the payment history layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_to_share_divider, parent, false);
            return new DividerViewHolder(view);
        }
        if (viewType == 2) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DensityUtil.dp2px(64)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTextColor(context.getResources().getColor(R.color.secondary_text));
            return new TextItemViewHolder(tv);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.item_deal_payment_history, parent, false);
        return new DealPaymentAdapter.DealPaymentViewHolder(layout);
    }


    private void onTextItemClick(View view) {
        if(clickCallback != null){
            clickCallback.call();
        }
    }

    /**
     * Looks up the break history by id and shows a toast with no dialog when none is found. The
     * context must lead to an AppCompatActivity through findActivity for the cast.
     */
    private static void showDeductionRecord(DealPaymentSaver t, String breakDealHistoryId, Context context) {
        BreakDealHistorySaver historyt = BreakDealHistorySaver.getHisotryById(breakDealHistoryId);
        if (historyt == null) {
            ToastUtil.show(context.getString(R.string.deal_history_too_long));
            return;
        }

        DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm_known);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.deal_payment_adapter_deduction_record);
            }

            @Override
            public String getMessage() {
                // The message is built when the dialog asks for it. The detail hint is appended
                // only for history type 3 when the deduction is less than 3 days old.
                boolean isWithInside = false;
                try {
                    String detailTime = DealPaymentAdapter.formatBreakDealTime(t);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date start = sdf.parse(detailTime);
                    long now = TimeUtil.now();
                    // 扣款在3天之内
                    if ( now - start.getTime() < 259200000L) {
                        isWithInside = true;
                    }
                } catch (ParseException e) {
                }
                return context.getString(R.string.deal_payment_adapter_deduction_time) + formatBreakDealTime(t) + "\n"
                        + context.getString(R.string.deal_payment_adapter_deduction_reason) + historyt.getReason() + ((historyt.getType() == 3 && isWithInside) ? context.getString(R.string.deal_payment_adapter_detail_record_hint) : "");
            }
        });
    }
}
