/*
 * Shows a payment dialog holding a QR code drawn from an order's URL; the three public entry
 * points each reduce their order type to a QrCode and call showQr. showQr creates small mutable
 * boxes that the dialog builder, its click handlers and the dismiss listener all share. The
 * builder wires the views in onBuildDone and calls loadQr, which reuses or fetches an order,
 * renders the code on a computation thread, shows the amount and schedules expiry. The check
 * button either runs the callback at once or runs the order's verify stream a single time.
 * Dismissal sets the closed flag, disposes both subscriptions and cancels the pending expiry, so
 * late results leave the views alone.
 */
package com.pl.getaway.component.Activity.user.deal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.core.AlipayPayment
import app.core.VipManager
import app.core.DensityUtil
import app.core.HandlerUtil
import app.core.Logger2
import app.core.NativePayResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.db.CouponSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.network.bean.PaymentBundel
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogHost
import com.pl.getaway.view.SimpleDialog
import app.core.Disposable
import app.core.Observable
import io.reactivex.schedulers.Schedulers
import java.text.NumberFormat

/**
 * Stateless entry object; all per-dialog state lives in the boxes created inside showQr.
 */
object DealQrPaymentDialog {
    @JvmStatic
    fun showDealQr(context: Context, container: DialogHost, type: PaymentBundel.BundelBean.PaymentType,
                   dealConfig: VipManager.DealConfig, onCheckPayment: Runnable) {
        // Uses showOrderQr's defaults, so isWeChat and isAlipay are false and no verify function
        // exists; the check button stays enabled and a tap dismisses and runs onCheckPayment
        // without any query.
        showOrderQr(context, container, onCheckPayment) {
            VipManager.getInstance().preparePayment(context, type, dealConfig)
        }
    }

    @JvmStatic
    fun showAlipayQr(context: Context, container: DialogHost, type: PaymentBundel.BundelBean.PaymentType,
                     dealConfig: VipManager.DealConfig?, coupon: CouponSaver?, useOpenApi: Boolean,
                     onPaid: Runnable) {
        // When the deal QR is switched off, nothing is shown and onPaid is never run.
        if (!AlipayPayment.isDealQrEnabled()) return
        // Passes isWeChat, isAlipay and checkDisabled all true. Validity arrives in seconds and
        // becomes milliseconds, e.g. 900 s becomes 900,000 ms.
        showQr(context, container, onPaid, true, true, true) {
            AlipayPayment.createOrderAsync(context, type, dealConfig, coupon, useOpenApi, true)
                .map { order ->
                    QrCode(order.codeUrl, order.totalFee, order.validForSeconds * 1000L) {
                        // The verify closure captures this particular order, so later checks query
                        // the order whose code was shown.
                        AlipayPayment.queryStatusAsync(order, true)
                    }
                }
        }
    }

    @JvmStatic
    fun showWeChatQr(activity: BaseActivity, type: PaymentBundel.BundelBean.PaymentType,
                     dealConfig: VipManager.DealConfig?, coupon: CouponSaver?, linkUserId: Boolean,
                     onPaid: Runnable) {
        // The activity serves as both Context and DialogHost; verifyEnabled true becomes isWeChat,
        // and because checkOrder is given, checkDisabled is true.
        showOrderQr(activity, activity, onPaid, true,
            { order ->
                VipManager.getInstance().queryPayment(type, dealConfig, linkUserId, order)
            }
        ) {
            VipManager.getInstance()
                .createOrderObservable(activity, type, dealConfig, coupon, linkUserId)
        }
    }

