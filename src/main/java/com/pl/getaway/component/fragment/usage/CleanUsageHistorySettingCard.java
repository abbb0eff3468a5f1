package com.pl.getaway.component.fragment.usage;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.AppUsageRecord;
import app.core.DensityUtil;
import app.core.Dispatcher;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.List;

/**
 * Clears the usage history kept in the app's database: after a confirmation every usage record
 * that started before today is deleted (today's usage stays, so the running statistics go on).
 */
public class CleanUsageHistorySettingCard extends AbsSettingCard {
    public SwitchTextView cleanRow;

    public CleanUsageHistorySettingCard(Context context) {
        super(context);
        cleanRow = new SwitchTextView(context);
        cleanRow.setSwitchVisible(false);
        cleanRow.setGoIconVisible(true);
        cleanRow.setTitleAndDesc(context.getString(R.string.clean_usage_history_title), context.getString(R.string.clean_usage_history_desc));
        addView(cleanRow);
        cleanRow.setOnClickListener(v -> confirmClean());
    }

    private void confirmClean() {
        if (!(DensityUtil.findActivity(context) instanceof AppCompatActivity)) {
            return;
        }
        DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public CharSequence getMessage() {
                return context.getString(R.string.clean_usage_history_desc);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.usage_history_setting_card_start_delete);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                // The positive action (DialogUtil names it onNegative).
                clean();
            }
        });
    }

    /** Deletes the records before today off the main thread, then tells the user. */
    public static void clean() {
        Dispatcher.execute(() -> {
            List<AppUsageRecord> old = AppUsageRecord.queryUsage(0L, TimeUtil.getTodayStartMillis());
            if (old != null && !old.isEmpty()) {
                AppUsageRecord.deleteUsages(old);
            }
            AppUsageRecord.clearCachedUsage();
            HandlerUtil.post(() -> ToastUtil.show(R.string.usage_history_setting_card_deleted));
        });
    }

    @Override
    public void refresh() {
    }
}
