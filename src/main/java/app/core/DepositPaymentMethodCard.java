/*
 * Settings card that shows the stored default deposit payment method and lets the user change it.
 * The constructor inflates the layout into the card, wires the row's click to a picker, and calls
 * refresh so the label matches PaymentMethodStore. A pick comes back through
 * onPaymentMethodChanged, which saves it and refreshes again.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DepositPaymentMenu;
import com.pl.getaway.view.SwitchTextView;

public final class DepositPaymentMethodCard extends AbsSettingCard {
    public final TextView valueText;

    public DepositPaymentMethodCard(BaseActivity activity, @Nullable EditGate editGate) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.card_deposit_payment_method, this);
        SwitchTextView item = (SwitchTextView) findViewById(R.id.default_deposit_payment_method);
        valueText = (TextView) findViewById(R.id.default_deposit_payment_method_value);
        setPageEditGate(editGate);
        item.setOnClickListener(view -> onSelectClicked(activity, view));
        refresh();
    }

    private void onSelectClicked(BaseActivity activity, View view) {
        // Taps do nothing while the page edit gate reports the page as not editable.
        if (!checkPageEditable()) return;
        DepositPaymentMenu.showPaymentMethodPicker(activity, activity, this::onPaymentMethodChanged);
    }

    public final void onPaymentMethodChanged(@Nullable PaymentMethod paymentMethod) {
        PaymentMethodStore.setDefault(paymentMethod);
        refresh();
    }

    @Override
    public void refresh() {
        PaymentMethod paymentMethod = PaymentMethodStore.getDefault();
        // With no stored default (null), the label falls back to the select-when-paying text
        // instead of a method name.
        valueText.setText(paymentMethod == null ? R.string.deal_setting_card_select_when_pay : paymentMethod.stringRes);
    }
}
