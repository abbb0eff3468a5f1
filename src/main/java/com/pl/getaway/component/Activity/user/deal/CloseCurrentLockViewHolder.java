package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.Callback2;
import app.core.ResultCallback3;

/**
 * The "close the current supervision task" entry of the break-deal dialog. A tap closes the
 * current lock, or, when a close condition guards the lock's key, opens that condition instead.
 */
public final class CloseCurrentLockViewHolder {

    private CloseCurrentLockViewHolder() {
    }

    public static void createForBuilder(View dialog, Context context, boolean enabled, String key,
                                        Callback2 onConfirm, ResultCallback3<String> onCloseCondition) {
        ViewGroup content = dialog.findViewById(R.id.single_break_close_current_content);
        if (content == null) {
            return;
        }
        TextView entry = new TextView(context);
        entry.setText(R.string.deal_dialog_helper_close_current_supervision_task);
        entry.setEnabled(enabled);
        content.addView(entry);
        entry.setOnClickListener(v -> {
            if (DelaySettingUtil.isCloseConditionRunning(key)) {
                onCloseCondition.onResult(key);
            } else {
                onConfirm.call();
            }
        });
    }
}