    /**
     * isWeChat selects the WeChat texts and the title/instruction swap, isAlipay selects Alipay
     * texts and the check of the previous order before reordering, and checkDisabled makes the
     * check button start disabled and verify through QrCode.verify instead of trusting the tap.
     */
    fun showQr(context: Context, activity: DialogHost, onCheckPayment: Runnable,
               isWeChat: Boolean, isAlipay: Boolean, checkDisabled: Boolean,
               createOrder: () -> Observable<QrCode>) {
        // request holds the load subscription, verification the check subscription, expiry the
        // posted timeout, startedAt the elapsedRealtime when the current order arrived,
        // cachedOrder a code still valid for reuse, lastOrder the newest order even after expiry,
        // and attempt a counter used only in logs.
        val request = ObjectBox<Disposable?>()
        val verification = ObjectBox<Disposable?>()
        val expiry = ObjectBox<Runnable?>()
        val closed = BoolBox()
        val startedAt = LongHolder()
        val cachedOrder = ObjectBox<QrCode?>()
        val lastOrder = ObjectBox<QrCode?>()
        val attempt = IntBox()

        val dialog = QrDialogBuilder(
            isWeChat,
            isAlipay,
            context,
            checkDisabled,
            activity,
            onCheckPayment,
            lastOrder,
            verification,
            closed,
            request,
            expiry,
            cachedOrder,
            attempt,
            createOrder,
            startedAt,
        ).also {
            it.contentView(R.layout.dialog_deal_qr_payment)
            // With the dialog not cancelable, the close button and the paid paths are the
            // dismissal routes this code sets up.
            it.setCancelable(false)
            // Runs on every dismissal; after closed is set, the load and check callbacks stop
            // touching views, and disposing the subscriptions stops pending work from reaching
            // them.
            it.setOnDismissListener {
                closed.value = true
                request.value?.dispose()
                verification.value?.dispose()
                expiry.value?.let { HandlerUtil.cancel(it) }
            }
        }
        activity.showDialog(dialog)
    }

    fun showOrderQr(context: Context, container: DialogHost, onCheckPayment: Runnable,
                    verifyEnabled: Boolean = false,
                    checkOrder: ((NativePayResponse) -> Observable<Boolean>)? = null,
                    createOrder: () -> Observable<NativePayResponse>) {
        // checkDisabled is derived from whether a checker exists, so a dialog without one keeps
        // its check button enabled.
        showQr(context, container, onCheckPayment, verifyEnabled, false, checkOrder != null) {
            // Native orders get a fixed validity of 2 × 60 × 60 × 1000 = 7,200,000 ms, and verify
            // wraps checkOrder so each call queries that same order.
            createOrder.invoke().map { order ->
                QrCode(
                    codeUrl = order.codeUrl,
                    amountCents = order.totalFee,
                    validMillis = 2 * 60 * 60 * 1000L,
                    verify = checkOrder?.let { fn -> { fn(order) } },
                )
            }
        }
    }

    /**
     * amountCents is shown divided by 100; validMillis counts from startedAt, the moment the order
     * reached the main thread.
     */
    data class QrCode(
        val codeUrl: String,
        val amountCents: Int,
        val validMillis: Long,
        val verify: (() -> Observable<Boolean>)?
    )

    /** Mutable holders shared between the dialog builder, its callbacks and the dismiss listener. */
    private class ObjectBox<T>(var value: T? = null)

    private class BoolBox(var value: Boolean = false)

    private class IntBox(var value: Int = 0)

    private class LongHolder(var value: Long = 0L)

