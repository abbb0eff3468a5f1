/*
 * Hosts the self-discipline challenge screen by swapping two child fragments in one container, so
 * that one is shown at a time: a setup page and a running-challenge page. onCreateView builds both
 * with listeners and adds both hidden. It then shows the running page if a current challenge
 * config exists, and the setup page otherwise. Saving in setup moves to the running page with the
 * saved config, reset goes back to setup's start page, and abandoning removes the challenge and
 * finishes the activity.
 */
package com.pl.getaway.advice.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;

import de.greenrobot.event.EventBus;
import app.core.BaseSimpleModeFragment;
import app.core.ChallengeSettingFragment;
import app.core.EmptyMarkerE;
import app.core.FragmentChallengeBinding;
import app.core.PreferenceUtil;

public class ChallengeFragment extends BaseSimpleModeFragment {
    public SelfDisciplineChallengeFragment setupFragment;
    public SelfDisciplineChallengeFragment2 challengeFragment;
    public FragmentChallengeBinding binding;

    @Override
    public void onPlainToolbarSetup(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.activity_setting_menu);
        BaseActivity.tintToolbar(getActivity(), toolbar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMainMenu = false;
        showBackButton = true;
        // The binding outlives one view creation: it is inflated only on the first call, and
        // inside GetAwayActivity its own toolbar is hidden rather than set up.
        if (binding == null) {
            binding = FragmentChallengeBinding.inflate(getLayoutInflater());
            if (getActivity() instanceof GetAwayActivity)
                binding.toolbarLayout.setVisibility(View.GONE);
            else
                setupToolbar(binding.getRoot());
        }

        // Fresh child instances are made on every onCreateView; the listeners read the
        // setupFragment and challengeFragment fields when they fire, so they act on whichever
        // instances those fields hold then.
        setupFragment = new SelfDisciplineChallengeFragment(new SelfDisciplineChallengeFragment.OnChallengeSavedListener() {
            @Override
            public void onChallengeSaved(SelfDisciplineChallengeConfig challengeConfig) {
                // The running page is made visible before it receives the config and redraws, and
                // the EventBus post follows.
                showFragment(challengeFragment);
                challengeFragment.setConfig(challengeConfig);
                challengeFragment.refreshView();
                EventBus.getDefault().post(new EmptyMarkerE());
            }
        });
        challengeFragment = new SelfDisciplineChallengeFragment2(new SelfDisciplineChallengeFragment2.ChallengeActionListener() {
            @Override
            public void onReset() {
                showFragment(setupFragment);
                setupFragment.showStartPage();
            }

            @Override
            public void onAbandon(SelfDisciplineChallengeConfig challengeConfig) {
                // Abandoning runs in this order: mark the config abandoned, delete the current
                // target, post the event, send the refresh broadcast, and only then finish the
                // hosting activity.
                SelfDisciplineChallengeConfig.abandonChallenge(challengeConfig);
                TargetSaver.deleteCurrentSelfDisciplineTarget(challengeConfig);
                EventBus.getDefault().post(new EmptyMarkerE());
                getActivity().sendBroadcast(new Intent("getawayrefresh_self_discipline_challenge_broadcast"));
                getActivity().finish();
            }
        });

        // Both children are added hidden (see addFragment), and the branch below decides which one
        // becomes visible.
        addFragment(R.id.content_container, setupFragment);
        addFragment(R.id.content_container, challengeFragment);
        SelfDisciplineChallengeConfig selfDisciplineChallengeConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        if (selfDisciplineChallengeConfig != null) {
            showFragment(challengeFragment);
            challengeFragment.setConfig(selfDisciplineChallengeConfig);
            challengeFragment.refreshView();
        } else {
            showFragment(setupFragment);
        }
        // Both flags are written on every view creation, whichever page ends up shown.
        DailyClickSaver.setNoticeCheckSelfDisciplineChallengeResult(true);
        PreferenceUtil.putBoolean("guide_tag_already_enter_advice_frag", Boolean.TRUE);
        // The binding is reused, so its root can still belong to the previous container; a view
        // that already has a parent cannot be returned here without the framework throwing
        // IllegalStateException.
        if (((ViewGroup) binding.getRoot().getParent()) != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }


    /**
     * Adds a child fragment to the container, hidden until showFragment picks it.
     */
    public void addFragment(int containerId, Fragment fragment) {
        // Adding an instance that is already added would make the fragment manager throw, so
        // repeat calls do nothing.
        if (fragment.isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().add(containerId, fragment).hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows one of the added child fragments and hides the others.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment added : getChildFragmentManager().getFragments()) {
            // Any other visible child is hidden in the same transaction that shows the target, so
            // the switch is applied at once.
            if (added != fragment && !added.isHidden()) {
                transaction.hide(added);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens ChallengeSettingFragment in SimpleModeContainerActivity; the
        // event still goes to super, whose result is returned.
        if (item.getItemId() == R.id.action_setting) {
            SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.self_discipline_challenge_setting), ChallengeSettingFragment.class);
        }
        return super.onOptionsItemSelected(item);
    }
}
