/*
 * Card that shows a user-editable text saved under one preference key, or a default when nothing
 * is stored. A click on the text row opens an input dialog prefilled with the current value. The
 * entered text is saved and the card refreshed, and empty input clears the key so the default
 * shows again.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.MuYuTextSettingBinding;
import app.core.PreferenceUtil;

public class MuYuTextSettingCard extends AbsSettingCard {
    public MuYuTextSettingBinding binding;

    public MuYuTextSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        binding = MuYuTextSettingBinding.inflate(LayoutInflater.from(context), this, true);
        // The listener acts only when the clicked view's id is mu_yu_text_rl.
        binding.muYuTextSwitch.setOnClickListener(clickListener);
        refresh();
    }

    @Override
    public void refresh() {
        binding.muYuText.setText(PreferenceUtil.getString("both_tag_mu_yu_text", defaultText));
    }

    /**
     * Resolved once, when the class loads, from the application instance, which must already
     * exist.
     */
    public static final String defaultText = GetAwayApplication.getInstance().getString(R.string.mu_yu_text_setting_default_text);

    public boolean clicked = false;
    public OnClickListener clickListener = new OnClickListener() {
        private void saveText(String text) {
            // Empty or null input removes the key rather than storing a blank, so refresh() falls
            // back to defaultText.
            if (TextUtils.isEmpty(text)) {
                PreferenceUtil.remove("both_tag_mu_yu_text");
            } else {
                PreferenceUtil.putString("both_tag_mu_yu_text", text);
            }
            refresh();
        }

        @Override
        public void onClick(View view) {
            clicked = true;
            switch (view.getId()) {
                case R.id.mu_yu_text_rl:
                    // The context must be a BaseActivity. The dialog is prefilled with the stored
                    // text or the default, and 30 is passed as its limit argument.
                    DialogUtil.showTextInputDialog((BaseActivity) context, getResources().getString(R.string.select_mu_yu_text),
                            PreferenceUtil.getString("both_tag_mu_yu_text", defaultText), 30, text -> saveText(text));
                    break;
            }
        }
    };
}
