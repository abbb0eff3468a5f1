/*
 * Variant of PunishViewSaver that keeps a second punish-view configuration. It swaps in the
 * prefixed-key mode "true", its own preference keys for picture type and default index, and the
 * picture URL helper's "true" mode. Its cloud object id is stored in a separate field on the user.
 */
package com.pl.getaway.db.setting;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.component.Activity.PreviewPunishActivity;

import app.core.Analytics;
import g.CurrentUser;
import core.PicUrlHelper;
import app.core.PreferenceUtil;

@AVClassName("PunishViewHSaver")
@Keep
public class PunishViewHSaver extends PunishViewSaver {
    public static final String PUNISH_VIEW_H_SAVER = "PunishViewHSaver";

    @Override
    public String addPrefix(String key) {
        // Every shared key built by the parent's load and apply steps goes through this, so this
        // configuration does not overwrite the parent's preferences.
        return PreviewPunishActivity.getPrefixedKey(true, key);
    }

    @Override
    public void loadSeperateData() {
        setPicType(PreferenceUtil.getString("both_tag_pic_type_h", "bing_pic"));
        setDefaultPicIndex(PreferenceUtil.getInt("defaultpic_index_h", 0));
        setNetPicUrl(PicUrlHelper.loadNetPicUrl(true));
    }

    @Override
    public void saveSeperateData() {
        // An empty URL is not written, so a previously stored URL stays in place.
        if (!TextUtils.isEmpty(getNetPicUrl()))
            PreferenceUtil.putString(PicUrlHelper.getPicUrlKey(true), getNetPicUrl());
        PreferenceUtil.putString("both_tag_pic_type_h", getPicType());
        PreferenceUtil.putInt("defaultpic_index_h", getDefaultPicIndex());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getPunishViewHSaverId();
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setPunishViewHSaverId(this.getObjectId());
    }
}
