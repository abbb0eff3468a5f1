package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout fragment_advice.xml.
 */
public final class FragmentAdviceBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final SwitchTextView freeModeSwitch;

    @NonNull
    public final LinearLayout punishLevelContainer;

    @NonNull
    public final SeekBar levelSeekBar;

    @NonNull
    public final LinearLayout appLimitContainer;

    @NonNull
    public final LinearLayout whiteListContainer;

    @NonNull
    public final TextView pomodoroLabel;

    @NonNull
    public final LinearLayout pomodoroContainer;

    @NonNull
    public final TextView sleepLabel;

    @NonNull
    public final LinearLayout sleepContainer;

    @NonNull
    public final TextView punishLabel;

    @NonNull
    public final LinearLayout punishContainer;

    public FragmentAdviceBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull SwitchTextView freeModeSwitch,
            @NonNull LinearLayout punishLevelContainer, @NonNull SeekBar levelSeekBar,
            @NonNull LinearLayout appLimitContainer, @NonNull LinearLayout whiteListContainer,
            @NonNull TextView pomodoroLabel, @NonNull LinearLayout pomodoroContainer,
            @NonNull TextView sleepLabel, @NonNull LinearLayout sleepContainer,
            @NonNull TextView punishLabel, @NonNull LinearLayout punishContainer) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.freeModeSwitch = freeModeSwitch;
        this.punishLevelContainer = punishLevelContainer;
        this.levelSeekBar = levelSeekBar;
        this.appLimitContainer = appLimitContainer;
        this.whiteListContainer = whiteListContainer;
        this.pomodoroLabel = pomodoroLabel;
        this.pomodoroContainer = pomodoroContainer;
        this.sleepLabel = sleepLabel;
        this.sleepContainer = sleepContainer;
        this.punishLabel = punishLabel;
        this.punishContainer = punishContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAdviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAdviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_advice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAdviceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.free_mode_switch;
            SwitchTextView freeModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (freeModeSwitch == null) {
                break missingId;
            }

            id = R.id.punish_level_container;
            LinearLayout punishLevelContainer = ViewBindings.findChildViewById(rootView, id);
            if (punishLevelContainer == null) {
                break missingId;
            }

            id = R.id.level_seek_bar;
            SeekBar levelSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (levelSeekBar == null) {
                break missingId;
            }

            id = R.id.app_limit_container;
            LinearLayout appLimitContainer = ViewBindings.findChildViewById(rootView, id);
            if (appLimitContainer == null) {
                break missingId;
            }

            id = R.id.white_list_container;
            LinearLayout whiteListContainer = ViewBindings.findChildViewById(rootView, id);
            if (whiteListContainer == null) {
                break missingId;
            }

            id = R.id.pomodoro_label;
            TextView pomodoroLabel = ViewBindings.findChildViewById(rootView, id);
            if (pomodoroLabel == null) {
                break missingId;
            }

            id = R.id.pomodoro_container;
            LinearLayout pomodoroContainer = ViewBindings.findChildViewById(rootView, id);
            if (pomodoroContainer == null) {
                break missingId;
            }

            id = R.id.sleep_label;
            TextView sleepLabel = ViewBindings.findChildViewById(rootView, id);
            if (sleepLabel == null) {
                break missingId;
            }

            id = R.id.sleep_container;
            LinearLayout sleepContainer = ViewBindings.findChildViewById(rootView, id);
            if (sleepContainer == null) {
                break missingId;
            }

            id = R.id.punish_label;
            TextView punishLabel = ViewBindings.findChildViewById(rootView, id);
            if (punishLabel == null) {
                break missingId;
            }

            id = R.id.punish_container;
            LinearLayout punishContainer = ViewBindings.findChildViewById(rootView, id);
            if (punishContainer == null) {
                break missingId;
            }

            return new FragmentAdviceBinding((ScrollView) rootView, titleText, subtitleText,
                    freeModeSwitch, punishLevelContainer, levelSeekBar, appLimitContainer,
                    whiteListContainer, pomodoroLabel, pomodoroContainer, sleepLabel,
                    sleepContainer, punishLabel, punishContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
