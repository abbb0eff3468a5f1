/*
 * Card that opens the help page when tapped anywhere on it, hosting HelpFragment inside
 * SimpleModeContainerActivity. Its title row is filled by FastSettingActivity.bindFastSettingItem
 * with a label, description, icon and colour.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.core.HelpFragment;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

public class SimpleModeHelpCard extends AbsFrameLayoutCard {

    public SimpleModeHelpCard(Context context) {
        super(context);
        initView(context);
    }

    private void openHelp(View view) {
        // The help_menu string becomes the container's title, and HelpFragment is the page shown
        // inside it.
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.help_menu), HelpFragment.class);
    }

    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_simple_mode_help, this);
        // The listener sits on the card itself, so taps on any child that does not consume clicks
        // open the help page.
        setOnClickListener(this::openHelp);
        FastSettingActivity.bindFastSettingItem(
                root.findViewById(R.id.fast_setting_help_title),
                context.getString(R.string.me_menu_short),
                context.getString(R.string.fast_setting_help_desc),
                R.drawable.menu_help,
                getResources().getColor(R.color.vip_boost_bg_start));
        refresh();
    }

    /**
     * Nothing is read from storage, so there is nothing to reload.
     */
    @Override
    public void refresh() {

    }
}
