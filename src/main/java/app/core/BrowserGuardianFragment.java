/*
 * Builds the browser-guardian settings page as a fixed list of cards: a switch hint card on top,
 * then divider-headed sections for the close condition, allowed browsers, work mode and
 * categories. Three cards share the wrapped edit gate from getCloseConditionListener, while the
 * allowed-browsers card gets the fragment's own page edit gate. The block-disallowed switch card
 * is handed refreshSwitchHintCard so the hint card redraws when that switch changes. On resume
 * GuardianRefreshUtil.refresh() runs and the allowed-browsers card is refreshed around it.
 */
package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.labs.browserguardian.BrowserGuardianAllowedListCard;
import com.pl.getaway.component.fragment.labs.browserguardian.BrowserGuardianBlockDisallowedSwitchCard;
import com.pl.getaway.component.fragment.labs.browserguardian.BrowserGuardianCategorySwitchCard;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.getaway.R;

import common.GuardianRefreshUtil;

/**
 * 浏览器守护配置主页面。
 */
public class BrowserGuardianFragment extends BaseCardFragment {

    /**
     * Kept as a field so refreshSwitchHintCard can reach it later; it stays null until setupCards
     * runs.
     */
    public OpenSwitchHintCard switchHintCard;
    /**
     * Kept as a field for the refreshes in onResume; both refresh paths check it for null first.
     */
    public BrowserGuardianAllowedListCard allowedBrowsersCard;
    /**
     * Lazily built wrapper, cached so each later call returns the same instance.
     */
    public AbsSettingCard.PageEditGate closeConditionListener;

    @Override
    public String getTitle() {
        return getString(R.string.browser_guardian_title);
    }

    @Override
    public String getCloseConditionKey() {
        return "close_condition:switch:both_tag_browser_guardian_switch";
    }

    /**
     * Returns null when the fragment has no page edit gate, so the cards built in setupCards then
     * receive null. Otherwise the wrapper is created on the first call and captures the gate seen
     * then; later calls reuse it even if getPageEditGate() would return another object.
     */
    public final AbsSettingCard.PageEditGate getCloseConditionListener() {
        AbsSettingCard.PageEditGate closeCondition = getPageEditGate();
        if (closeCondition == null) {
            return null;
        }
        if (closeConditionListener == null) {
            closeConditionListener = new AbsSettingCard.PageEditGate() {
                @Override
                public String getCloseConditionTargetKey() {
                    return closeCondition.getCloseConditionTargetKey();
                }

                // Blocked edits are swallowed here; the wrapper takes no action and does not
                // forward them.
                @Override
                public void onBlocked() {
                }

                @Override
                public boolean canLeave() {
                    // Always lets the change through, whatever state the wrapped close condition
                    // is in.
                    return true;
                }
            };
        }
        return closeConditionListener;
    }

    @Override
    public void setupCards() {
        // Fetched once so the close-condition, block-switch and category cards all hold the same
        // wrapper.
        AbsSettingCard.PageEditGate listener = getCloseConditionListener();

        switchHintCard = new OpenSwitchHintCard(getActivity());
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        switchHintCard.setSwitchDatas(OpenSwitchHintCard.getBrowserGuardianSwitches((BaseActivity) getActivity(), switchHintCard));
        cards.add(switchHintCard);

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_title), getString(R.string.browser_guardian_setting_hint)));
        cards.add(new CloseConditionCard(getActivity(), listener));

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_allowed_browsers), getString(R.string.browser_guardian_allowed_browsers_hint)));
        // Unlike the other gated cards, this one gets the unwrapped gate from getPageEditGate().
        allowedBrowsersCard = new BrowserGuardianAllowedListCard(getActivity(), getPageEditGate());
        cards.add(allowedBrowsersCard);

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_work_mode), getString(R.string.browser_guardian_setting_hint)));
        cards.add(new BrowserGuardianBlockDisallowedSwitchCard(getActivity(), listener, this::refreshSwitchHintCard));

        cards.add(new DividerCard(getActivity(), getString(R.string.browser_guardian_category_section), getString(R.string.browser_guardian_category_section_hint)));
        cards.add(new BrowserGuardianCategorySwitchCard(getActivity(), listener));
    }

    private void refreshSwitchHintCard() {
        if (switchHintCard != null) {
            switchHintCard.refresh();
        }
    }

    private void refreshAllowedBrowsersCard() {
        // isAdded() is checked because the posted task can run after the fragment has been
        // detached.
        if (isAdded() && allowedBrowsersCard != null) {
            allowedBrowsersCard.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes twice: once right away below, and once later through the posted task, after
        // GuardianRefreshUtil.refresh() has run.
        HandlerUtil.post(this::refreshAllowedBrowsersCard);
        GuardianRefreshUtil.refresh();
        if (allowedBrowsersCard != null) {
            allowedBrowsersCard.refresh();
        }
    }
}
