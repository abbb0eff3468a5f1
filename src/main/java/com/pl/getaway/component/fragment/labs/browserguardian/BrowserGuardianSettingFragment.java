/*
 * Builds the browser guardian settings page as an ordered card list. The list is a switch hint
 * card, then the main switch, the allowed browser list, the block-disallowed switch and the
 * category switches, each section headed by a divider. Most cards share one edit gate wrapped
 * around the fragment's close-condition gate. On resume the fragment refreshes guardian state and
 * the allowed count, so edits made in the picker appear.
 */
package com.pl.getaway.component.fragment.labs.browserguardian;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

import common.GuardianRefreshUtil;

public class BrowserGuardianSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    /**
     * Cached wrapper from createCardCallback; it is created at most once per fragment instance.
     */
    public AbsSettingCard.PageEditGate cardCallback;
    public BrowserGuardianAllowedListCard allowedListCard;
    public OpenSwitchHintCard switchHintCard;

    @Override
    public String getTitle() {
        return getString(R.string.browser_guardian_title);
    }

    /**
     * Passed to the block-disallowed card as its callback so the hint card updates after that
     * switch changes. It does nothing until onViewsReady has created the hint card.
     */
    private void refreshSwitchHint() {
        if (switchHintCard != null) {
            switchHintCard.refresh();
        }
    }

    /**
     * Returns null when the fragment has no close-condition gate. The wrapper forwards only the
     * target key, always allows leaving and has an empty onBlocked. Once created it is reused and
     * keeps the parent gate captured on the first call.
     */
    public final AbsSettingCard.PageEditGate createCardCallback() {
        AbsSettingCard.PageEditGate parentCallback = getCloseConditionGate();
        if (parentCallback == null) {
            return null;
        }
        if (cardCallback == null) {
            cardCallback = new AbsSettingCard.PageEditGate() {
                @Override
                public String getCloseConditionTargetKey() {
                    return parentCallback.getCloseConditionTargetKey();
                }

                @Override
                public boolean canLeave() {
                    return true;
                }

                @Override
                public void onBlocked() { }
            };
        }
        return cardCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        GuardianRefreshUtil.refresh();
        // Null until onViewsReady creates the card.
        if (allowedListCard != null) {
            allowedListCard.refresh();
        }
    }

    @Override
    public void onViewsReady() {
        AbsSettingCard.PageEditGate closeCondition = createCardCallback();
        switchHintCard = new OpenSwitchHintCard(getActivity());
        switchHintCard.setSwitchDatas(OpenSwitchHintCard.getBrowserGuardianSwitches((BaseActivity) getActivity(), contentView));
        cards.add(switchHintCard);

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_title), getString(R.string.browser_guardian_setting_hint)));
        cards.add(new BrowserGuardianSwitchCard(getActivity(), closeCondition));

        cards.add(new DividerCard(getActivity(),
                getString(R.string.browser_guardian_allowed_browsers),
                getString(R.string.browser_guardian_allowed_browsers_hint)));
        // Unlike the other cards, this one gets the fragment's gate directly rather than the
        // wrapper from createCardCallback.
        allowedListCard = new BrowserGuardianAllowedListCard(getActivity(), getCloseConditionGate());
        cards.add(allowedListCard);

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_work_mode), getString(R.string.browser_guardian_setting_hint)));
        cards.add(new BrowserGuardianBlockDisallowedSwitchCard(getActivity(), closeCondition, this::refreshSwitchHint));

        cards.add(new DividerCard(getActivity(),
                getString(R.string.browser_guardian_category_section),
                getString(R.string.browser_guardian_category_section_hint)));
        cards.add(new BrowserGuardianCategorySwitchCard(getActivity(), closeCondition));
    }

    /**
     * This is the same key BrowserGuardianSelectActivity returns from getCloseConditionTargetKey.
     */
    @Override
    public String getCloseConditionKey() {
        return "close_condition:switch:both_tag_browser_guardian_switch";
    }

}
