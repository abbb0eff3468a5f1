package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.view.SwitchTextView;

/**
 * Per-job card of the switches that pause a punishment during a call (phone, WeChat, QQ).
 * It reads the job's config, falling back to the global one, and writes to the job's own config
 * once the user has clicked a switch.
 */
public class PunishStrickMorePauseInCallSettingInJobCard extends AbsSettingCard {
    public final BaseSituationHandler situationHandler;
    public SwitchTextView callSwitch;
    public SwitchTextView weChatCallSwitch;
    public SwitchTextView qqCallSwitch;
    // Config is only written after the user has clicked one of the switches.
    public boolean userInteracted = false;

    public PunishStrickMorePauseInCallSettingInJobCard(Context context, AbsSettingCard.PageEditGate pageEditGate, BaseSituationHandler situationHandler) {
        super(context, pageEditGate);
        this.situationHandler = situationHandler;
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_pause_setting, this);
        callSwitch = findViewById(R.id.pause_in_call_rl);
        weChatCallSwitch = findViewById(R.id.pause_in_we_chat_call_rl);
        qqCallSwitch = findViewById(R.id.pause_in_qq_call_rl);
        callSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userInteracted) {
                getOrCreateConfig().setPauseInCall(isChecked);
            }
        });
        weChatCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userInteracted) {
                getOrCreateConfig().setPauseInWeChatCall(isChecked);
            }
        });
        qqCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userInteracted) {
                getOrCreateConfig().setPauseInQQCall(isChecked);
            }
        });
        callSwitch.setOnClickListener(this::onSwitchClick);
        weChatCallSwitch.setOnClickListener(this::onSwitchClick);
        qqCallSwitch.setOnClickListener(this::onSwitchClick);
        refresh();
    }

    private void onSwitchClick(View v) {
        // Set before the toggle, so the change it causes is saved.
        userInteracted = true;
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, (SwitchTextView) v);
    }

    /** Read-only lookup: the job keeps inheriting the global values until a switch is changed. */
    public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    public final PunishStrickMoreSettingInJobConfig getOrCreateConfig() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    @Override
    public void refresh() {
        PunishStrickMoreSettingInJobConfig config = getConfigOrGlobal();
        callSwitch.setChecked(config.isPauseInCall());
        weChatCallSwitch.setChecked(config.isPauseInWeChatCall());
        qqCallSwitch.setChecked(config.isPauseInQQCall());
    }
}
