/*
 * Settings card with three switches for the punishment white list. One switch only opens an app
 * picker. The other two flip stored boolean preferences. Clicks on those two go through
 * clickListener, which sets userOperating, runs the modify check and the in-punishment block, and
 * then flips the switch. The checked-change listeners write to storage only while userOperating is
 * true, so the refresh() at the end of initView loads stored values without writing them back.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import com.pl.getaway.component.Activity.punishwhiteList.SelectAppToSetWhiteListActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

public class PunishWhiteSettingCard extends AbsSettingCard {
    
    public SwitchTextView autoAddSwitch;

    public SwitchTextView appToSetWhiteListSwitch;

    public SwitchTextView deleteSwitch;
    /**
     * Stays false until the first click on a guarded switch. Until then, setChecked calls from
     * refresh() change only the UI and do not reach PreferenceUtil or SettingsSaver. Nothing in
     * this class resets it.
     */
    public boolean userOperating = false;

    public PunishWhiteSettingCard(Context context) {
        super(context);
        initView(context);
    }

    private void openAppSelector(View view) {
        SelectAppToSetWhiteListActivity.launch(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_punish_white_setting, this);
        autoAddSwitch = root.findViewById(R.id.auto_add_app_locker_in_white_list);
        appToSetWhiteListSwitch = root.findViewById(R.id.app_to_set_white_list);
        deleteSwitch = root.findViewById(R.id.punish_white_delete);

        // A tap on this switch does not toggle it. It only launches the selection activity, so it
        // skips both the modify check and the punishment check.
        appToSetWhiteListSwitch.setOnClickListener(this::openAppSelector);
        autoAddSwitch.setOnClickListener(clickListener);
        deleteSwitch.setOnClickListener(clickListener);

        autoAddSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(userOperating){
                    PreferenceUtil.putBoolean("add_app_locker_to_white_list", b);
                    // Besides the preference, the value is pushed into SettingsSaver directly. The
                    // delete switch instead asks SettingsSaver to rebuild its other-settings JSON.
                    SettingsSaver.getInstance().setAddAppLockerToWhiteList(b);
                }
            }
        });

        deleteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(userOperating){
                    PreferenceUtil.putBoolean("both_tag_show_punish_white_delete", b);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userOperating = true;
            int id = v.getId();
            // Only the two listed ids skip the checks. This listener is bound just to the auto-add
            // and delete switches, so for both of them the modify check and the punishment check
            // always run.
            boolean ignoreCheck = id == R.id.punish_white_toast || id == R.id.punish_white_vibrate_notice;
            //非提示类开关需先通过修改检查
            if((ignoreCheck || DelaySettingUtil.checkModify(v)) ){
                //非提示类开关，且正在惩罚中
                if(!ignoreCheck && AlarmHelper.isCurrentTagBlocked()){
                    // The modify check passed, but the current tag is being punished. A snackbar
                    // is shown and the switch keeps its state.
                    SnackbarUtil.showSnackbar(v, R.string.detail_set_set_in_punish);
                    return;
                }
            } else{
                // The modify check failed, so nothing is toggled.
                return;
            }
            if (id == R.id.auto_add_app_locker_in_white_list) {
                Analytics2.onEvent("click_add_app_locker_to_white_list");
                // Flipping through setChecked fires the checked-change listener. Because
                // userOperating is now true, that listener persists the new value.
                autoAddSwitch.setChecked(!autoAddSwitch.isChecked());
            } else if (id == R.id.punish_white_delete) {
                deleteSwitch.setChecked(!deleteSwitch.isChecked());
            }
        }
    };


    @Override
    public void refresh() {
        // Both switches read as on when no value has been stored yet.
        autoAddSwitch.setChecked(PreferenceUtil.getBoolean("add_app_locker_to_white_list", true));
        deleteSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_show_punish_white_delete", true));
    }
}
