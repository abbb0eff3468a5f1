package app.core;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.pl.getaway.component.fragment.pomodoro.PomodoroVoiceAndVibrateInJobSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroVoiceAndVibrateSettingInJobConfig;

/**
 * Chooses the sound and vibration of one pomodoro task: follow the global settings, or the task's
 * own (edited in the card below the choice). A null config means follow global.
 */
public class VoiceVibrateSettingView extends LinearLayout {
    private final RadioButton followGlobalButton;
    private final PomodoroVoiceAndVibrateInJobSettingCard customCard;

    public VoiceVibrateSettingView(Context context, PomodoroSituationHandler handler, @Nullable PomodoroVoiceAndVibrateSettingInJobConfig config) {
        super(context);
        setOrientation(VERTICAL);
        RadioGroup group = new RadioGroup(context);
        followGlobalButton = new RadioButton(context);
        followGlobalButton.setId(generateViewId());
        followGlobalButton.setText(R.string.dialog_util_follow_global_setting_hint);
        RadioButton customButton = new RadioButton(context);
        customButton.setId(generateViewId());
        customButton.setText(R.string.diy_pomodoro_voice_vibrate_setting);
        group.addView(followGlobalButton);
        group.addView(customButton);
        addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The task's own settings start from its config, or from the global ones.
        customCard = new PomodoroVoiceAndVibrateInJobSettingCard(context,
                config != null ? config : PomodoroVoiceAndVibrateSettingInJobConfig.fromGlobal());
        addView(customCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        group.setOnCheckedChangeListener((g, checkedId) -> customCard.setVisibility(checkedId == followGlobalButton.getId() ? GONE : VISIBLE));
        group.check(config == null ? followGlobalButton.getId() : customButton.getId());
    }

    public boolean isFollowGlobal() {
        return followGlobalButton.isChecked();
    }

    /** The task's own settings, or null to follow the global ones. */
    @Nullable
    public PomodoroVoiceAndVibrateSettingInJobConfig getSelectedConfig() {
        return isFollowGlobal() ? null : customCard.getConfig();
    }
}
