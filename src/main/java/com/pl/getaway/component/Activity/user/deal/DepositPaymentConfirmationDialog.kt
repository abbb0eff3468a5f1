/*
 * Builds and shows a deposit confirmation dialog that lays out the amount, the redemption terms,
 * the largest possible refund, the reward points and the risks. It runs the caller's callback only
 * after the user ticks the agreement box and confirms. The three public entry points differ only
 * in how the builder is shown and how the dialog is closed. Each one passes a configure lambda and
 * a dismiss lambda to the shared private show, which fills the views in onBuildDone. show computes
 * the refund with calcRefundAmount, caps it for Alipay, and formats it with formatAmount.
 */
package com.pl.getaway.component.Activity.user.deal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.DensityUtil
import app.core.PaymentMethod
import app.core.ToastUtil
import com.pl.getaway.getaway.R
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.PaymentMethodButton
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogHost
import com.pl.getaway.view.SimpleDialog
import java.text.NumberFormat
import kotlin.math.min

object DepositPaymentConfirmationDialog {

    /**
     * Shows the dialog through a DialogHost. When the host is an AppCompatActivity, cancel and
     * confirm close only the dialog; for any other host they call dismissHost, so the whole
     * container goes away.
     */
    @JvmStatic
    fun showInContainer(
        context: Context,
        host: DialogHost,
        isSelf: Boolean,
        amount: Int,
        redeemDays: Int,
        interestFreeDays: Int,
        method: PaymentMethod?,
        onConfirmed: Runnable
    ) {
        show(
            context = context,
            isSelf = isSelf,
            amount = amount,
            redeemDays = redeemDays,
            interestFreeDays = interestFreeDays,
            method = method,
            onConfirmed = onConfirmed,
            confirmTextRes = null,
            titleRes = null,
            configure = { host.showDialog(it) },
            dismissDialog = { dialog ->
                if (host is AppCompatActivity) {
                    dialog.dismiss()
                } else {
                    host.dismissHost()
                }
            }
        )
    }

    @JvmStatic
    fun showDialog(
        context: Context,
        isSelf: Boolean,
        amount: Int,
        redeemDays: Int,
        interestFreeDays: Int,
        method: PaymentMethod?,
        onConfirmed: Runnable
    ) {
        // Needs an AppCompatActivity context. Any other context gets a toast and an early return,
        // so nothing is shown and onConfirmed never runs.
        val activity = context as? AppCompatActivity
        if (activity == null) {
            ToastUtil.show(R.string.deposit_confirmation_unavailable)
            return
        }
        show(
            context = context,
            isSelf = isSelf,
            amount = amount,
            redeemDays = redeemDays,
            interestFreeDays = interestFreeDays,
            method = method,
            onConfirmed = onConfirmed,
            confirmTextRes = null,
            titleRes = null,
            configure = { DialogUtil.showDialogAsync(activity, it) },
            dismissDialog = DismissDialogAction
        )
    }

    /**
     * Variant for the single-break setting. It always uses the unlock wording (isSelf false) and
     * its own title and confirm label. With no payment method there is no payment icon and no
     * Alipay fee notice.
     */
    @JvmStatic
    fun showSingleBreakDialog(
        context: Context,
        amount: Int,
        redeemDays: Int,
        interestFreeDays: Int,
        onConfirmed: Runnable
    ) {
        // Has the same activity requirement as showDialog, with the same toast and early return.
        val activity = context as? AppCompatActivity
        if (activity == null) {
            ToastUtil.show(R.string.deposit_confirmation_unavailable)
            return
        }
        show(
            context = context,
            isSelf = false,
            amount = amount,
            redeemDays = redeemDays,
            interestFreeDays = interestFreeDays,
            method = null,
            onConfirmed = onConfirmed,
            confirmTextRes = R.string.deal_single_break_setting_confirm,
            titleRes = R.string.deal_single_break_setting_confirmation_title,
            configure = { DialogUtil.showDialogAsync(activity, it) },
            dismissDialog = SingleBreakDismissAction
        )
    }