    /**
     * Holds the shared boxes as fields only to pass them on to the companion functions, which do
     * all the work.
     */
    private class QrDialogBuilder(private val isWeChat: Boolean, private val isAlipay: Boolean, private val context: Context, private val checkDisabled: Boolean, private val activity: DialogHost, private val onCheckPayment: Runnable, private val lastOrder: ObjectBox<QrCode?>, private val verification: ObjectBox<Disposable?>, private val closed: BoolBox, private val request: ObjectBox<Disposable?>, private val expiry: ObjectBox<Runnable?>, private val cachedOrder: ObjectBox<QrCode?>, private val attempt: IntBox, private val createOrder: () -> Observable<QrCode>, private val startedAt: LongHolder) : SimpleDialog.Builder() {
        override fun onBuildDone(dialog: Dialog) {
            super.onBuildDone(dialog)
            dialog.cornerRadius(DensityUtil.dp(8f))
            dialog.gravity(0)
            dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            val image = dialog.findViewById<ImageView>(R.id.deal_qr_image)
            val status = dialog.findViewById<TextView>(R.id.deal_qr_status)
            val progress = dialog.findViewById<View>(R.id.deal_qr_progress)
            val amount = dialog.findViewById<TextView>(R.id.deal_qr_amount)
            // Alipay dialogs also carry isWeChat true, so they get Alipay texts here; plain deal
            // dialogs keep the layout's own texts.
            if (isWeChat) {
                val titleRes = if (isAlipay) R.string.alipay_qr_title else R.string.wechat_qr_title
                val instructionRes = if (isAlipay) R.string.alipay_qr_instruction else R.string.wechat_qr_instruction
                dialog.findViewById<TextView>(R.id.deal_qr_title).setText(titleRes)
                dialog.findViewById<TextView>(R.id.deal_qr_instruction).setText(instructionRes)
                image.contentDescription = context.getString(titleRes)
            }

            dialog.findViewById<View>(R.id.deal_qr_close).setOnClickListener {
                dismissDialogOrHost(activity, dialog)
            }

            val checkButton = dialog.findViewById<TextView>(R.id.deal_qr_check)
            if (isWeChat) checkButton.setText(R.string.wechat_qr_check)
            // With checkDisabled the button starts disabled and is enabled once an order has
            // arrived, or after a failure if an earlier order exists.
            checkButton.isEnabled = !checkDisabled
            checkButton.setOnClickListener {
                onCheckClick(checkDisabled, onCheckPayment, lastOrder, verification, checkButton, status, activity, dialog, closed)
            }

            val retryButton = dialog.findViewById<View>(R.id.deal_qr_retry)
            // A retry reruns the full load; loadQr itself ignores taps while a load or a check is
            // still running.
            retryButton.setOnClickListener {
                loadQr(closed, request, verification, expiry, cachedOrder, attempt, retryButton, progress, image, status, isAlipay, lastOrder, createOrder, startedAt, checkButton, onCheckPayment, activity, dialog, checkDisabled, amount, context, isWeChat)
            }
            loadQr(closed, request, verification, expiry, cachedOrder, attempt, retryButton, progress, image, status, isAlipay, lastOrder, createOrder, startedAt, checkButton, onCheckPayment, activity, dialog, checkDisabled, amount, context, isWeChat)
        }

