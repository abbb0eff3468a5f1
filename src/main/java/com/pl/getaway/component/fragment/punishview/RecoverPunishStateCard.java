/*
 * Card with one switch whose tap asks other components to recover the punishment state. It does
 * this by posting a RecoverPunishStateEvent on the default EventBus, then logs an analytics event
 * and shows a toast. The card keeps no state, so refresh() is empty and the switch's checked state
 * is never changed here.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.RecoverPunishStateEvent;
import app.core.ToastUtil;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class RecoverPunishStateCard extends AbsSettingCard {
    public SwitchTextView recoverSwitch;

    public RecoverPunishStateCard(Context context) {
        super(context);
        initView(context);
    }


    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_recover_punish_state, this);
        recoverSwitch = root.findViewById(R.id.recover_punish_state);
        recoverSwitch.setOnClickListener(clickListener);
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.recover_punish_state) {
                // The recovery work is left to whoever subscribes to this event. The toast that
                // follows is shown whether or not any subscriber handled it.
                EventBus.getDefault().post(new RecoverPunishStateEvent());
                Analytics2.onEvent("click_recover_punish_state");
                ToastUtil.showToast(R.string.recover_punish_state_refreshed);
            }
        }
    };

    @Override
    public void refresh() {
    }

}
