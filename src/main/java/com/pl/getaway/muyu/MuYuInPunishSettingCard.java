/*
 * Settings card with one switch bound to the boolean preference "both_tag_mu_yu_show_in_punish",
 * which defaults to false. refresh copies the stored value into the switch. The switch writes the
 * preference back only once a row click has set fromUser, so the setChecked inside refresh does
 * not write during setup.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

import core.MuYuInPunishCardBinding;
import app.core.PreferenceUtil;

public class MuYuInPunishSettingCard extends AbsSettingCard {
    public MuYuInPunishCardBinding binding;
    /**
     * Starts false and is never reset, so after the first row click every switch change is saved.
     */
    public boolean fromUser = false;

    public MuYuInPunishSettingCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        this.context = context;
        binding = MuYuInPunishCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.showInPunishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before any row click, a direct tap on the switch changes only the switch, not
                // the preference. The next refresh shows the stored value again.
                if(fromUser){
                    PreferenceUtil.putBoolean("both_tag_mu_yu_show_in_punish", isChecked);
                    refresh();
                }
            }
        });
        binding.getRoot().setOnClickListener(rowClickListener);
        refresh();
    }

    @Override
    public void refresh() {
        boolean toShow = PreferenceUtil.getBoolean("both_tag_mu_yu_show_in_punish", false);
        binding.showInPunishSwitch.setChecked(toShow);
    }

    public View.OnClickListener rowClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            fromUser = true;
            // Only a click on the row with this id toggles the switch. Its listener then saves the
            // new value.
            if (v.getId() == R.id.mu_yu_show_in_punish_rl) {
                binding.showInPunishSwitch.setChecked(!binding.showInPunishSwitch.isChecked());
            }
        }
    };
}
