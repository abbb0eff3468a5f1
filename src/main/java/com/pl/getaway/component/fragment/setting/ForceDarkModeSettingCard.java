package com.pl.getaway.component.fragment.setting;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.DensityUtil;
import app.core.NightModeHelper;
import app.core.PreferenceUtil;

/**
 * Picks the dark mode of the app: off, on, or following the phone. The choice is the
 * AppCompatDelegate night mode stored under "force_dark_allowed_global", which NightModeHelper
 * applies.
 */
public class ForceDarkModeSettingCard extends AbsSettingCard {
    public static final String KEY = "force_dark_allowed_global";
    private static final int[] MODES = {
            AppCompatDelegate.MODE_NIGHT_NO,
            AppCompatDelegate.MODE_NIGHT_YES,
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
    private static final int[] MODE_NAMES = {R.string.dark_mode_off, R.string.dark_mode_on, R.string.dark_mode_follow_system};

    public SwitchTextView modeRow;

    public ForceDarkModeSettingCard(Context context) {
        super(context);
        modeRow = new SwitchTextView(context);
        modeRow.setSwitchVisible(false);
        modeRow.setGoIconVisible(true);
        addView(modeRow);
        modeRow.setOnClickListener(v -> showModeDialog());
        refresh();
    }

    private static int indexOfMode(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    private void showModeDialog() {
        if (!(DensityUtil.findActivity(context) instanceof AppCompatActivity)) {
            return;
        }
        CharSequence[] names = new CharSequence[MODE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(MODE_NAMES[i]);
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int index = getSelectedIndex();
                if (index >= 0) {
                    PreferenceUtil.putInt(KEY, MODES[index]);
                    NightModeHelper.applyDefaultNightMode();
                    refresh();
                }
                super.onPositiveActionClicked(fragment);
            }
        };
        builder.items(names, indexOfMode(PreferenceUtil.getInt(KEY, AppCompatDelegate.MODE_NIGHT_NO)));
        builder.title(context.getString(R.string.setting_normal_fragment_dark_mode))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync((AppCompatActivity) DensityUtil.findActivity(context), builder);
    }

    @Override
    public void refresh() {
        int index = indexOfMode(PreferenceUtil.getInt(KEY, AppCompatDelegate.MODE_NIGHT_NO));
        modeRow.setTitleAndDesc(context.getString(R.string.setting_normal_fragment_dark_mode), context.getString(MODE_NAMES[index]));
    }
}
