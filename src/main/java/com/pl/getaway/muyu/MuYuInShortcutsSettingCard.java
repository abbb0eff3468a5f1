/*
 * Settings card whose row click adds a launcher shortcut that opens MuYuActivity, using a fixed
 * id, label and icon. If ShortcutUtils reports a matching shortcut already exists, a toast says so
 * instead. refresh has nothing to update.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.shortcut_lib.LauncherShortcutInfo;
import com.pl.getaway.shortcut_lib.ShortcutInfo2;
import com.pl.getaway.shortcut_lib.ShortcutUtils;

import app.core.ShortcutsSettingBinding;
import app.core.ToastUtil;

public class MuYuInShortcutsSettingCard extends AbsSettingCard {

    public ShortcutsSettingBinding binding;

    public MuYuInShortcutsSettingCard(Context context) {
        super(context);
        initView(context);
    }

    private void addShortcut(View view) {
        ShortcutUtils.ShortcutInfo info = new ShortcutUtils.ShortcutInfo();
        info.setLaunchActivity(context, context.getPackageName(), MuYuActivity.class);
        info.label = context.getString(R.string.qiao_mu_yu);
        // The constant id makes every tap describe the same shortcut, so the existence check
        // compares against one fixed entry.
        info.id = "getaway_mu_yu_launcher";
        info.iconRes = R.drawable.icon_muyu_black;
        if (ShortcutUtils.isShortcutExist(context, info))
            ToastUtil.show(getResources().getString(R.string.muyu_shortcut_exists));
        else
            ShortcutUtils.addShortcut(context, info, MuYuInShortcutsSettingCard::createShortcutHelper);
    }
    /**
     * Passed to addShortcut as a factory. Each call returns a new LauncherShortcutInfo.
     */
    public static ShortcutInfo2 createShortcutHelper() {
        return new LauncherShortcutInfo();
    }




    public final void initView(@NonNull Context context) {
        this.context = context;
        // attachToRoot is true, so the inflated layout becomes a child of this card.
        binding = ShortcutsSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.shortcutsRl.setOnClickListener(this::addShortcut);
        refresh();
    }

    /**
     * Left empty because the card shows no stored state to reload.
     */
    @Override
    public void refresh() {

    }
}
