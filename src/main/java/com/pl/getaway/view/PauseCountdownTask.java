/*
 * Timer task behind PauseCountdownDialog. Each tick switches to the main thread and recomputes the
 * refund for ending the pause now. It writes the elapsed minutes and refund into the dialog's
 * fields and message, and dismisses the dialog once the pause end has passed.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;

import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppInfoUtil;
import app.core.DurationFormatter;
import app.core.HandlerUtil;
import app.core.TimeUtil;

import java.util.TimerTask;

public class PauseCountdownTask extends TimerTask {
    private final PauseCountdownDialog owner;
    private final Dialog dialog;

    public PauseCountdownTask(PauseCountdownDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The Timer thread must not touch views, so the update is posted to the main thread.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateCountdown(owner.pauseRecord, owner.todayRemaining, owner.context, dialog, owner.packageName);
            }
        });
    }

    private void updateCountdown(Pair<Long, PauseAppMonitorSaver> alreadyPauseMillis, long todayRemain, Context context, Dialog dialog, String packageName) {
        int leftSec = (int) ((alreadyPauseMillis.second.getEndMills() - TimeUtil.now()) / 1000);

        // 暂停累计超出30分钟后，消耗双倍点数
        int factor = todayRemain > 30 * 60 * 1000 ? 2 : 1;
        // Stored on the owner so onCancel logs the same rounded-up minutes that the message used.
        owner.elapsedMinutes = (long) Math.ceil(1.0 * (TimeUtil.now() - alreadyPauseMillis.second.getStartMillis()) / (60 * 1000));
        // 总暂停时间
        int pauseMin = (int) ((alreadyPauseMillis.second.getEndMills() - alreadyPauseMillis.second.getStartMillis()) / (60 * 1000));
        int leftMin = (int) (todayRemain / (60 * 1000));
        // Prices the full planned pause and the part already used, both counted after today's
        // earlier minutes. With 10 planned, 0 earlier and 3 elapsed, the total is 55 and the used
        // part is calculatePauseCost(4, 0) = 10, so the refund is 45 times factor.
        int totalPointCost = AppMonitorStatusView.calculatePauseCost(pauseMin, leftMin);

        int leftPointCost = AppMonitorStatusView.calculatePauseCost((int) owner.elapsedMinutes + 1, leftMin);
        owner.refundPoints = (totalPointCost - leftPointCost) * factor;

        // 自由模式下不退还
        if (alreadyPauseMillis.second.getIsDelayInFreeMode() || owner.refundPoints < 0) {
            owner.refundPoints = 0;
        }
        // Once the end time has passed, the dialog is dismissed instead of updated.
        if (leftSec > 0) {
            String refundText = context.getString(R.string.app_monitor_status_return, owner.refundPoints);
            String resultString = String.format(
                    context.getString(R.string.app_monitor_status_pause_supervision_remaining),
                    AppInfoUtil.getAppLabel(context, packageName), DurationFormatter.formatSeconds(leftSec), refundText);
            SimpleDialog simpleDialog = (SimpleDialog) dialog;
            // The refund phrase is highlighted in bold with the emphasis color inside the full
            // message.
            simpleDialog.message(StringUtil.buildColorSpans(resultString, refundText, context.getResources().getColor(R.color.text_color_import), Typeface.DEFAULT_BOLD));
        } else {
            dialog.dismiss();
        }
    }
}
