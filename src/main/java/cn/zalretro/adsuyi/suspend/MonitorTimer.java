/*
 * Counts down to the next ad refresh and, when the countdown ends, asks the presenter's current
 * suspend ad to reload its position.
 */
package cn.zalretro.adsuyi.suspend;

import android.os.CountDownTimer;

class MonitorTimer extends CountDownTimer {

    public final SuspendAdPresenter presenter;

    public MonitorTimer(SuspendAdPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Saving the time left lets a paused countdown resume from this point rather than from the
        // full interval.
        presenter.remainingTime = millisUntilFinished;
    }

    @Override
    public void onFinish() {
        if (presenter.getSuspendAd() != null) {
            presenter.getSuspendAd().refreshAd(presenter.getPosId());
        }
    }
}
