/*
 * Embeds a preview of the punishment lock screen in a simple-mode card.
 * PreviewPunishSettingBaseCard binds its views into this card's inflated layout. The full-preview
 * view is hidden, and the header is filled through bindFastSettingItem. refresh() delegates to the
 * preview's refreshState().
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

/**
 * 极简模式 说明/预览 惩罚页面
 */
public class SimpleModePreviewPunishCard extends AbsSettingCard {
    public PreviewPunishSettingBaseCard previewCard;

    public SimpleModePreviewPunishCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_simple_mode_pre_preview_punish_view_setting, this);
        previewCard = new PreviewPunishSettingBaseCard(this.context);
        // The preview finds its views inside this card, so the layout must be inflated first. The
        // preview must also exist before the refresh() at the end of initView, which calls into
        // it.
        previewCard.initViews(this);
        // Hides punish_view_full so that only the compact preview is visible.
        root.findViewById(R.id.punish_view_full).setVisibility(GONE);
        FastSettingActivity.bindFastSettingItem(
                root.findViewById(R.id.fast_setting_preview_punish_title),
                this.context.getString(R.string.simple_mode_preview_punish_card_lock_style),
                this.context.getString(R.string.simple_mode_preview_punish_card_personalize_not_monotonous),
                R.drawable.menu_punish_view,
                getResources().getColor(R.color.usage_green));
        refresh();
    }


    @Override
    public void refresh() {
        previewCard.refreshState();
    }
}
