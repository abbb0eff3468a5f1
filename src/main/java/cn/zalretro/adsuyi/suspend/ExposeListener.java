/*
 * Reacts to the expose checker finding the ad container visible again by marking the presenter
 * exposed and asking it to resume its refresh countdown.
 */
package cn.zalretro.adsuyi.suspend;

import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeListener;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

class ExposeListener implements ADSuyiExposeListener {

    public final SuspendAdPresenter presenter;

    public ExposeListener(SuspendAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onExpose() {
        ADSuyiLogUtil.d("SuspendAd checker expose");
        presenter.exposed = true;
        presenter.startRefreshTimer();
    }
}
