/*
 * Shows the donation screen: an optional Alipay entry, then a grid of preset amounts read from the
 * R.array.donate string array, where each button opens a payment-method menu. Each path ends in
 * onDonateOptionSelected. It pays a preset label directly, or, for the array's last entry, asks
 * for a custom amount in a dialog; startDonationPayment then turns the amount text into a payment
 * request for VipManager. The array order matters: every entry but the last must be a label that
 * parses as a whole number once '￥' is stripped, and the last entry is the custom-amount choice.
 */
package com.pl.getaway.component.Activity;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.PaymentMethodButton;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.ActionDispatcher;
import app.core.AlipayPayment;
import app.core.ChecksumUtil;
import android.text.method.LinkMovementMethod;
import app.core.PaymentMethod;
import app.core.PurchaseCallback;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import app.core.VipManager;

public class DonateActivity extends BaseActivity {

    /**
     * Static bridge that lets code holding only the activity, such as the custom-amount dialog,
     * start a payment; the amount text must follow the same label format as the preset entries.
     */
    public static void payDonation(DonateActivity activity, String amountText, PaymentMethod method) {
        activity.startDonationPayment(amountText, method);
    }

    /**
     * Called from a button's menu with that button's array index, so menu picks reach the same
     * selection logic as the Alipay entry.
     */
    private void payForOption(int position, PaymentMethod method) {
        onDonateOptionSelected(position, method);
    }

    /**
     * Run as the menu's second callback; it passes the button and the chosen method to
     * PaymentMethodButton.refreshPaymentLabel.
     */
    public static void setupPaymentButton(AppCompatButton button, PaymentMethod method) {
        PaymentMethodButton.refreshPaymentLabel(button, method);
    }

