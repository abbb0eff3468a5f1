/*
 * Builds the deal settings page by appending cards to the inherited cards list once the views are
 * ready. A hidden tap counter on the first divider flips a stored price preference. When deals are
 * enabled, the page is made of pairs: a CloseConditionCard bound to a key string, followed by a
 * card given the same key and that card's page edit gate, so the close-condition card decides when
 * the card after it may be edited. Destroying the fragment ends a guide step.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.pl.getaway.component.baseCard.CloseConditionCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.component.fragment.me.AutoAddWhiteListCard;
import com.pl.getaway.component.fragment.me.AutoRefundDealCard;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;
import app.core.CloseConditionMapper;
import app.core.ToastUtil;
import app.core.AppConfig;

public class DealSettingFragment extends BaseSimpleModeSettingRecyclerFragment {

    /**
     * Counts taps on the general-settings divider only. It starts at 0 with each new fragment
     * instance and goes back to 0 after every toggle.
     */
    public int secretClickCount;

    @Override
    public String getTitle() {
        return getString(R.string.deal_setting);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this page completes the guide task tied to it.
        LearnToUseGuide.finishGuideAndResume("learn_to_use_set_forbidden_length");
    }

    @Override
    public void onViewsReady() {
        DividerCard dividerCard = new DividerCard(getContext(), getString(R.string.deal_setting_fragment_general_settings));
        dividerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 连续点击超过 5 次后切换押金价格
                if (secretClickCount++ > 5) {
                    // The post-increment compares the old value. Starting from 0, the condition
                    // first holds on the seventh tap (old value 6). Because the count is reset
                    // here, each later toggle needs seven more taps.
                    secretClickCount = 0;
                    // Reads the stored flag, with false used when it is absent, and writes its
                    // inverse. So the first toggle on a fresh install stores true, and the next
                    // one stores false.
                    PreferenceUtil.putBoolean("use_20_deal_price", !PreferenceUtil.getBoolean("use_20_deal_price", false));
                    ToastUtil.show(getString(R.string.already_change_price));
                }
            }
        });
        cards.add(dividerCard);
        cards.add(new AutoRefundDealCard(getActivity()));

        // Everything below depends on this flag. With it off, the page holds only the general
        // divider and the auto-refund card.
        if (AppConfig.dealEnabled) {
            CloseConditionCard blockPageCard = new CloseConditionCard(getActivity(), getString(R.string.auto_add_we_chat_to_white_list), getString(R.string.auto_add_we_chat_to_white_list_msg), "both_tag_key_auto_add_white_list");
            cards.add(blockPageCard);
            // The white-list card gets the gate of the close-condition card just added, so its
            // editability follows that card's condition.
            cards.add(new AutoAddWhiteListCard(getActivity(), blockPageCard.getPageEditGate()));

            // 当前封锁
            cards.add(new DividerCard(getContext()));
            CloseConditionCard currentBlockCard = new CloseConditionCard(getActivity(), getString(R.string.deal_single_break_feature_current_lock), getString(R.string.deal_setting_fragment_unlock_deposit_settings_hint), "both_tag_deal_single_break_current_lock");
            cards.add(currentBlockCard);
            DealSingleBreakSettingCard currentLockSettingCard = new DealSingleBreakSettingCard(getActivity());
            // This key must match the one passed to the CloseConditionCard above. The two cards of
            // a pair are meant to act on the same condition.
            currentLockSettingCard.setTargetKey("both_tag_deal_single_break_current_lock");
            currentLockSettingCard.setBlockByCloseCondition(true);
            currentLockSettingCard.setShouldCheckGlobalModify(true);
            // In the three pairs that use this pattern, both the global-modify check and the
            // punish check are always on.
            currentLockSettingCard.setCheckInPunish(true);
            currentLockSettingCard.setPageEditGate(currentBlockCard.getPageEditGate());
            cards.add(currentLockSettingCard);

            // 全局防修改
            cards.add(new DividerCard(getContext()));
            CloseConditionCard dealSingleBreakGlobalAntiModifyBlockPageCard = new CloseConditionCard(getActivity(), getString(R.string.deal_single_break_feature_global_anti_modify), getString(R.string.deal_setting_fragment_unlock_deposit_settings_hint), "both_tag_deal_single_break_global_anti_modify");
            cards.add(dealSingleBreakGlobalAntiModifyBlockPageCard);
            DealSingleBreakSettingCard dealSingleBreakGlobalAntiModifySettingCard = new DealSingleBreakSettingCard(getActivity());
            dealSingleBreakGlobalAntiModifySettingCard.setTargetKey("both_tag_deal_single_break_global_anti_modify");
            dealSingleBreakGlobalAntiModifySettingCard.setBlockByCloseCondition(true);
            dealSingleBreakGlobalAntiModifySettingCard.setShouldCheckGlobalModify(true);
            dealSingleBreakGlobalAntiModifySettingCard.setCheckInPunish(true);
            // The gate comes from this section's own close-condition card, not from the card of
            // the previous section. If the wrong card is used, the sections' locks get mixed up.
            dealSingleBreakGlobalAntiModifySettingCard.setPageEditGate(dealSingleBreakGlobalAntiModifyBlockPageCard.getPageEditGate());
            cards.add(dealSingleBreakGlobalAntiModifySettingCard);

            // 应用启动密码
            cards.add(new DividerCard(getContext()));
            CloseConditionCard appLaunchPasswordBlockCard = new CloseConditionCard(getActivity(), getString(R.string.deal_single_break_feature_app_launch_password), getString(R.string.deal_setting_fragment_unlock_deposit_settings_hint), "close_condition:page:self_control_setting");
            cards.add(appLaunchPasswordBlockCard);
            DealSingleBreakSettingCard appLaunchPasswordSwitchSettingCard = new DealSingleBreakSettingCard(getActivity());
            // The target key here is a close-condition page key rather than a both_tag preference
            // key. It is still passed unchanged to both cards of the pair.
            appLaunchPasswordSwitchSettingCard.setTargetKey("close_condition:page:self_control_setting");
            appLaunchPasswordSwitchSettingCard.setBlockByCloseCondition(true);
            appLaunchPasswordSwitchSettingCard.setShouldCheckGlobalModify(true);
            appLaunchPasswordSwitchSettingCard.setCheckInPunish(true);
            appLaunchPasswordSwitchSettingCard.setPageEditGate(appLaunchPasswordBlockCard.getPageEditGate());
            cards.add(appLaunchPasswordSwitchSettingCard);

            // 手机总控开关
            CloseConditionCard globalBlockCard = new CloseConditionCard(getActivity(), getString(R.string.open_switch_hint_card_phone_control_switch), getString(R.string.deal_setting_fragment_unlock_deposit_settings_hint), "close_condition:switch:both_tag_is_run_service");
            cards.add(globalBlockCard);
            DealSingleBreakSettingCard globalLockSettingCard = new DealSingleBreakSettingCard(getActivity());
            globalLockSettingCard.setTargetKey("close_condition:switch:both_tag_is_run_service");
            globalLockSettingCard.setBlockByCloseCondition(true);
            // Unlike the pairs above, this pair turns on its global-modify and punish checks only
            // when the mapped state of this switch is not 1. The state is read once while the
            // cards are built. A later change takes effect only when onViewsReady runs again.
            boolean shouldGlobalBlock = CloseConditionMapper.getState("close_condition:switch:both_tag_is_run_service") != 1;
            globalLockSettingCard.setShouldCheckGlobalModify(shouldGlobalBlock);
            globalLockSettingCard.setCheckInPunish(shouldGlobalBlock);
            globalLockSettingCard.setPageEditGate(globalBlockCard.getPageEditGate());
            cards.add(globalLockSettingCard);

            // The explanatory note is added only when deals and close conditions are both enabled.
            // It comes after its own plain divider and is the last card in the list.
            if (AppConfig.isCloseConditionEnabled(getActivity())) {
                cards.add(new DividerCard(getContext()));
                cards.add(new DividerCard(getContext(), getString(R.string.deal_setting_fragment_close_condition_note)));
            }
        }
    }
}
