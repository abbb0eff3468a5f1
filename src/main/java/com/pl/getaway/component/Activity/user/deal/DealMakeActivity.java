package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.util.DialogUtil;

import java.util.List;
import java.util.function.IntConsumer;

import app.core.ActivityDealMakeBinding;
import app.core.ChecksumUtil;
import app.core.PaymentMethod;
import app.core.PurchaseCallback;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;
import core.PriceViewHolder;

/**
 * Editor of a deposit deal: the deposit, how many days it runs, the usage limits that break it,
 * and which lapses (lost permissions, the app stopped in the background, changed settings) break
 * it; then the deposit is paid. Opened with a deal ("deal_saver_id") its settings are shown, and
 * with "deal_read_only" they cannot be changed. Also shows the background-running records behind a
 * deal check.
 */
public class DealMakeActivity extends BaseActivity {
    public static final String EXTRA_SAVER_ID = "deal_saver_id";
    public static final String EXTRA_READ_ONLY = "deal_read_only";
    /**
     * Lapse allowed before a checked item breaks the deal, as in the strict default deal.
     */
    public static final long DEFAULT_UNSTABLE_MILLIS = 600000L;

    public ActivityDealMakeBinding binding;
    public DealDesc dealDesc = new DealDesc();
    public int priceYuan;
    public int effectDays = 30;
    public int freeRefundDays = 7;
    public boolean readOnly;

    public static Intent newIntent(Context context, @Nullable DealPaymentSaver saver, boolean readOnly) {
        Intent intent = new Intent(context, DealMakeActivity.class);
        if (saver != null && saver.getId() != null) {
            intent.putExtra(EXTRA_SAVER_ID, saver.getId().longValue());
        }
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        return intent;
    }

    /**
     * The background-running records behind a deal check, in a dialog.
     */
    public static void start(BaseActivity activity, List<BackgroundRecord.Interval> records, String title, String message, String typeDesc) {
        DetailDialogBuilder builder = new DetailDialogBuilder(title, message, typeDesc, activity, records);
        builder.contentView(R.layout.dialog_background_record_detail);
        builder.positiveAction(activity.getString(R.string.confirm_known));
        DialogUtil.showDialogAsync(activity, builder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDealMakeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.deal_make_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        readOnly = getIntent().getBooleanExtra(EXTRA_READ_ONLY, false);
        dealDesc.backgroundUnstableMillis = DEFAULT_UNSTABLE_MILLIS;
        dealDesc.backgroundStableMillis = -1L;
        dealDesc.limitModify = true;
        long saverId = getIntent().getLongExtra(EXTRA_SAVER_ID, -1L);
        if (saverId != -1L) {
            loadDeal(saverId);
        }
        binding.priceFrame.setOnClickListener(v -> askNumber(R.string.deal_make_price_title, priceYuan, value -> priceYuan = value));
        binding.durationLayout.setOnClickListener(v -> askNumber(R.string.deal_make_duration_title, effectDays, value -> effectDays = value));
        binding.addUsageLimit.setOnClickListener(v -> addUsageLimitRow(new DealDesc.UsageLimit(DealDesc.CYCLE_EVERYDAY,
                DealDesc.TYPE_MONITOR, DealDesc.LIMIT_TO_DOWN, 3600000L)));
        binding.antiModifCard.setOnClickListener(v -> {
            if (!readOnly) {
                dealDesc.limitModify = !dealDesc.limitModify;
                refresh();
            }
        });
        binding.checkDealRuleCard.setOnClickListener(v -> startActivity(new Intent(this, DealIntroActivity.class)));
        binding.cloneDealSetting.setOnClickListener(v -> {
            // Starts a new deal from these settings.
            Intent intent = new Intent(this, DealMakeActivity.class);
            intent.putExtra(EXTRA_SAVER_ID, saverId);
            startActivity(intent);
            finish();
        });
        binding.cloneDealSetting.setVisibility(readOnly && saverId != -1L ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.make_deal)).setText(R.string.deal_make_pay);
        findViewById(R.id.make_deal).setVisibility(readOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.make_deal).setOnClickListener(v -> pay());
        binding.floatPermissionCb.setEnabled(!readOnly);
        binding.usagePermissionCb.setEnabled(!readOnly);
        binding.backgroundPermissionCb.setEnabled(!readOnly);
        for (DealDesc.UsageLimit limit : dealDesc.usageLimits) {
            addLimitView(limit);
        }
        refresh();
    }