        companion object {
             /**
              * A BaseActivity host closes only the dialog; any other host is asked to dismiss
              * itself.
              */
             fun dismissDialogOrHost(activity: DialogHost, dialog: Dialog) {
                if (activity is BaseActivity) {
                    dialog.dismiss()
                } else {
                    activity.dismissHost()
                }
            }

             /**
              * Shared by every path that treats the order as paid, always before onCheckPayment
              * runs.
              */
             fun dismissAfterPaid(activity: DialogHost, dialog: Dialog) {
                dismissDialogOrHost(activity, dialog)
            }

             fun loadQr(closed: BoolBox, request: ObjectBox<Disposable?>, verification: ObjectBox<Disposable?>, expiry: ObjectBox<Runnable?>, cachedOrder: ObjectBox<QrCode?>, attempt: IntBox, retryView: View, progress: View, image: ImageView, status: TextView, isAlipay: Boolean, lastOrder: ObjectBox<QrCode?>, createOrder: () -> Observable<QrCode>, startedAt: LongHolder, checkButton: TextView, onCheckPayment: Runnable, activity: DialogHost, dialog: Dialog, checkDisabled: Boolean, amount: TextView, context: Context, isWeChat: Boolean) {
                // After dismissal nothing is loaded, so a late retry callback cannot start a new
                // order.
                if (closed.value) return
                // A request still running (isDisposed() returns false) blocks a second load, so a retry tap
                // or the initial load never starts two orders at once; a finished or absent
                // request lets loading proceed.
                if (request.value?.isDisposed() == false) return
                // A running payment check also blocks a load, so the shown code does not change
                // underneath an in-flight verification.
                if (verification.value?.isDisposed() == false) return
                // The old timeout is cancelled first so it cannot hide the code about to be shown.
                expiry.value?.let { HandlerUtil.cancel(it) }
                cachedOrder.value?.let {
                    // Example: startedAt 10,000 ms, validMillis 7,200,000 ms, now 7,210,000 ms;
                    // the difference equals validMillis, so the cache is dropped and a new order
                    // is created.
                    val expired = SystemClock.elapsedRealtime() - startedAt.value >= it.validMillis
                    if (expired) cachedOrder.value = null
                }
                attempt.value++
                Logger2.i("DealQrPayment", "qr_load attempt=${attempt.value} cached=${cachedOrder.value != null}")
                retryView.isEnabled = false
                retryView.visibility = View.GONE
                progress.visibility = View.VISIBLE
                image.visibility = View.GONE
                status.setText(R.string.deal_qr_loading)
                // stage only labels where a failure happened in the error log.
                val stage = ObjectBox<String?>("create_order")
                // Without a cached code, an Alipay dialog first checks whether the previous order was already paid.
                val verifyPreviousOrder = if (isAlipay && cachedOrder.value == null) lastOrder.value?.verify else null
                // Wraps the order call so an Alipay reload first asks whether the previous order
                // was paid and creates a new one only when it was not.
                val createCurrentOrder: () -> Observable<QrCode> = if (verifyPreviousOrder == null) {
                    createOrder
                } else {
                    {
                        stage.value = "verify_previous_order"
                        checkButton.isEnabled = false
                        verifyPreviousOrder.invoke().flatMap { paid ->
                            if (paid) {
                                dismissAfterPaid(activity, dialog)
                                onCheckPayment.run()
                                // An empty stream completes with no item and no error, so neither
                                // subscribe handler runs; the dialog has already been dismissed
                                // here.
                                Observable.empty<QrCode>()
                            } else {
                                stage.value = "create_order"
                                createOrder.invoke()
                            }
                        }
                    }
                }
                (cachedOrder.value?.let { Observable.just(it) } ?: createCurrentOrder.invoke()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Only fresh orders reach this; a cached order emitted by Observable.just
                        // bypasses it, so startedAt keeps its first value and the remaining time
                        // keeps shrinking.
                        cachedOrder.value = it
                        lastOrder.value = it
                        if (checkDisabled) checkButton.isEnabled = true
                        startedAt.value = SystemClock.elapsedRealtime()
                    })
                    .observeOn(Schedulers.computation())
                    .map { order ->
                        stage.value = "render_qr"
                        // Example: at density 3, 240 dp gives 720 px, so the pixel array holds 720
                        // × 720 = 518,400 entries.
                        val size = DensityUtil.dp(240f).toInt()
                        val bitMatrix = QRCodeWriter().encode(order.codeUrl, BarcodeFormat.QR_CODE, size, size)
                        val pixels = IntArray(size * size)
                        for (index in pixels.indices) {
                            // Row-major indexing: with size 720, index 1000 maps to x = 280, y =
                            // 1.
                            val x = index % size
                            val y = index / size
                            pixels[index] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                        }
                        // The order travels with the bitmap so the main-thread handler can show
                        // its amount and schedule its expiry.
                        order to Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { (order, bitmap) ->
                            if (!closed.value) {
                                // Success after dismissal is dropped without touching any view.
                                Logger2.i("DealQrPayment", "qr_ready attempt=${attempt.value}")
                                progress.visibility = View.GONE
                                image.setImageBitmap(bitmap)
                                image.visibility = View.VISIBLE
                                val amountRes = if (isWeChat) R.string.wechat_qr_amount_value else R.string.deal_qr_amount_value
                                // The amount uses the default locale's number format with at most
                                // two decimals, e.g. 1990 cents shows as 19.9.
                                amount.text = context.getString(
                                    amountRes,
                                    NumberFormat.getNumberInstance().apply { maximumFractionDigits = 2 }.format(order.amountCents / 100.0)
                                )
                                // Alipay is tested before WeChat because Alipay dialogs also have
                                // isWeChat set.
                                status.setText(
                                    when {
                                        isAlipay -> R.string.alipay_qr_ready
                                        isWeChat -> R.string.wechat_qr_ready
                                        else -> R.string.deal_qr_ready
                                    }
                                )
                                expiry.value = Runnable {
                                    expireQr(cachedOrder, retryView, image, status, isWeChat)
                                }
                                // Example: validMillis 7,200,000 and 7,000,000 ms already elapsed
                                // leave 200,000 ms; a negative remainder is clamped to 0, so the
                                // code expires at once.
                                val remainingMillis = (order.validMillis - (SystemClock.elapsedRealtime() - startedAt.value)).coerceAtLeast(0L)
                                HandlerUtil.postDelayed(expiry.value!!, remainingMillis)
                            }
                        },
                        {
                            // Errors after dismissal are ignored, including those raised by the
                            // previous-order check.
                            if (closed.value) return@subscribe
                            // Re-enables checking only if some order exists, so the user can still
                            // verify a code shown earlier.
                            if (checkDisabled && lastOrder.value != null) checkButton.isEnabled = true
                            progress.visibility = View.GONE
                            Logger2.e("DealQrPayment", "qr_failed attempt=${attempt.value} stage=${stage.value} error=${it.javaClass.simpleName}")
                            retryView.visibility = View.VISIBLE
                            retryView.isEnabled = true
                            status.setText(
                                when {
                                    isAlipay -> R.string.alipay_qr_failed
                                    isWeChat -> R.string.wechat_qr_failed
                                    else -> R.string.deal_qr_failed
                                }
                            )
                        }
                    ).also { request.value = it }
            }

