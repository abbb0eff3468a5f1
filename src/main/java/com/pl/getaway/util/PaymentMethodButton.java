/*
 * Wires a payment button to a choice of payment method. The method the user picked is kept as a
 * view tag under R.id.selected_payment_method. A click reports that tag to the caller's callbacks,
 * or a computed WeChat default when no tag is set. When AppConfig.paymentChoiceEnabled is on, a
 * long press opens a PopupMenu, a DepositPaymentMenu or a dialog, and the choice made there writes
 * the tag; Alipay is offered only when the caller allows it and Alipay is available. For TextView
 * buttons the label gets a small hint line naming the method and a leading icon, both marked by
 * the span subclasses so they can be found and replaced on the next refresh.
 */
package com.pl.getaway.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import android.widget.PopupMenu;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.DialogHost;

import app.core.AppConfig;
import app.core.PaymentMethodStore;
import app.core.PaymentMethod;
import app.core.VipManager;
import app.core.AlipayPayment;
import app.core.ResultCallback3;
import app.core.Supplier;

public final class PaymentMethodButton {

    /**
     * Marker subclass so that applyPaymentIcon can find an icon it inserted earlier with getSpans
     * and remove it before adding the new one.
     */
    public static final class PaymentIconSpan extends ImageSpan {
        public PaymentIconSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_CENTER);
        }
    }

    /**
     * Marker subclass so that setPaymentLabel can find and strip its own earlier hint line, while
     * plain RelativeSizeSpans set elsewhere are left alone.
     */
    public static final class PaymentHintSpan extends RelativeSizeSpan {
        public PaymentHintSpan(float proportion) {
            super(proportion);
        }
    }

    public static @Nullable
    PopupMenu createPaymentMenu(View paymentButton,
                                ResultCallback3<PaymentMethod> registry,
                                ResultCallback3<PaymentMethod> onSelected,
                                Supplier<Boolean> checkWechatInstalled,
                                boolean alipayFirstPayment) {
        // Alipay is offered only when the caller asks for it and AlipayPayment reports it
        // available; the fallback supplier picks the WeChat variant using the given install check.
        boolean registryEnabled = alipayFirstPayment
                && AlipayPayment.isAlipayAvailable();
        return setupPaymentMenu(
                paymentButton,
                registry,
                onSelected,
                () -> resolveWechatFromCheck(checkWechatInstalled),
                registryEnabled
        );
    }

    public static void createDefaultPaymentMenu(View paymentButton,
                                                ResultCallback3<PaymentMethod> registry,
                                                ResultCallback3<PaymentMethod> onSelected) {
        // Uses the WeChat install check on the button's context and always asks for Alipay, which
        // is still dropped when Alipay is unavailable; the returned menu, or null, is discarded.
        createPaymentMenu(
                paymentButton,
                registry,
                onSelected,
                () -> checkWechatInstalled(paymentButton),
                true
        );
    }

    public static PaymentMethod resolveWechatMethod(View paymentButton) {
        return resolveWechatVariant(() -> checkWechatAvailable(paymentButton));
    }

    public static Boolean checkWechatAvailable(View paymentButton) {
        return VipManager.isWeChatInstalled(paymentButton.getContext());
    }

    public static void bindPaymentClick(View paymentButton,
                                        ResultCallback3<PaymentMethod> registry,
                                        ResultCallback3<PaymentMethod> onSelected,
                                        Supplier<PaymentMethod> fallbackMethod,
                                        boolean alipayFirstPayment) {
        // When Alipay is not allowed, a stale Alipay choice left in the tag is cleared, so the
        // click falls back to the supplier instead.
        if (!alipayFirstPayment && paymentButton.getTag(R.id.selected_payment_method) == PaymentMethod.ALIPAY) {
            paymentButton.setTag(R.id.selected_payment_method, null);
        }
        PaymentMethod method = getSelectedOrDefault(paymentButton, fallbackMethod);
        // The current method is reported once right away, so the caller reflects it before any
        // click happens.
        onSelected.onResult(method);
        // Each click re-reads the tag, so a choice made later through the long-press chooser is
        // used; dispatchPaymentMethod reports to onSelected first and then to registry.
        paymentButton.setOnClickListener(v -> dispatchPaymentMethod(
                fallbackMethod,
                onSelected,
                registry,
                v
        ));
    }

    public static @Nullable
    PopupWindow setupPaymentView(TextView paymentButton,
                                 DialogHost dialogHost,
                                 ResultCallback3<PaymentMethod> onSelected,
                                 Supplier<Boolean> checkWechatInstalled,
                                 boolean alipayFirstPayment) {
        // A saved method from PaymentMethodStore is only consulted when Alipay is available;
        // otherwise the chooser path below is always taken.
        PaymentMethod registry = AlipayPayment.isAlipayAvailable()
                ? PaymentMethodStore.getSavedMethod()
                : null;
        // A saved method fixes the button: any chosen tag and the long press are cleared, the
        // label has no long-press wording, and every click reports the saved method. A saved
        // ALIPAY only counts when alipayFirstPayment is set, e.g. saved ALIPAY with the flag false
        // falls through to the chooser.
        if (registry != null && (registry != PaymentMethod.ALIPAY || alipayFirstPayment)) {
            paymentButton.setTag(R.id.selected_payment_method, null);
            paymentButton.setOnLongClickListener(null);
            paymentButton.setLongClickable(false);
            setPaymentLabel(paymentButton, registry, false);
            paymentButton.setOnClickListener(v -> notifyMethodClick(
                    onSelected,
                    registry,
                    v
            ));
            return null;
        }
        return setupPaymentPopup(
                paymentButton,
                dialogHost,
                onSelected,
                checkWechatInstalled,
                alipayFirstPayment
        );
    }

    public static @Nullable
    PopupWindow setupPaymentPopup(TextView paymentButton,
                                  DialogHost dialogHost,
                                  ResultCallback3<PaymentMethod> onSelected,
                                  Supplier<Boolean> checkWechatInstalled,
                                  boolean alipayFirstPayment) {
        boolean alipayEnabled = alipayFirstPayment
                && AlipayPayment.isAlipayAvailable();
        // The label refresh is bound as bindPaymentClick's onSelected and the caller's onSelected
        // as its registry, so on each click the label is refreshed first and the caller is
        // notified second.
        ResultCallback3<PaymentMethod> refreshHint = method -> refreshPaymentHintFromMethod(paymentButton, method);
        bindPaymentClick(
                paymentButton,
                onSelected,
                refreshHint,
                () -> resolveDefaultMethod(checkWechatInstalled),
                alipayEnabled
        );
        // With the choice feature off, no long-press chooser is set up, but the click binding
        // above still applies.
        if (!AppConfig.paymentChoiceEnabled) {
            paymentButton.setOnLongClickListener(null);
            return null;
        }
        // A choice from any chooser writes the tag and refreshes the label; the caller's
        // onSelected is only told on the next click.
        ResultCallback3<PaymentMethod> selectAndRefresh = method -> selectPaymentMethod(paymentButton, refreshHint, method);
        // BasePunishView hosts get a dialog that is built on each long press, so there is no menu
        // object to return.
        if (dialogHost instanceof BasePunishView) {
            paymentButton.setOnLongClickListener(v -> showDepositMenuOnLongPress(
                    dialogHost,
                    alipayEnabled,
                    selectAndRefresh,
                    v
            ));
            return null;
        }
        // Other hosts get one DepositPaymentMenu built now and shown at the button on each long
        // press, and it is returned to the caller.
        DepositPaymentMenu menu = DepositPaymentMenu.createPaymentMenu(
                paymentButton,
                alipayEnabled,
                dialogHost,
                selectAndRefresh
        );
        paymentButton.setOnLongClickListener(v -> openDepositMenu(menu, v));
        return menu;
    }

    public static boolean showDepositMenuOnLongPress(DialogHost alipayFirstPayment,
                                                     boolean dialogHost,
                                                     ResultCallback3<PaymentMethod> onSelected,
                                                     View registry) {
        // The host arrives in the parameter named alipayFirstPayment and the Alipay flag in
        // dialogHost. The cast holds because setupPaymentPopup only routes BasePunishView hosts
        // here, and returning true consumes the long click.
        DepositPaymentMenu.showPaymentMethodDialog(
                registry.getContext(),
                (BasePunishView) alipayFirstPayment,
                dialogHost,
                onSelected
        );
        return true;
    }

    public static boolean openDepositMenu(DepositPaymentMenu onSelected, View registry) {
        // Returning true consumes the long click, so no ordinary click follows it.
        onSelected.showAtAnchor();
        return true;
    }

    public static PaymentMethod getSelectedOrDefault(View paymentButton, Supplier<PaymentMethod> paymentMethod) {
        // The fallback supplier is only called when no method is stored in the tag.
        PaymentMethod registry = (PaymentMethod) paymentButton.getTag(R.id.selected_payment_method);
        return registry != null ? registry : paymentMethod.call();
    }

    public static void dispatchPaymentMethod(Supplier<PaymentMethod> onResult,
                                             ResultCallback3<PaymentMethod> supplier,
                                             ResultCallback3<PaymentMethod> paymentMethod,
                                             View acquireDeposit) {
        // The same method goes to both callbacks, the one passed as supplier first.
        PaymentMethod pendingPaymentMethod = getSelectedOrDefault(acquireDeposit, onResult);
        supplier.onResult(pendingPaymentMethod);
        paymentMethod.onResult(pendingPaymentMethod);
    }

    public static void selectPaymentMethod(TextView paymentMethod,
                                           ResultCallback3<PaymentMethod> paymentButton,
                                           PaymentMethod onSelected) {
        // The tag is written before the callback, so the next click or a resolveSelectedMethod
        // call sees the new choice.
        paymentMethod.setTag(R.id.selected_payment_method, onSelected);
        paymentButton.onResult(onSelected);
    }

    public static PopupMenu setupPaymentMenu(View paymentButton,
                                             ResultCallback3<PaymentMethod> onResult,
                                             ResultCallback3<PaymentMethod> paymentMethod,
                                             Supplier<PaymentMethod> supplier,
                                             boolean alipayFirstPayment) {
        // onResult is passed as bindPaymentClick's registry and paymentMethod as its onSelected.
        bindPaymentClick(
                paymentButton,
                onResult,
                paymentMethod,
                supplier,
                alipayFirstPayment
        );
        if (!AppConfig.paymentChoiceEnabled) {
            paymentButton.setOnLongClickListener(null);
            return null;
        }
        // A menu choice writes the tag and calls paymentMethod but not onResult; onResult is
        // reached only through clicks.
        PopupMenu getAppealPopupWindow = buildPaymentMenu(
                paymentButton,
                method -> storeSelectedMethod(paymentButton, paymentMethod, method),
                alipayFirstPayment
        );
        paymentButton.setOnLongClickListener(v -> showPopupMenu(getAppealPopupWindow, v));
        return getAppealPopupWindow;
    }

    public static PopupMenu buildPaymentMenu(View depositSubtitleTextView,
                                             ResultCallback3<PaymentMethod> equals,
                                             boolean depositLabelView) {
        PopupMenu registry = new PopupMenu(depositSubtitleTextView.getContext(), depositSubtitleTextView);
        // Forces each entry to show its method's drawable next to its name.
        registry.setForceShowIcon(true);
        for (PaymentMethod paymentMethod : PaymentMethod.values()) {
            // Item ids and order follow the enum ordinal, and ALIPAY is left out unless the flag
            // passed as depositLabelView is true; every item click returns true through
            // notifyMenuItemClick.
            if (paymentMethod != PaymentMethod.ALIPAY || depositLabelView) {
                registry.getMenu().add(0, paymentMethod.ordinal(), paymentMethod.ordinal(), paymentMethod.stringRes)
                        .setIcon(paymentMethod.drawableRes)
                        .setOnMenuItemClickListener(menuItem -> notifyMenuItemClick(equals, paymentMethod, menuItem));
            }
        }
        return registry;
    }

    public static PaymentMethod resolveDefaultMethod(Supplier<Boolean> paymentButton) {
        return resolveWechatVariant(paymentButton);
    }

    public static PaymentMethod resolveSelectedMethod(View paymentButton) {
        // Uses the stored choice first, otherwise the WeChat variant for the button's context.
        return getSelectedOrDefault(paymentButton, () -> resolveViewMethod(paymentButton));
    }

    public static PaymentMethod resolveViewMethod(View paymentButton) {
        return resolveWechatMethod(paymentButton);
    }

    public static PaymentMethod resolveWechatFromCheck(Supplier<Boolean> checkWechatInstalled) {
        return resolveWechatVariant(checkWechatInstalled);
    }

    public static PaymentMethod resolveWechatVariant(Supplier<Boolean> checkWechatInstalled) {
        // The install check only runs when the choice feature is on. Example: feature on and
        // WeChat missing gives WECHAT_QR, while feature off gives WECHAT_APP without any check.
        return AppConfig.paymentChoiceEnabled && !checkWechatInstalled.call()
                ? PaymentMethod.WECHAT_QR
                : PaymentMethod.WECHAT_APP;
    }

    public static Boolean checkWechatInstalled(View paymentButton) {
        return VipManager.isWeChatInstalled(paymentButton.getContext());
    }

    public static void notifyMethodClick(ResultCallback3<PaymentMethod> onSelected,
                                         PaymentMethod depositPayment,
                                         View p2) {
        onSelected.onResult(depositPayment);
    }

    public static boolean notifyMenuItemClick(ResultCallback3<PaymentMethod> equals,
                                              PaymentMethod depositPayment,
                                              MenuItem menuItem) {
        equals.onResult(depositPayment);
        return true;
    }

    public static void storeSelectedMethod(View depositSubtitleTextView,
                                           ResultCallback3<PaymentMethod> registry,
                                           PaymentMethod paymentMethod) {
        depositSubtitleTextView.setTag(R.id.selected_payment_method, paymentMethod);
        registry.onResult(paymentMethod);
    }

    public static boolean showPopupMenu(PopupMenu paymentButton, View p1) {
        paymentButton.show();
        return true;
    }

    public static void refreshCurrentPaymentHint(TextView paymentButton) {
        refreshPaymentLabel(paymentButton, resolveSelectedMethod(paymentButton));
    }

    public static void refreshPaymentHintFromMethod(TextView paymentButton, PaymentMethod paymentMethod) {
        refreshPaymentLabel(paymentButton, paymentMethod);
    }

    public static void applyPaymentIcon(TextView paymentButton, PaymentMethod paymentMethod) {
        // If the drawable cannot be loaded, no icon is added and the text is left as it is.
        Drawable icon = AppCompatResources.getDrawable(paymentButton.getContext(), paymentMethod.drawableRes);
        if (icon == null) {
            return;
        }
        // 18dp converted to pixels, e.g. 36px at a density of 2.0, is used for both the width and
        // the height.
        int iconPx = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                18f,
                paymentButton.getResources().getDisplayMetrics()
        ));
        icon.setBounds(0, 0, iconPx, iconPx);

        SpannableStringBuilder text = new SpannableStringBuilder(paymentButton.getText());
        PaymentIconSpan[] iconSpans = text.getSpans(0, text.length(), PaymentIconSpan.class);
        // An earlier icon occupies the two leading characters this method inserts, so those two
        // are removed before inserting again, which keeps a single icon.
        if (iconSpans.length > 0) {
            text.delete(0, 2);
        }

        // 在开头插入图标占位符和不换行空格
        text.insert(0, "\uFFFC\u00A0");
        ImageSpan iconSpan = new PaymentIconSpan(icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, accessibility services announce the icon by the method's name.
            iconSpan.setContentDescription(paymentButton.getContext().getString(paymentMethod.stringRes));
        }
        // The span covers only the placeholder character; the no-break space stops a line break
        // from separating the icon from the text.
        text.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        paymentButton.setText(text);
    }

    public static void applyStartPaymentText(TextView p1, PaymentMethod button) {
        // The text is reset first, so no earlier hint or icon survives before the label is
        // rebuilt.
        p1.setText(R.string.pay_and_break_deal_start_payment);
        refreshPaymentLabel(p1, button);
    }

    public static void refreshPaymentLabel(TextView paymentButton, PaymentMethod paymentMethod) {
        setPaymentLabel(paymentButton, paymentMethod, true);
    }

    public static void setPaymentLabel(TextView payment,
                                       PaymentMethod paymentTag,
                                       boolean paymentMethod) {
        // With the choice feature off, the text is left untouched and neither the hint nor the
        // icon is added.
        if (!AppConfig.paymentChoiceEnabled) {
            return;
        }
        String menuItem = payment.getContext().getString(paymentTag.stringRes);
        // When true, the method name is wrapped in the long-press label string; setupPaymentView
        // passes false for a fixed saved method.
        if (paymentMethod) {
            menuItem = payment.getContext().getString(R.string.payment_method_long_press_label, menuItem);
        }
        SpannableStringBuilder registry = new SpannableStringBuilder(payment.getText());
        PaymentHintSpan[] getAppealConfirmRunnable = registry.getSpans(0, registry.length(), PaymentHintSpan.class);
        // Each old hint is removed from its start to the end of the text, together with the
        // newline before it, so the hint must be the last line. Example: "Pay\nWeChat" loses
        // "\nWeChat" and keeps "Pay".
        for (PaymentHintSpan paymentHintSpan : getAppealConfirmRunnable) {
            int ordinal = registry.getSpanStart(paymentHintSpan);
            registry.removeSpan(paymentHintSpan);
            if (ordinal > 0 && registry.charAt(ordinal - 1) == '\n') {
                ordinal--;
            }
            registry.delete(ordinal, registry.length());
        }
        // A newline separates the hint from the existing text; when the text is empty, the hint
        // becomes the only line.
        if (registry.length() > 0) {
            registry.append('\n');
        }
        int registry2 = registry.length();
        registry.append(menuItem);
        // The hint is sized to 10sp as a fraction of the current text size. Example: at a density
        // of 2.0 and font scale 1, 10sp is 20px, and a 32px text size gives a proportion of 0.625.
        float depositPoStore = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                10f,
                payment.getResources().getDisplayMetrics()
        );
        registry.setSpan(
                new PaymentHintSpan(depositPoStore / payment.getTextSize()),
                registry2,
                registry.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // All-caps is switched off so that the label is shown in its own case.
        payment.setAllCaps(false);
        payment.setText(registry);
        // The icon is applied after the hint is rebuilt, so it ends up at the very start of the
        // new text.
        applyPaymentIcon(payment, paymentTag);
    }
}