    /**
     * Always selects the last array index, which onDonateOptionSelected treats as the
     * custom-amount case, so tapping the Alipay text opens the amount dialog with ALIPAY as the
     * method.
     */
    private void onAlipayDonateClick(View view) {
        String[] options = getResources().getStringArray(R.array.donate);
        onDonateOptionSelected(options.length - 1, PaymentMethod.ALIPAY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_donate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.donate);

        String msg = getString(R.string.donate_now);
        TextView tv = findViewById(R.id.donate_msg);
        // There are three outcomes. If Alipay is available, the text starts the custom-amount
        // flow. If only isDealQrEnabled is true, the text becomes a link to the Alipay download
        // URL. If neither holds, the whole Alipay section is hidden.
        if (AlipayPayment.isAlipayAvailable() || AlipayPayment.isDealQrEnabled()) {
            if (AlipayPayment.isAlipayAvailable()) {
                tv.setText(msg);
                PaymentMethodButton.applyPaymentIcon(tv, PaymentMethod.ALIPAY);
                tv.setOnClickListener(v -> onAlipayDonateClick(v));
            } else {
                tv.setText(Html.fromHtml("<a href='" + ShareToFriendCard.alipayDownloadUrl + "'>" + msg + "</a>"));
                PaymentMethodButton.applyPaymentIcon(tv, PaymentMethod.ALIPAY);
                // Without LinkMovementMethod, the anchor produced by Html.fromHtml would render
                // but not respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            findViewById(R.id.donate_alipay_section).setVisibility(View.GONE);
        }

        LinearLayout wechatDonateOptionsLayout = findViewById(R.id.donate_amount_options);
        TextView wechatDonateTitle = findViewById(R.id.donate_wechat_title);
        // The WeChat title takes both its text and its icon from the method that
        // resolveWechatMethod returns for the options layout.
        PaymentMethod wechatMethod = PaymentMethodButton.resolveWechatMethod(wechatDonateOptionsLayout);
        wechatDonateTitle.setText(wechatMethod.stringRes);
        PaymentMethodButton.applyPaymentIcon(wechatDonateTitle, wechatMethod);
        addDonateButtons(wechatDonateOptionsLayout);
    }

    /**
     * Lays the array entries out two per row: with five entries, the rows hold indices 0–1, 2–3
     * and 4. Each button has zero width and weight 1, so two buttons split a row equally and a
     * lone last button fills its row. The last entry also becomes a button, and tapping it leads
     * to the custom-amount dialog.
     */
    public final void addDonateButtons(LinearLayout wechatDonateOptionsLayout) {
        String[] donateList = getResources().getStringArray(R.array.donate);
        for (int i = 0; i < donateList.length; i += 2) {
            LinearLayout horizontalButtons = new LinearLayout(DonateActivity.this);
            wechatDonateOptionsLayout.addView(horizontalButtons);
            for (int j = i; j < Math.min(i + 2, donateList.length); j++) {
                AppCompatButton button = new AppCompatButton(DonateActivity.this, null, cn.leancloud.R.attr.borderlessButtonStyle);
                button.setAllCaps(false);
                button.setMinWidth(0);
                button.setMinimumWidth(0);
                button.setPadding(0, 0, 0, 0);
                button.setText(donateList[j]);
                button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));

                // Copy of j, because the lambdas below need an effectively final index.
                final int finalJ = j;
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                horizontalButtons.addView(button, linearLayoutParams);
                PaymentMethodButton.createDefaultPaymentMenu(
                        button,
                        method -> payForOption(finalJ, method),
                        method -> setupPaymentButton(button, method)
                );
            }
        }
    }

    /**
     * Out-of-range indices are ignored without any message. Any index below the last passes the
     * array label itself as the amount text; the last index opens an input dialog instead.
     */
    public final void onDonateOptionSelected(int selectedIndex, PaymentMethod method) {
        String[] donateList = getResources().getStringArray(R.array.donate);
        if (selectedIndex < 0 || selectedIndex >= donateList.length) {
            return;
        }

        if (selectedIndex < donateList.length - 1) {
            String code = donateList[selectedIndex];
            startDonationPayment(code, method);
        } else {
            // The anonymous builder subclass keeps the input views it finds in onBuildDone, so the
            // positive action can read the typed value.
            Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                private EditText editText;
                private TextInputLayout inputLayout;

                @Override
                public void onBuildDone(Dialog dialog) {

                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dialog reuses the dialog_auto_lock_points layout, so the view ids come
                    // from that layout; only its hint is replaced.
                    editText = dialog.findViewById(R.id.auto_lock_edit);
                    inputLayout = dialog.findViewById(R.id.auto_lock_edit_layout);
                    inputLayout.setHint(getString(R.string.donate_amount_hint));
                    // Moves the cursor to the end of any text already in the field.
                    editText.setSelection(editText.getText().length());
                    super.onBuildDone(dialog);
                }

                @Override
                public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                    // Unparseable or empty input leaves amount at 0, which fails the range check
                    // below and shows the invalid-input toast.
                    int amount = 0;
                    try {
                        amount = Integer.parseInt(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Alipay is capped at 1,000,000. Other methods are capped at Integer.MAX_VALUE
                    // / 100 = 21,474,836, because startDonationPayment multiplies by 100 and
                    // 21,474,836 × 100 = 2,147,483,600 still fits in an int.
                    int maxAmount = method == PaymentMethod.ALIPAY ? 1_000_000 : Integer.MAX_VALUE / 100;
                    if (amount <= 0 || amount > maxAmount) {
                        ToastUtil.showToast(R.string.donate_invalid_input);
                        return;
                    }
                    // The amount is wrapped in the same currency-symbol format as the preset
                    // labels, so startDonationPayment can strip the symbol and parse it; super is
                    // reached only for valid input.
                    payDonation(DonateActivity.this, String.format(getString(R.string.donate_amount_with_symbol), String.valueOf(amount)), method);
                    super.onPositiveActionClicked(fragment);
                }
            };
            builder.title(getString(R.string.donate_input_title));
            builder.contentView(R.layout.dialog_auto_lock_points);
            builder.positiveAction(getString(R.string.confirm));
            builder.negativeAction(getString(R.string.cancel));
            // A failure to show the dialog is only logged.
            try {
                DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a label such as '￥6' into a fee in hundredths: it strips '￥', parses 6 and
     * multiplies by 100, giving 600 for both totalFee and originFee. A label with any other
     * non-digit character throws NumberFormatException before the payment starts.
     */
    public final void startDonationPayment(String code, PaymentMethod method) {
        PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType();
        // code carries ChecksumUtil.checksum of the label text, not the label itself.
        paymentType.code = ChecksumUtil.checksum(code);
        paymentType.body = getString(R.string.donate_activity_donation);
        paymentType.totalFee = Integer.parseInt(code.replace("￥", "")) * 100;
        paymentType.type = "donate";
        paymentType.originFee = Integer.parseInt(code.replace("￥", "")) * 100;
        paymentType.timeCount = 1;
        paymentType.isHide = false;
        // Two callbacks are passed: PaymentCallback receives start and error events, and
        // PurchaseCallback receives the outcome. Only a successful purchase is acted on, with a
        // toast and a logged fee.
        VipManager.getInstance().payWithMethod(DonateActivity.this, paymentType, null, null, false, method, new VipManager.PaymentCallback() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showError(e);
            }

            @Override
            public void onSuccess2() {

            }

            @Override
            public void onStart() {
                ActionDispatcher.dispatchAction(this);
            }
        }, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(R.string.donate_success);
                // Logs totalFee, the amount already multiplied by 100, not the label value.
                CloudSaverSubclass.logDonate(paymentType.totalFee);
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
