/*
 * A settings card with one switch that turns the pomodoro auto-start notification on or off. The
 * switch state lives in the preference both_tag_pomodoro_auto_start_notify, which defaults to
 * true, and is mirrored into a SwitchState that the data binding observes. refresh loads the
 * stored value into the switch and the view model; it runs at init and on every activity resume,
 * through a lifecycle listener that is added while the card is attached.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.Analytics2;
import core.PomoAutoStartNotifyBinding;
import app.core.PreferenceUtil;
import app.core.SwitchState;

public class PomodoroAutoStartNotifySettingCard extends AbsSettingCard {
    private PomoAutoStartNotifyBinding binding;
    private SwitchState viewModel;
    /**
     * Stays false until the user taps the switch. After that, every checked change is also sent to
     * SettingsSaver, including changes made later by refresh.
     */
    private boolean autoStartChecked = false;

    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before the toggle, so the checked-change listener fired by
            // setChecked already sees it and syncs the new value to SettingsSaver.
            autoStartChecked = true;
            switch (v.getId()) {
                case R.id.pomo_auto_start_notify:
                    binding.pomoAutoStartNotify.setChecked(!binding.pomoAutoStartNotify.isChecked());
                    break;
            }
        }
    };

    public PomodoroAutoStartNotifySettingCard(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        binding = PomoAutoStartNotifyBinding.inflate(LayoutInflater.from(context), this, true);
        viewModel = new SwitchState();
        binding.setState(viewModel);
        binding.pomoAutoStartNotify.setOnClickListener(clickListener);
        // Every real change updates the view model, the preference and analytics. Before any tap,
        // a change made by refresh's setChecked is stored only locally.
        binding.pomoAutoStartNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.wifiEnabled.set(isChecked);
                PreferenceUtil.putBoolean("both_tag_pomodoro_auto_start_notify", isChecked);
                Analytics2.trackEvent("value_pomodoro_auto_start_notify", "" + isChecked);
                if (autoStartChecked) {
                    SettingsSaver.getInstance().setPomoAutoStartNotify(isChecked);
                }
            }
        });
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        // The lifecycle listener is added on attach and removed on detach, so only attached cards
        // refresh on resume. The context must be a BaseActivity for either cast.
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        final boolean b = PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start_notify", true);
        viewModel.wifiEnabled.set(b);
        // CompoundButton fires the checked-change listener only when the value differs, so a
        // refresh that matches the current state writes nothing.
        binding.pomoAutoStartNotify.setChecked(b);
    }
}