    /**
     * Takes the settings of a stored deal.
     */
    public final void loadDeal(long saverId) {
        for (DealPaymentSaver saver : DealPaymentSaver.getDeals(false, false).blockingFirst()) {
            if (saver.getId() != null && saver.getId() == saverId) {
                priceYuan = saver.getTotal_fee() / 100;
                effectDays = saver.getEffect_days();
                freeRefundDays = saver.getDeal_free_refund_days();
                try {
                    DealDesc stored = JSON.parseObject(saver.getDealDescJson(), DealDesc.class);
                    if (stored != null) {
                        dealDesc = stored;
                    }
                } catch (Exception ignored) {
                }
                binding.floatPermissionCb.setChecked(dealDesc.floatPermissionUnstableMillis >= 0L && dealDesc.checkPermission);
                binding.usagePermissionCb.setChecked(dealDesc.usagePermissionUnstableMillis >= 0L && dealDesc.checkPermission);
                binding.backgroundPermissionCb.setChecked(dealDesc.backgroundStartPermissionUnstableMillis >= 0L && dealDesc.checkPermission);
                return;
            }
        }
    }

    public final void refresh() {
        binding.price.setText(priceYuan > 0 ? getString(R.string.deal_make_price_value, priceYuan) : getString(R.string.deal_make_price_unset));
        binding.duration.setText(getString(R.string.deal_make_duration_value, effectDays));
        binding.effectDays.setText(getString(R.string.deal_make_duration_value, effectDays));
        binding.hadSetAntiModify.setVisibility(dealDesc.limitModify ? View.VISIBLE : View.INVISIBLE);
        binding.hadSetUsageLimit.setVisibility(dealDesc.usageLimits.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    public final void addUsageLimitRow(DealDesc.UsageLimit limit) {
        if (readOnly) {
            return;
        }
        dealDesc.addUsageLimit(limit);
        addLimitView(limit);
        refresh();
    }

    /**
     * A row of a usage limit: its kind opens the kind choice, its time the time picker, holding it
     * removes it.
     */
    public final void addLimitView(DealDesc.UsageLimit limit) {
        PriceViewHolder holder = new PriceViewHolder(this);
        holder.usageTypeText.setText(limit.getUsageTypeDesc());
        holder.limitTimeText.setText(TimeUtil.formatElapsed(limit.limitTimeMillis));
        if (!readOnly) {
            holder.usageTypeText.setOnClickListener(v -> DialogUtil.showSingleChoiceDialog(this, new UsageTypeDialog(this, limit, holder)));
            holder.limitTimeText.setOnClickListener(new UsageLimitClickListener(this, limit, holder));
            holder.itemView.setOnLongClickListener(v -> {
                dealDesc.removeUsageLimit(limit);
                binding.usageLimitContainer.removeView(holder.itemView);
                refresh();
                return true;
            });
        }
        binding.usageLimitContainer.addView(holder.itemView);
    }

    /**
     * Asks for a whole number of at least 1.
     */
    public final void askNumber(int titleRes, int current, IntConsumer result) {
        if (readOnly) {
            return;
        }
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (current > 0) {
            input.setText(String.valueOf(current));
        }
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    try {
                        int value = Integer.parseInt(input.getText().toString().trim());
                        if (value >= 1) {
                            result.accept(value);
                            refresh();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Pays the deposit for the deal as set.
     */
    public final void pay() {
        if (priceYuan < 1) {
            ToastUtil.show(R.string.deal_make_price_unset);
            return;
        }
        boolean checkFloat = binding.floatPermissionCb.isChecked();
        boolean checkUsage = binding.usagePermissionCb.isChecked();
        boolean checkBackground = binding.backgroundPermissionCb.isChecked();
        dealDesc.checkPermission = checkFloat || checkUsage || checkBackground;
        dealDesc.floatPermissionUnstableMillis = checkFloat ? DEFAULT_UNSTABLE_MILLIS : -1L;
        dealDesc.usagePermissionUnstableMillis = checkUsage ? DEFAULT_UNSTABLE_MILLIS : -1L;
        dealDesc.backgroundStartPermissionUnstableMillis = checkBackground ? DEFAULT_UNSTABLE_MILLIS : -1L;
        PaymentBundel.BundelBean.PaymentType paymentType = new PaymentBundel.BundelBean.PaymentType();
        paymentType.code = ChecksumUtil.checksum(String.valueOf(priceYuan));
        paymentType.body = getString(R.string.deal_make_body);
        paymentType.type = "make_deal";
        paymentType.totalFee = priceYuan * 100;
        paymentType.originFee = priceYuan * 100;
        paymentType.timeCount = 1;
        paymentType.isHide = false;
        VipManager.DealConfig dealConfig = new VipManager.DealConfig(
                TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis() + effectDays * 86400000L),
                priceYuan, freeRefundDays, effectDays, false, JSON.toJSONString(dealDesc));
        VipManager.getInstance().payWithMethod(this, paymentType, dealConfig, null, true, PaymentMethod.ALIPAY,
                new VipManager.PaymentCallback() {
                    @Override
                    public void onStart() {
                        ToastUtil.show(getString(R.string.create_order));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(R.string.deal_payment_failed);
                    }

                    @Override
                    public void onSuccess2() {
                    }
                }, new PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(DealPaymentActivity.createIntent(DealMakeActivity.this, false, false));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show(R.string.deal_payment_failed);
                    }
                });
    }
}
