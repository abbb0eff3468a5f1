/*
 * Builds the list of deposit payment methods and shows it in three ways: an anchored popup
 * (createPaymentMenu, then showAtAnchor), a dialog where a tap picks at once, and a picker dialog
 * that keeps a pending choice until its positive action. All three fill a LinearLayout through
 * populatePaymentOptions, which reports taps to one callback and taps on the Alipay row's help
 * button to another. An Alipay choice goes through a refund confirmation dialog, and only that
 * dialog's callback delivers the selection. The popup's help path dismisses the popup and, once
 * the help dialog closes, shows it again above its anchor if the anchor is still on screen.
 */
package com.pl.getaway.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.PopupWindowCompat;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.Callback2;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.PaymentMethod;
import app.core.PaymentMethodStore;
import app.core.ResultCallback3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Focusable popup that keeps the view it is positioned against.
 */
public final class DepositPaymentMenu extends PopupWindow {
    /**
     * Shared by the red refund badge span and the "?" help button on the Alipay row.
     */
    public static final int REFUND_TEXT_COLOR = Color.rgb(189, 39, 39);

    /**
     * Used by showAtAnchor for placement and as the Context source for the help dialog in
     * dismissThenShowHelp.
     */
    public final View anchor;

    public DepositPaymentMenu(View anchor, View content, int width) {
        // The final true makes the popup focusable; the wrap-content height is replaced by a
        // measured height in showAtAnchor when there is room above the anchor.
        super(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
    }

    public static void addPaymentMethods(LinearLayout container, boolean multiPayment, boolean showSelection, @Nullable PaymentMethod selectedMethod, ResultCallback3<PaymentMethod> onSelected, Callback2 onHelpRequested) {
        populatePaymentOptions(container, multiPayment, showSelection, selectedMethod, onSelected, onHelpRequested);
    }

    public static void showRefundHelp(Context context, DialogHost dialogHost, @Nullable Callback2 onDismissed) {
        showRefundHelpDialog(context, dialogHost, onDismissed);
    }

    public static void confirmAlipayRefund(Context context, DialogHost dialogHost, Callback2 onConfirmed) {
        showAlipayRefundConfirm(context, dialogHost, onConfirmed);
    }

    public static void populatePaymentOptions(LinearLayout container, boolean multiPayment, boolean showSelection, @Nullable PaymentMethod selectedMethod, ResultCallback3<PaymentMethod> onSelected, Callback2 onHelpRequested) {
        Context context = container.getContext();
        container.setOrientation(LinearLayout.VERTICAL);
        // The 44dp value is each row's minimum height and also the side of the square help button.
        int itemHeight = Math.round(DensityUtil.dpToPx(44f));
        List<PaymentMethod> methods = new ArrayList<>();
        // A null entry stands for choosing the method at payment time
        if (showSelection) {
            methods.add(null);
        }
        // Rows follow enum declaration order, after the optional null row.
        Collections.addAll(methods, PaymentMethod.values());
        List<RadioButton> radioButtons = new ArrayList<>();

        for (PaymentMethod method : methods) {
            // Alipay is dropped for single-payment callers; the picker dialog always passes true,
            // so it always lists Alipay.
            if (method == PaymentMethod.ALIPAY && !multiPayment) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView option;
            if (showSelection) {
                // Inflated with the row as parent only for layout params (not attached); the list
                // lets selectOption uncheck the other buttons.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_dialog_radio_button, row, false);
                radioButtons.add(radioButton);
                option = radioButton;
            } else {
                option = new TextView(context);
            }
            option.setText(method == null ? R.string.deal_setting_card_select_when_pay : method.stringRes);
            option.setTextSize(16f);
            option.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
            option.setMinHeight(itemHeight);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setTag(method);
            if (method != null) {
                PaymentMethodButton.applyPaymentIcon(option, method);
            }
            if (option instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) option;
                // Identity comparison, so a null selectedMethod checks the null "select when
                // paying" row.
                radioButton.setChecked(method == selectedMethod);
            }
            // With showSelection false the radio list stays empty, so a click only reports the
            // method.
            option.setOnClickListener(view -> selectOption(radioButtons, onSelected, method, view));
            if (method == PaymentMethod.ALIPAY) {
                // Taken before the append, and the +1 skips the newline, so the red span covers
                // only the badge: for a 6-character label the newline is at index 6 and the span
                // runs from 7 to the end.
                int noteStart = option.length() + 1;
                option.append("\n" + context.getString(R.string.deposit_alipay_refund_badge, 99));
                // The appended text is copied into a SpannableString so the colour span can be
                // set, then put back with setText.
                SpannableString title = new SpannableString(option.getText());
                title.setSpan(new ForegroundColorSpan(REFUND_TEXT_COLOR), noteStart, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                option.setText(title);
            }
            // Zero width with weight 1 lets the label take all width left beside the fixed-size
            // help button.
            row.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (method == PaymentMethod.ALIPAY) {
                TextView helpButton = new TextView(context);
                helpButton.setText("?");
                helpButton.setTextColor(REFUND_TEXT_COLOR);
                helpButton.setTextSize(18f);
                helpButton.setGravity(Gravity.CENTER);
                helpButton.setContentDescription(context.getString(R.string.deposit_alipay_refund_help_title));
                helpButton.setOnClickListener(view -> onRefundHelpClick(onHelpRequested, view));
                row.addView(helpButton, new LinearLayout.LayoutParams(itemHeight, itemHeight));
            }
            container.addView(row);
        }
    }

    /**
     * Acts as a manual radio group: each button is checked only if it is the clicked view, then
     * the method is reported even when the list is empty.
     */
    public static void selectOption(List<RadioButton> options, ResultCallback3<PaymentMethod> onSelected, PaymentMethod method, View view) {
        for (RadioButton button : options) {
            button.setChecked(button == view);
        }
        onSelected.onResult(method);
    }

    public static void onRefundHelpClick(Callback2 onHelpRequested, View ignored) {
        onHelpRequested.call();
    }

    /**
     * One-button explanation of the Alipay refund; onDismissed is optional and runs from the
     * dialog's dismiss hook.
     */
    public static void showRefundHelpDialog(Context context, DialogHost dialogHost, @Nullable Callback2 onDismissed) {
        DialogUtil.showSimpleDialogFromHost(dialogHost, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.deposit_alipay_refund_help_title);
            }

            @Override
            public CharSequence getMessage() {
                return context.getString(R.string.deposit_alipay_refund_help, 1, 99);
            }

            @Override
            public void onDismiss() {
                if (onDismissed != null) {
                    onDismissed.call();
                }
            }
        });
    }

    /**
     * Two-button dialog about the Alipay refund; onConfirmed is the only action it passes back to
     * the caller.
     */
    public static void showAlipayRefundConfirm(Context context, DialogHost dialogHost, Callback2 onConfirmed) {
        DialogUtil.showSimpleDialogFromHost(dialogHost, new DialogUtil.EmptyDialogCallback() {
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
                return context.getString(R.string.payment_method_alipay_app);
            }

            @Override
            public void onNegative() {
                onConfirmed.call();
            }

            @Override
            public CharSequence getMessage() {
                // The refund terms and the follow-up question are joined with a blank line.
                return context.getString(R.string.deposit_alipay_refund_confirmation, 99) + "\n\n" + context.getString(R.string.deposit_alipay_refund_confirm_question);
            }
        });
    }

    /**
     * Returns the popup without showing it; the caller must call showAtAnchor.
     */
    public static DepositPaymentMenu createPaymentMenu(View anchor, boolean multiPayment, DialogHost dialogHost, ResultCallback3<PaymentMethod> onSelected) {
        Context context = anchor.getContext();
        LinearLayout container = new LinearLayout(context);
        int horizontalPadding = Math.round(DensityUtil.dpToPx(12f));
        container.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);

        int maxWidth = Math.round(DensityUtil.dpToPx(320f));
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        // The popup is capped at 320dp but keeps a margin of one padding on each side: at density
        // 2 on a 720px screen, min(640, 720 - 48) gives 640; on a 600px screen it gives 552.
        int menuWidth = Math.min(maxWidth, screenWidth - horizontalPadding * 2);
        // The ScrollView lets the list scroll when showAtAnchor limits the height to the space
        // above the anchor.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(container);
        DepositPaymentMenu popup = new DepositPaymentMenu(anchor, scrollView, menuWidth);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.white));
        background.setCornerRadius(DensityUtil.dpToPx(8f));
        popup.setBackgroundDrawable(background);
        // setElevation exists only from API 21, so older devices get the flat background alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(DensityUtil.dpToPx(8f));
        }
        popup.setOutsideTouchable(true);
        // No radio buttons here: a tap goes to onPaymentMethodPicked and the help button to
        // dismissThenShowHelp.
        populatePaymentOptions(container, multiPayment, false, null, method -> onPaymentMethodPicked(popup, context, dialogHost, onSelected, method), () -> dismissMenu(popup, dialogHost));
        return popup;
    }

    public static void onPaymentMethodPicked(DepositPaymentMenu popup, Context context, DialogHost dialogHost, ResultCallback3<PaymentMethod> onSelected, PaymentMethod method) {
        // The popup is closed first, so it is never visible together with the confirmation dialog.
        popup.dismiss();
        if (method == PaymentMethod.ALIPAY) {
            showAlipayRefundConfirm(context, dialogHost, () -> notifySelection(onSelected, method));
        } else {
            onSelected.onResult(method);
        }
    }

    public static void notifySelection(ResultCallback3<PaymentMethod> onSelected, PaymentMethod method) {
        onSelected.onResult(method);
    }

    public static void dismissMenu(DepositPaymentMenu popup, DialogHost dialogHost) {
        popup.dismissThenShowHelp(dialogHost);
    }

    /**
     * Plain option list with only a cancel action; a tap acts at once, with no separate confirm
     * step.
     */
    public static void showPaymentMethodDialog(Context context, BasePunishView dialogHost, boolean multiPayment, ResultCallback3<PaymentMethod> onSelected) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onBuildDone(Dialog dialog) {
                LinearLayout container = new LinearLayout(dialog.getContext());
                // A tap goes to onAlipayPicked; the help button opens the refund help without a
                // dismissal callback.
                addPaymentMethods(container, multiPayment, false, null, method -> onAlipayPicked(dialogHost, context, onSelected, method), () -> openRefundHelp(context, dialogHost));
                dialog.contentView(container);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                dialogHost.dismissHost();
            }
        };
        builder.title(context.getString(R.string.deposit_default_payment_method))
                .negativeAction(context.getString(R.string.cancel));
        dialogHost.showDialog(builder);
    }

    public static void onAlipayPicked(BasePunishView dialogHost, Context context, ResultCallback3<PaymentMethod> onSelected, PaymentMethod method) {
        // The host is dismissed before the confirmation appears; for Alipay the result arrives
        // only through the confirmation callback.
        dialogHost.dismissHost();
        if (method == PaymentMethod.ALIPAY) {
            confirmAlipayRefund(context, dialogHost, () -> deliverChoice(onSelected, method));
        } else {
            onSelected.onResult(method);
        }
    }

    public static void deliverChoice(ResultCallback3<PaymentMethod> onSelected, PaymentMethod method) {
        onSelected.onResult(method);
    }

    public static void openRefundHelp(Context context, BasePunishView dialogHost) {
        showRefundHelp(context, dialogHost, null);
    }

    /**
     * Picker with radio buttons, a "select when paying" row and a confirm action; taps only record
     * the choice.
     */
    public static void showPaymentMethodPicker(Context context, DialogHost dialogHost, ResultCallback3<PaymentMethod> onSelected) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Nullable
            public PaymentMethod selectedMethod = PaymentMethodStore.getDefaultMethod();

            @Override
            public void onBuildDone(Dialog dialog) {
                LinearLayout container = new LinearLayout(dialog.getContext());
                // Passing the field means a rebuilt content view checks whatever was last tapped.
                addPaymentMethods(container, true, true, selectedMethod, this::setSelected, () -> showRefundHelp(context, dialogHost, null));
                dialog.contentView(container);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // Copied into a local so the deferred callback uses the choice made at the time of
                // the press.
                PaymentMethod method = this.selectedMethod;
                Callback2 confirmSelection = () -> confirmSelection(onSelected, method, fragment);
                if (method == PaymentMethod.ALIPAY) {
                    confirmAlipayRefund(context, dialogHost, confirmSelection);
                    return;
                }
                confirmSelection.call();
            }

            private void setSelected(PaymentMethod method) {
                selectedMethod = method;
            }

            private void confirmSelection(ResultCallback3<PaymentMethod> onSelected, PaymentMethod method, DialogFragmentHelper fragment) {
                onSelected.onResult(method);
                // The base positive handling runs only after the result is delivered, and for
                // Alipay only through the confirmation callback.
                super.onPositiveActionClicked(fragment);
            }
        };
        builder.title(context.getString(R.string.deposit_default_payment_method))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        dialogHost.showDialog(builder);
    }

    /**
     * Places the popup so its bottom edge meets the anchor's top edge, horizontally centred on the
     * anchor.
     */
    public void showAtAnchor() {
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int anchorTop = anchorPos[1];
        int spaceAbove = anchorTop - visibleFrame.top;

        // No room above the anchor: fall back to a plain drop-down
        if (spaceAbove <= 0) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showAsDropDown(anchor);
            return;
        }

        // Fit the content into the space above the anchor, centered on it and kept inside the visible frame
        View content = getContentView();
        // Exact width and a height capped at the free space, so taller content is cut to
        // spaceAbove and scrolls inside the ScrollView.
        content.measure(
                View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(spaceAbove, View.MeasureSpec.AT_MOST));
        int height = content.getMeasuredHeight();
        setHeight(height);

        // Centres the popup on the anchor: anchor at x=100, 200 wide, popup 640 wide gives 100 +
        // (200 - 640) / 2 = -120.
        int desiredX = anchorPos[0] + (anchor.getWidth() - getWidth()) / 2;
        // Keeps the popup inside the visible frame, with the left edge winning if the popup is
        // wider than the frame: with a frame from 0 to 720, -120 becomes max(0, min(-120, 80)) =
        // 0.
        int clampedX = Math.max(visibleFrame.left, Math.min(desiredX, visibleFrame.right - getWidth()));
        // Offsets are relative to the anchor's bottom-left: x is the clamped screen x minus the
        // anchor x (0 - 100 = -100 above), and y moves up by the anchor height plus the popup
        // height.
        PopupWindowCompat.showAsDropDown(this, anchor, clampedX - anchorPos[0], -anchor.getHeight() - height, Gravity.LEFT);
    }

    public final void dismissThenShowHelp(DialogHost dialogHost) {
        // Read before dismiss(), which would make isShowing() false.
        boolean wasShowing = isShowing();
        dismiss();
        // The popup is reopened only when it was showing before the help opened, and only after
        // the help dialog closes.
        showRefundHelpDialog(anchor.getContext(), dialogHost, () -> scheduleReposition(wasShowing));
    }

    private void scheduleReposition(boolean wasShowing) {
        if (!wasShowing) {
            return;
        }
        // Posted instead of run directly, so showAtAnchor runs after the dismissal callback has
        // returned.
        HandlerUtil.post(this::repositionIfShown);
    }

    private void repositionIfShown() {
        // The anchor may have been detached or hidden while the help dialog was open; showing
        // against it then is skipped.
        if (ViewCompat.isAttachedToWindow(anchor) && anchor.isShown()) {
            showAtAnchor();
        }
    }
}
