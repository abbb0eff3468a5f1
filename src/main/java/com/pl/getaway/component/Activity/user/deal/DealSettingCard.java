/*
 * A settings card for three deal options, each backed by a PreferenceUtil key: the disable-deal
 * switch, the refund interval and the direct-break deal price. initViews inflates the layout,
 * wires the click handlers and calls refresh, which reads the stored values back into the views.
 * Each editor refuses with a toast while AlarmHelper reports monitoring and otherwise offers a
 * wheel list. A choice that stores 0 is written at once, while other choices first need a
 * confirmation dialog, after which the matching description is redrawn. The interval is stored in
 * milliseconds, with -7 days meaning forbidden.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.DensityUtil;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import core.DealSettingCardBinding;

import java.util.ArrayList;
import java.util.Arrays;

public class DealSettingCard extends AbsSettingCard {
    /**
     * Public so that CheckedListener and DisableDealConfirm can reset the switch; these three
     * views are assigned in initViews.
     */
    public SwitchTextView disableDealSwitch;
    public SwitchTextView refundIntervalSwitch;
    public TextView refundIntervalDescView;

    public DealSettingCardBinding binding;
    /**
     * Resolved once, when the class loads. It is both the head entry of the price wheel and the
     * fallback description, and onWheelConfirmed compares against this same string.
     */
    public static final String selectWhenPayText = GetAwayApplication.getInstance().getString(R.string.deal_setting_card_select_when_pay);

    public DealSettingCard(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Lets the user pick the price stored under both_tag_direct_break_deal_price. It is refused
     * with a toast while monitoring, and silently when DelaySettingUtil.checkModify rejects this
     * view.
     */
    private void showDirectBreakPriceDialog(Context ctx, View view) {
        // 惩罚中不允许更改
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return;
        }
        if (!DelaySettingUtil.checkModify(this)) {
            return;
        }

        int directPrice = PreferenceUtil.getInt("both_tag_direct_break_deal_price", 0);

        // The wheel is the price array with selectWhenPayText inserted at index 0, so every price
        // sits one place lower than in the array.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(DealSingleBreakSettingCard.getDealPriceStringArray()));
        list.add(0, selectWhenPayText);
        int priceIndex = list.indexOf("\uffe5" + directPrice);
        WheelViewDialogUtil.showWheelList((BaseActivity) context, list, priceIndex, getContext().getString(R.string.direct_break_deal_price), new WheelViewDialogUtil.WheelSelectCallback() {
            @Override
            public void onWheelConfirmed(int selectIndex, String item) {
                // Reads from the local list by index rather than using item.
                String selected = list.get(selectIndex);
                // Picking the head entry stores 0 without a confirmation.
                if (TextUtils.equals(selectWhenPayText, selected)) {
                    PreferenceUtil.putInt("both_tag_direct_break_deal_price", 0);
                    refresh();
                    return;
                }
                DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public void onPositive() {
                        // Strips the prefix before parsing, so an entry made of the prefix and 50
                        // stores 50; this runs only after the user confirms.
                        PreferenceUtil.putInt("both_tag_direct_break_deal_price", Integer.parseInt(selected.replace("\uffe5", "")));
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                        refresh();
                    }

                    @Override
                    public String getMessage() {
                        return ctx.getString(R.string.deal_setting_card_limit_unlock_deposit_amount);
                    }
                });
            }

            @Override
            public void onWheelSelected(int position, String item) {

            }

            @Override
            public void onWheelScrolled(int position, String item) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Every constructor builds the views through initViews right after super.
     */
    public DealSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DealSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shows the stored price with its prefix only if that exact string is one of the listed
     * prices; any other stored value shows selectWhenPayText.
     */
    public String getDirectBreakDealPriceDesc() {
        int directPrice = PreferenceUtil.getInt("both_tag_direct_break_deal_price", 0);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(DealSingleBreakSettingCard.getDealPriceStringArray()));
        if (list.contains("\uffe5" + directPrice)) {
            return "\uffe5" + directPrice;
        } else {
            return selectWhenPayText;
        }
    }

    /**
     * Converts the stored milliseconds to a label. The two special values are checked first;
     * anything else is divided by a day and then by 7, truncating. So 1814400000 gives 21 days and
     * then 3 weeks, and 10 days would show 1 week.
     */
    public String getRefundDealIntervalDesc() {
        long timeMills = DealBreakFragment.getRefundInterval();
        if (timeMills == -604800000L) { // 禁止赎回用-7天表示
            return getContext().getString(R.string.deal_setting_card_forbidden_redemption);
        } else if (timeMills == 0) {
            return getContext().getString(R.string.deal_setting_card_immediate_redemption);
        } else {
            timeMills /= 86400000L;
            timeMills /= 7;
            return timeMills + getContext().getString(R.string.unit_week);
        }
    }

    /**
     * Pushes all three stored values into the views; it is called at the end of initViews and
     * after a price is stored here.
     */
    @Override
    public void refresh() {
        disableDealSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_disable_deal", false), true);
        refundIntervalDescView.setText(getRefundDealIntervalDesc());
        binding.directBreakDealPriceDesc.setText(getDirectBreakDealPriceDesc());
    }

    public void initViews(Context context) {
        this.context = context;
        // Inflates the layout and attaches it to this card, so the findViewById calls below can
        // find its children.
        binding = DealSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        disableDealSwitch = findViewById(R.id.disable_deal);
        refundIntervalSwitch = findViewById(R.id.refund_deal_interval);
        refundIntervalDescView = findViewById(R.id.refund_deal_interval_desc);

        // The disable switch gets both a check-change listener and a click listener:
        // CheckedListener reacts to state changes, and openPunishSettings reacts to taps.
        disableDealSwitch.setOnCheckedChangeListener(new CheckedListener(this, context));
        binding.directBreakDealPrice.setOnClickListener(v -> showDirectBreakPriceDialog(context, v));
        disableDealSwitch.setOnClickListener(this::openPunishSettings);
        refundIntervalSwitch.setOnClickListener(this::showRefundIntervalDialog);
        // Must run after the views above are assigned, since refresh writes into them.
        refresh();
    }

    private void openPunishSettings(View view) {
        // 惩罚中不允许更改
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return;
        }
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, disableDealSwitch);
    }

    private void showRefundIntervalDialog(View view) {
        // 惩罚中不允许更改
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return;
        }
        // Reached only outside monitoring, so the guide key is recorded only when the list is
        // actually offered.
        LearnToUseGuide.completeCanGetKey("learn_to_use_set_forbidden_length");
        ArrayList<String> list = new ArrayList<>();
        list.add(getContext().getString(R.string.deal_setting_card_forbidden_redemption));
        list.add(getContext().getString(R.string.deal_setting_card_immediate_redemption));
        // The entries are index 0 for forbidden, index 1 for immediate, then i weeks at index i +
        // 1 for i from 1 to 39, 41 entries in all.
        for (int i = 1; i < 40; i++) {
            list.add(i + getContext().getString(R.string.unit_week));
        }
        long refundInterval = DealBreakFragment.getRefundInterval();
        // Maps the stored interval to its wheel index. -7 days gives -7 / 7 + 1 = 0, 0 gives 1,
        // and 21 days gives 3 + 1 = 4, which is the 3-week entry.
        int selected = (int) (refundInterval / 86400000L / 7L + 1L);
        WheelViewDialogUtil.showWheelList((BaseActivity) context, list, selected,
                getContext().getString(R.string.refund_deal_interval),
                new WheelViewDialogUtil.WheelSelectCallback() {
                    @Override
                    public void onWheelConfirmed(int position, String selectedStr) {
                        // The inverse of the index mapping, done in long arithmetic: position 0
                        // gives -7 days (the forbidden value), position 1 gives 0, and position 4
                        // gives 3 weeks.
                        long value = (position - 1) * 86400000L * 7L;
                        // The change goes ahead when checkModify(null) allows it, when the choice
                        // is to forbid (a negative value), or when the new interval is not shorter
                        // than a non-negative current one. Otherwise checkModify is called again
                        // with the switch view and nothing is stored.
                        if (DelaySettingUtil.checkModify(null) || value < 0 || value >= refundInterval && refundInterval >= 0) {
                            // Immediate redemption is stored without a dialog; the confirmed
                            // branch below writes the same two keys.
                            if (value == 0) {
                                PreferenceUtil.remove("both_tag_disable_deal_refund");
                                PreferenceUtil.putLong("both_tag_refund_deal_interval", value);
                                refundIntervalDescView.setText(getRefundDealIntervalDesc());
                            } else {
                                DialogUtil.showSimpleDialog((AppCompatActivity) context,
                                        new DialogUtil.EmptyDialogCallback() {
                                            @Override
                                            public String getPositiveText() {
                                                return context.getString(R.string.confirm);
                                            }

                                            @Override
                                            public String getNegativeText() {
                                                return context.getString(R.string.cancel);
                                            }

                                            @Override
                                            public String getTitle() {
                                                return context.getString(R.string.attention_title);
                                            }

                                            @Override
                                            public void onPositive() {
                                                PreferenceUtil.remove("both_tag_disable_deal_refund");
                                                PreferenceUtil.putLong("both_tag_refund_deal_interval", value);
                                                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                                                refundIntervalDescView.setText(getRefundDealIntervalDesc());
                                            }

                                            @Override
                                            public String getMessage() {
                                                // Forbidding gets a different warning from a
                                                // week-based period.
                                                if (value < 0) {
                                                    return getContext().getString(R.string.deal_setting_card_forbidden_redemption_warning);
                                                }
                                                return getContext().getString(R.string.deal_setting_card_forbidden_redemption_period_warning);

                                            }

                                        });
                            }
                        } else {
                            DelaySettingUtil.checkModify(refundIntervalSwitch);
                        }
                    }

                    @Override
                    public void onWheelSelected(int position, String item) {

                    }

                    @Override
                    public void onWheelScrolled(int position, String item) {

                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );

    }

}
