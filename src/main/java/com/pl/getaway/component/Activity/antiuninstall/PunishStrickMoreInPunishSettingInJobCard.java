/*
 * Shows three switches for the close-screen-on-recent-task, close-screen-on-home and
 * anti-long-back flags of one job's config, reached through a BaseSituationHandler. refresh()
 * loads the switches from the handler's job-or-global config. A click goes through onCardClick,
 * which sets userInteracted and asks PunishStrickSettingCard to confirm the switch change. The
 * checked-change listeners then write the new value through
 * ensurePunishStrickMoreSettingInJobConfig. Turning on either close-screen switch while neither
 * accessibility nor admin is active shows a toast and opens the accessibility guide.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.util.SettingGuideHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.databinding.CardOtherUninstallSettingInPunishBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.AppState;
import app.core.ToastUtil;

public class PunishStrickMoreInPunishSettingInJobCard extends AbsSettingCard {
    public final BaseSituationHandler situationHandler;
    public CardOtherUninstallSettingInPunishBinding binding;
    public SwitchTextView closeScreenInRecentTaskSwitch;
    public SwitchTextView closeScreenInHomeSwitch;
    public SwitchTextView antiLongBackSwitch;
    public final View.OnClickListener clickListener = this::onCardClick;
    // Config is only written after the user has clicked one of the switches.
    public boolean userInteracted = false;

    /**
     * The handler is assigned before initView because initView ends with refresh(), which reads
     * the config through situationHandler; a null handler fails there.
     */
    public PunishStrickMoreInPunishSettingInJobCard(Context context, AbsSettingCard.PageEditGate clickActionListener, BaseSituationHandler situationHandler1) {
        super(context, clickActionListener);
        situationHandler = situationHandler1;
        initView(context);
    }

    private void onCloseScreenInRecentTaskChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setCloseScreenInRecentTask(b);
        }
        // Only a switch the user turns on prompts for permission; turning it off, or the first
        // setChecked from refresh(), leaves permissions alone. A failure to open the guide is
        // caught and printed, so the new value is still kept.
        if (userInteracted && b && !AppState.isAccessibilityOrAdminActive(context)) {
            ToastUtil.show(R.string.anti_uninstall_toast);
            try {
                SettingGuideHelper.openSettingFromView(this, SettingGuideHelper.getAccessibilityGuide());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    private void onCloseScreenInHomeChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setCloseScreenInHome(b);
        }
        if (userInteracted && b && !AppState.isAccessibilityOrAdminActive(context)) {
            ToastUtil.show(R.string.anti_uninstall_toast);
            try {
                SettingGuideHelper.openSettingFromView(this, SettingGuideHelper.getAccessibilityGuide());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    private void onAntiLongBackChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setAntiLongBack(b);
        }
    }

    private void onCardClick(View v) {
        // Set before the confirm call so the checked change it leads to is written to config. The
        // flag is never cleared, so every later checked change on this card is written too,
        // including ones from refresh().
        userInteracted = true;
        switch (v.getId()) {
            case R.id.close_screen_when_press_recent_task:
                // The cast needs the card's context to be an AppCompatActivity, or the click
                // throws ClassCastException; only this switch also logs an analytics event.
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, closeScreenInRecentTaskSwitch);
                Analytics2.onEvent("click_close_screen_in_recent_tase");
                break;
            case R.id.close_screen_when_press_home:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, closeScreenInHomeSwitch);
                break;
            case R.id.close_screen_when_press_long_back:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, antiLongBackSwitch);
                break;
            default:
                break;
        }
    }

    public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    /**
     * Every listener writes through this call, while refresh() reads through getConfigOrGlobal, so
     * reads and writes go through different handler methods.
     */
    public final PunishStrickMoreSettingInJobConfig getOrCreateConfig() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToParent true, so the layout becomes this card's child and the
        // findViewById calls below search it.
        binding = CardOtherUninstallSettingInPunishBinding.inflate(inflater, this, true);
        closeScreenInRecentTaskSwitch = findViewById(R.id.close_screen_when_press_recent_task);
        closeScreenInHomeSwitch = findViewById(R.id.close_screen_when_press_home);
        antiLongBackSwitch = findViewById(R.id.close_screen_when_press_long_back);
        closeScreenInRecentTaskSwitch.setOnCheckedChangeListener(this::onCloseScreenInRecentTaskChanged);
        closeScreenInHomeSwitch.setOnCheckedChangeListener(this::onCloseScreenInHomeChanged);
        antiLongBackSwitch.setOnCheckedChangeListener(this::onAntiLongBackChanged);
        closeScreenInRecentTaskSwitch.setOnClickListener(clickListener);
        closeScreenInHomeSwitch.setOnClickListener(clickListener);
        antiLongBackSwitch.setOnClickListener(clickListener);
        // Runs after all listeners are attached, so its setChecked calls reach them, but with
        // userInteracted still false they write nothing.
        refresh();
    }

    @Override
    public void refresh() {
        PunishStrickMoreSettingInJobConfig config = getConfigOrGlobal();
        closeScreenInRecentTaskSwitch.setChecked(config.isCloseScreenInRecentTask());
        closeScreenInHomeSwitch.setChecked(config.isCloseScreenInHome());
        // The long-back switch is shown only when the device-maker flag is set and the OS-version
        // flag is not; its checked state is loaded either way.
        if (AppState.isXiaomi && !AppState.isOsVersion11Plus) {
            antiLongBackSwitch.setVisibility(VISIBLE);
        } else {
            antiLongBackSwitch.setVisibility(GONE);
        }
        antiLongBackSwitch.setChecked(config.isAntiLongBack());
    }
}
