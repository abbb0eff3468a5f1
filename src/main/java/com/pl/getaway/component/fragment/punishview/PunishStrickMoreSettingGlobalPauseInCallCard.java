/*
 * Builds a settings card with three switches that pause the punishment during phone calls, WeChat
 * calls and QQ calls, each stored as a boolean preference. refresh() loads the stored values.
 * clickListener marks the card as user-driven and passes the tapped switch to
 * PunishStrickSettingCard, after which the checked-change listeners save the value. Here turning a
 * switch on is the guarded direction, checked with DelaySettingUtil.checkModify. Disabling the
 * phone-call pause asks for confirmation, and enabling either app-call pause opens the
 * notification listener guide when that service is not enabled.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.Analytics2;
import app.core.SnackbarUtil;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

public class PunishStrickMoreSettingGlobalPauseInCallCard extends AbsSettingCard {

    public SwitchTextView callSwitch;
    public SwitchTextView weChatCallSwitch;
    public SwitchTextView qqCallSwitch;

    public PunishStrickMoreSettingGlobalPauseInCallCard(Context context) {
        this(context, null);
    }

    public PunishStrickMoreSettingGlobalPauseInCallCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        init(context);
    }

    @Override
    public void refresh() {
        // All three keys default to false.
        callSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false));
        weChatCallSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_is_pause_in_we_chat_call", false));
        qqCallSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_is_pause_in_qq_call", false));
    }

    /**
     * Set on the first click and not cleared in this card, so every later checked change,
     * including those from refresh(), is treated as user-driven.
     */
    public boolean userClicked = false;

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_pause_setting, this);
        callSwitch = findViewById(R.id.pause_in_call_rl);
        weChatCallSwitch = findViewById(R.id.pause_in_we_chat_call_rl);
        qqCallSwitch = findViewById(R.id.pause_in_qq_call_rl);
        callSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only enabling is gated: if checkModify refuses after a click, the switch is forced
            // back off and the preference is left untouched.
            if (userClicked && isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                callSwitch.setChecked(false);
                return;
            }
            // Written even when userClicked is false, so the setChecked calls in refresh() store
            // the value they just read. Only user-driven changes reach SettingsSaver.
            PreferenceUtil.putBoolean("both_tag_is_pause_in_call", isChecked);
            if (userClicked)
                SettingsSaver.getInstance().setPauseInCall(isChecked);
            // Confirmation appears only when a click turned the switch off. The preference already
            // holds false while the dialog is open.
            if (userClicked && !isChecked)
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    public boolean neutralClicked = false;

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.close_pause_in_call_title);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.close_pause_in_call_msg);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm_remain_open);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancle_close);
                    }

                    @Override
                    public void onNeutral() {
                        neutralClicked = true;
                    }

                    @Override
                    public void onDismiss() {
                        // Any dismissal except through the neutral button turns the switch back
                        // on. That re-enters this listener with isChecked true and, if checkModify
                        // allows, saves true again. Only the neutral button leaves the pause off.
                        callSwitch.setChecked(!neutralClicked);
                    }
                });
        });
        weChatCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userClicked && isChecked && !DelaySettingUtil.checkModify(weChatCallSwitch)) {
                weChatCallSwitch.setChecked(false);
                return;
            }
            PreferenceUtil.putBoolean("both_tag_is_pause_in_we_chat_call", isChecked);
            if (userClicked) {
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                // When a click enables this pause on API 18 or above, where notification listener
                // services exist, and GetAwayNotificationListenerService is not enabled, the user
                // is sent to the notification listener guide. The preference stays saved as true
                // either way.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isNotificationListenerEnabled(context)) {
                    SettingGuideHelper.openSettingFromView(buttonView, SettingGuideHelper.getNotificationListenerGuide());
                }
            }
        });
        // Same flow as the WeChat switch, using the QQ preference key.
        qqCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userClicked && isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                qqCallSwitch.setChecked(false);
                return;
            }
            PreferenceUtil.putBoolean("both_tag_is_pause_in_qq_call", isChecked);
            if (userClicked) {
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isNotificationListenerEnabled(context)) {
                    SettingGuideHelper.openSettingFromView(buttonView, SettingGuideHelper.getNotificationListenerGuide());
                }
            }
        });

        callSwitch.setOnClickListener(clickListener);
        weChatCallSwitch.setOnClickListener(clickListener);
        qqCallSwitch.setOnClickListener(clickListener);
        refresh();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            userClicked = true;
            int id = v.getId();
            // A blocked view only gets the hint, but userClicked has already been set by this
            // point.
            if (AlarmHelper.isViewBlocked(v)) {
                SnackbarUtil.showHint(v, R.string.detail_set_set_in_punish);
                return;
            }
            // Only the phone-call switch reports an analytics event; the other two IDs just
            // forward their switch.
            switch (id) {
                case R.id.pause_in_call_rl: {
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, callSwitch);
                    Analytics2.onEvent("click_pause_in_call");
                    break;
                }
                case R.id.pause_in_we_chat_call_rl: {
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, weChatCallSwitch);
                    break;
                }
                case R.id.pause_in_qq_call_rl: {
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, qqCallSwitch);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
