/*
 * Builds the play-doctor settings screen by filling the inherited cards list once the views are
 * ready. It adds five pairs, each a titled divider followed by the setting card for that
 * threshold: continuous usage, early analysis, bedtime analysis, fragmented time and per-app
 * analysis. getTitle supplies the screen heading from a string resource.
 */
package com.pl.getaway.advice.analysis.setting;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeSettingRecyclerFragment;
import com.pl.getaway.getaway.R;

public class PlayDoctorSettingFragment extends BaseSimpleModeSettingRecyclerFragment {
    @Override
    public String getTitle() {
        return getString(R.string.play_doctor_setting_title);
    }

    @Override
    public void onViewsReady() {
        // Each divider goes in just before its setting card, so its heading sits directly above
        // the card it labels in the cards list.
        cards.add(new DividerCard(getActivity(), getString(R.string.play_doctor_setting_continuous_usage_threshold)));
        cards.add(new PlayDoctorTooLongSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.play_doctor_setting_early_analysis_threshold)));
        cards.add(new PlayDoctorWakeupSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.play_doctor_setting_bedtime_analysis_threshold)));
        cards.add(new PlayDoctorSleepSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.play_doctor_setting_fragment_time_analysis_threshold)));
        cards.add(new PlayDoctorFragmentSettingCard(getActivity()));
        cards.add(new DividerCard(getActivity(), getString(R.string.play_doctor_setting_app_analysis_threshold)));
        cards.add(new PlayDoctorAppSettingCard(getActivity()));
    }
}
