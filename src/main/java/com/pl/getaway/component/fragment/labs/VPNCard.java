/*
 * Presents a clickable card that opens the VPN settings fragment inside the simple-mode container
 * activity, with the title taken from the vpn_title string.
 */
package com.pl.getaway.component.fragment.labs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNSettingFragment;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

public class VPNCard extends AbsFrameLayoutCard {
    public VPNCard(Context context) {
        super(context);
        init(context);
    }

    public VPNCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VPNCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Once init has run, this.context and the context argument are the same object, because the
     * lambda passes the value init stored; the view argument is unused.
     */
    private void openVpnSettings(Context context, View view) {
        SimpleModeContainerActivity.startContainer(this.context, context.getString(R.string.vpn_title), VPNSettingFragment.class);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_labs_vpn, this);
        setOnClickListener(v -> openVpnSettings(context, v));
    }

    /**
     * Refresh is empty, so calling it leaves the card unchanged.
     */
    @Override
    public void refresh() {

    }
}