            /**
             * Both paths end in dismissAfterPaid followed by onCheckPayment when payment is
             * confirmed or, with checkDisabled false, assumed.
             */
            private fun onCheckClick(checkDisabled: Boolean, onCheckPayment: Runnable,
                                     lastOrder: ObjectBox<QrCode?>, verification: ObjectBox<Disposable?>,
                                     checkButton: TextView, status: TextView,
                                     activity: DialogHost, dialog: Dialog, closed: BoolBox) {
                Logger2.i("DealQrPayment", "verify_payment")
                // Without checkDisabled a tap is taken as proof of payment, with no query.
                if (!checkDisabled) {
                    dismissAfterPaid(activity, dialog)
                    onCheckPayment.run()
                    return
                }
                val order = lastOrder.value ?: return
                val verify = order.verify
                // Ignores the tap when there is nothing to verify or a verification is still
                // running.
                if (verify == null || verification.value?.isDisposed() == false) return

                checkButton.isEnabled = false
                status.setText(R.string.wechat_qr_verifying)
                // take(1L) is applied to the verify stream before subscribing; the button is
                // re-enabled in both branches so the user can check again.
                verify.invoke().take(1L).subscribe({
                    checkButton.isEnabled = true
                    // The button is re-enabled before the closed check, but nothing else changes
                    // once the dialog is gone.
                    if (closed.value) return@subscribe
                    if (it) {
                        dismissAfterPaid(activity, dialog)
                        onCheckPayment.run()
                        return@subscribe
                    }
                    // An unpaid answer keeps the dialog and the current code, so the user can pay
                    // and check again.
                    status.setText(R.string.wechat_qr_unpaid)
                }, {
                    checkButton.isEnabled = true
                    if (!closed.value) status.setText(R.string.wechat_qr_verify_failed)
                    Logger2.e("DealQrPayment", "verify_failed error=${it.javaClass.simpleName}")
                }).also { verification.value = it }
            }

             /**
              * Clearing cachedOrder makes the next retry create a new order, while lastOrder stays
              * set so an Alipay retry first verifies it and the check button can still query it.
              */
             fun expireQr(cachedOrder: ObjectBox<QrCode?>, retryButton: View, image: ImageView, status: TextView, isWeChat: Boolean) {
                Logger2.i("DealQrPayment", "qr_expired")
                cachedOrder.value = null
                retryButton.visibility = View.VISIBLE
                retryButton.isEnabled = true
                image.setImageDrawable(null)
                image.visibility = View.GONE
                // Only WeChat dialogs, which include Alipay ones, get the WeChat expiry text;
                // plain deal dialogs use the generic one.
                status.setText(if (isWeChat) R.string.wechat_qr_expired else R.string.deal_qr_expired)
            }
        }
    }
}
