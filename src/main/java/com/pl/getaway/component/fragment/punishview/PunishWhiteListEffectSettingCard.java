/*
 * Card that only offers help: tapping the guide view opens a guide dialog with links, built from
 * string resources. It holds no state, so refresh does nothing.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

public class PunishWhiteListEffectSettingCard extends AbsSettingCard {
    public PunishWhiteListEffectSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_white_effect_setting, this);
        findViewById(R.id.normal_white_list_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the card to be hosted in a BaseActivity.
                GuideUtil.showGuideDialogWithLinks(((BaseActivity) context), context.getString(R.string.set_white_list_guide), String.format(getContext().getString(R.string.punish_white_list_effect_setting_guide)), context.getString(R.string.query_word_punish_white));
            }
        });
        refresh();
    }

    @Override
    public void refresh() {

    }

}