    private fun show(
        context: Context,
        isSelf: Boolean,
        amount: Int,
        redeemDays: Int,
        interestFreeDays: Int,
        method: PaymentMethod?,
        onConfirmed: Runnable,
        confirmTextRes: Int?,
        titleRes: Int?,
        configure: (SimpleDialog.Builder) -> Unit,
        dismissDialog: (Dialog) -> Unit
    ) {
        // A negative redeemDays marks a deposit that can never be redeemed and switches the
        // no-redemption row to its permanent text. The clamped day counts are for display only;
        // calcRefundAmount still gets the raw redeemDays so that it can return 0.
        val permanentlyUnredeemable = redeemDays < 0
        val safeRedeemDays = redeemDays.coerceAtLeast(0)
        val safeInterestFreeDays = interestFreeDays.coerceAtLeast(0)

        // The views are filled in onBuildDone, after the dialog has inflated the content view
        // set below, so every findViewById here refers to the confirmation layout.
        val builder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onBuildDone(dialog: Dialog) {
                super.onBuildDone(dialog)
                dialog.cornerRadius(DensityUtil.dpToPx(20f))
                dialog.backgroundColor(Color.TRANSPARENT)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog fills the width and
                // wraps its content in height.
                dialog.layoutParams(-1, -2)

                // A null titleRes falls back to the default deposit title. Here and below, isSelf
                // chooses between self and unlock wording for the subtitle, rules, label and risk
                // text.
                dialog.findViewById<TextView>(R.id.deposit_confirmation_title).setText(titleRes ?: R.string.deposit_confirmation_title)
                dialog.findViewById<TextView>(R.id.deposit_confirmation_subtitle).setText(
                    if (isSelf) R.string.deposit_confirmation_self_subtitle else R.string.deposit_confirmation_unlock_subtitle
                )
                dialog.findViewById<TextView>(R.id.deposit_confirmation_rules_title).setText(
                    if (isSelf) R.string.deposit_confirmation_self_rules else R.string.deposit_confirmation_unlock_rules
                )

                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_amount,
                    context.getString(R.string.deposit_confirmation_amount_value, amount)
                )
                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_no_redemption,
                    if (permanentlyUnredeemable) {
                        context.getString(R.string.deposit_confirmation_permanently_unredeemable)
                    } else {
                        context.getString(R.string.deposit_confirmation_days_value, safeRedeemDays)
                    }
                )
                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_interest_free,
                    context.getString(R.string.deposit_confirmation_days_value, safeInterestFreeDays)
                )
                // Example: amount 50, redeemDays 2 and interestFreeDays 3 give a full refund of
                // 50.0, which with Alipay becomes min(50.0, 4950 / 100.0) = 49.5. The Long product
                // keeps amount * 99 out of Int arithmetic.
                val isAlipay = method == PaymentMethod.ALIPAY
                // With Alipay the refund is capped at 99% of the amount
                val maxRedeemable = calcRefundAmount(amount, redeemDays, safeInterestFreeDays).let { refundAmount ->
                    if (isAlipay) min(refundAmount, amount.coerceAtLeast(0).toLong() * 99 / 100.0) else refundAmount
                }
                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_max_redeemable,
                    context.getString(
                        R.string.deposit_confirmation_redeemable_amount_value,
                        formatAmount(maxRedeemable)
                    )
                )
                dialog.findViewById<TextView>(R.id.deposit_confirmation_max_redeemable_label).setText(
                    if (isSelf) R.string.deposit_confirmation_self_max_redeemable_label
                    else R.string.deposit_confirmation_unlock_max_redeemable_label
                )
                // Reward points are 20 per unit of amount, so an amount of 30 shows 600.
                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_points,
                    context.getString(R.string.deposit_confirmation_points_value, amount * 20)
                )
                setDialogText(
                    dialog,
                    R.id.deposit_confirmation_reduce_start,
                    context.getString(R.string.deposit_confirmation_reduce_start_value, safeInterestFreeDays)
                )
                dialog.findViewById<TextView>(R.id.deposit_confirmation_risk).setText(
                    if (isSelf) R.string.deposit_confirmation_self_risk else R.string.deposit_confirmation_unlock_risk
                )
                // The fee notice is hidden for every method except Alipay, and its text is set
                // only when it is visible.
                dialog.findViewById<TextView>(R.id.deposit_confirmation_alipay_fee).apply {
                    visibility = if (isAlipay) View.VISIBLE else View.GONE
                    if (isAlipay) {
                        setText(context.getString(R.string.deposit_alipay_refund_confirmation, 99))
                    }
                }

                val agreementCheckBox = dialog.findViewById<CheckBox>(R.id.deposit_confirmation_agreement)
                val confirmButton = dialog.findViewById<Button>(R.id.deposit_confirmation_confirm)
                val cancelButton = dialog.findViewById<Button>(R.id.deposit_confirmation_cancel)

                // A given confirmTextRes is used as it is; otherwise the default label is
                // formatted with the amount.
                confirmButton.text = confirmTextRes?.let { context.getString(it) }
                    ?: context.getString(R.string.deposit_confirmation_confirm, amount)
                // A null method leaves the confirm button without a payment icon.
                method?.let { PaymentMethodButton.applyPaymentIcon(confirmButton, it) }
                // Each button gets its own new drawable with 14dp rounded corners.
                confirmButton.background = roundedBackground(Color.parseColor("#19B456"), 14f)
                cancelButton.background = roundedBackground(Color.parseColor("#F2F5FA"), 14f)

                fun updateButtonState(enabled: Boolean) {
                    confirmButton.isEnabled = enabled
                    confirmButton.alpha = if (enabled) 1f else 0.45f
                }

                // Syncs once with the checkbox's initial state from the layout and then follows
                // every change, so confirm stays disabled and faded to 45% while the box is
                // unchecked.
                updateButtonState(agreementCheckBox.isChecked)
                agreementCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    updateButtonState(isChecked)
                }
                cancelButton.setOnClickListener {
                    dismissDialog(dialog)
                }
                confirmButton.setOnClickListener {
                    // The box is checked again at click time. If it is unticked, a toast asks the
                    // user to read the terms first and the dialog stays open.
                    if (!agreementCheckBox.isChecked) {
                        ToastUtil.show(R.string.deposit_confirmation_read_first)
                        return@setOnClickListener
                    }
                    // The dialog (or its host) is dismissed before onConfirmed runs, so the
                    // callback starts after the close has been requested.
                    dismissDialog(dialog)
                    onConfirmed.run()
                }
            }
        }
        // The content view must be set before configure passes the builder on to be shown, because
        // onBuildDone looks up its views in this layout.
        builder.contentView(R.layout.dialog_deposit_payment_confirmation)

        configure(builder)
    }

    // The refundable percentage drops by one for each redeem day past the interest-free period
    @JvmStatic
    fun calcRefundAmount(amount: Int, redeemDays: Int, interestFreeDays: Int): Double {
        // A permanently unredeemable deposit refunds nothing.
        if (redeemDays < 0) {
            return 0.0
        }
        // Example: amount 100, redeemDays 10 and interestFreeDays 3 give 10 - 3 + 1 = 8, so 92%
        // and 92.0. redeemDays 2 with 3 free days clamps to 0 and refunds all 100. redeemDays 200
        // with 0 free days gives 100 - 201, clamped to 0%. A negative amount counts as 0.
        val percentage = (100 - (redeemDays - interestFreeDays + 1).coerceAtLeast(0)).coerceIn(0, 100)
        return amount.coerceAtLeast(0) * percentage / 100.0
    }

    @JvmStatic
    fun formatAmount(value: Double): String {
        return NumberFormat.getNumberInstance().apply {
            isGroupingUsed = false
            minimumFractionDigits = 0
            maximumFractionDigits = 2
        }.format(value)
    }

    /**
     * Makes a new drawable on each call, converting the corner radius from dp to pixels.
     */
    private fun roundedBackground(color: Int, radiusDp: Float): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = DensityUtil.dpToPx(radiusDp)
        }
    }

    private fun setDialogText(dialog: Dialog, viewId: Int, value: CharSequence?) {
        dialog.findViewById<TextView>(viewId).text = value
    }
}
