/*
 * Simple-mode card that, when tapped, shows a two-button dialog about editing the punishment white
 * list. Its onNegative callback finishes the host activity and opens the white-list editor for
 * group id 1. The card holds no stored state, so refresh() is empty.
 */
package com.pl.getaway.component.fragment.punishview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.DensityUtil;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class SimpleModePunishWhiteMoreSettingCard extends AbsSettingCard {

    public SimpleModePunishWhiteMoreSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public boolean flag = false;

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.card_simple_mode_punish_white_more_setting, this);
        setOnClickListener(this::showWhiteListDialog);
        refresh();
    }

    private void showWhiteListDialog(View view) {

        // The card's context must be an AppCompatActivity, or this cast throws.
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.go_to_set);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.simple_mode_punish_white_more_setting_card_edit_whitelist_title);
            }

            @Override
            public void onNegative() {
                // finish() is called only when an activity can be found from the context. The
                // editor below is launched in either case.
                Activity activity = DensityUtil.findActivity(context);
                if (activity != null) {
                    activity.finish();
                }
                // The same id, 1L, selects the list to edit and builds its close-page key, so the
                // two stay matched.
                PunishWhiteListActivity.launchWhiteListEditor(context, 1L, false, PunishWhiteListGroupActivity.buildClosePageKey(1L));
            }

            @Override
            public String getMessage() {
                // Formats with no arguments and uses the resource text as the message.
                return String.format(SimpleModePunishWhiteMoreSettingCard.this.getContext()
                        .getString(R.string.simple_mode_punish_white_more_setting_card_msg_prefix));
            }
        });
    }

    @Override
    public void refresh() {

    }
}
