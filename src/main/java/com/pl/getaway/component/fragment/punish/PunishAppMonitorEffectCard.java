/*
 * Shows a setting card whose guide button opens a dialog explaining how an app monitor combination
 * takes effect; init inflates the binding into this card and wires that one button.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardAppMonitorEffectBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

/**
 * 惩罚界面卡片样式
 */
public class PunishAppMonitorEffectCard extends AbsSettingCard {
    public CardAppMonitorEffectBinding binding;

    public PunishAppMonitorEffectCard(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void refresh() {

    }

    /**
     * Marked final, so subclasses cannot change the setup run from the constructor. The closing
     * refresh call is empty here and leaves the inflated view as it is.
     */
    public final void init(Context context) {
        binding = CardAppMonitorEffectBinding.inflate(LayoutInflater.from(context), this, true);
        binding.punishBlackListGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the inherited context to BaseActivity, so the card must be created with
                // one. The title and query word come from string resources, while the body is a
                // fixed multi-line literal listing the steps.
                GuideUtil.showGuideDialogWithLinks((BaseActivity) PunishAppMonitorEffectCard.this.context,
                        PunishAppMonitorEffectCard.this.context.getString(R.string.how_to_effect_app_monitor),
                        "APP监督组合需要绑定到监督任务才能生效，在监督任务的时间段内生效，请按步骤操作：\n" +
                                "\n" +
                                "1、监督任务，【新建】或【编辑】任务\n" +
                                "2、高级功能设置\n" +
                                "3、点击【APP监督设置】\n" +
                                "4、点击右上角的【设置按钮】\n" +
                                "5、点击APP监督名单即可选中\n" +
                                "6、【保存】任务，完成绑定\n" +
                                "\n" +
                                "PS：新建的监督任务默认使用【默认APP监督组合】\n" +
                                "\n" +
                                "PSPS：若想只监督少量APP，不用普通监督，可以使用【独立APP监督设置】",
                        PunishAppMonitorEffectCard.this.context.getString(R.string.query_word_monitor_app));
            }


        });
        refresh();
    }
}
