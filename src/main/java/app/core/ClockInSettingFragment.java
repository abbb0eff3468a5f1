/*
 * Builds a settings screen of cards for clock-in options. The title comes from a string resource,
 * and setupCards fills the inherited cards list in display order. Each of the four settings cards
 * is preceded by a divider, and three of those dividers carry a section heading.
 */
package app.core;

import com.pl.getaway.component.Activity.clockin.ClockInNoticeSettingCard;
import com.pl.getaway.component.Activity.clockin.ClockInRingSettingCard;
import com.pl.getaway.component.Activity.clockin.ClockInSettingCard;
import com.pl.getaway.component.Activity.points.ClockInCycleNoticeSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;

public class ClockInSettingFragment
extends BaseCardFragment {
    @Override
    public String getTitle() {
        return this.getString(R.string.clock_in_setting);
    }

    @Override
    public void setupCards() {
        // The add order is the display order. This first divider has no heading, so the ring
        // setting card sits at the top without a section label, unlike the three groups below.
        this.cards.add(new DividerCard(this.getActivity()));
        this.cards.add(new ClockInRingSettingCard(this.getActivity()));
        this.cards.add(new DividerCard(this.getActivity(), this.getString(R.string.clock_in_setting_fragment_check_in_reminder)));
        this.cards.add(new ClockInNoticeSettingCard(this.getActivity()));

        this.cards.add(new DividerCard(this.getActivity(), this.getString(R.string.clock_in_setting_fragment_cycle_check_in_reminder)));
        this.cards.add(new ClockInCycleNoticeSettingCard(this.getActivity()));

        this.cards.add(new DividerCard(this.getActivity(), this.getString(R.string.clock_in_setting_fragment_make_up_check_in_setting)));
        this.cards.add(new ClockInSettingCard(this.getActivity()));
    }
}
