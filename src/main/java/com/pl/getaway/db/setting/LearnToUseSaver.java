/*
 * Syncs which usage guides the user has finished, kept as a JSON array of key strings in one cloud
 * field. loadAllLocalData collects every known key whose preference is true. applyAllDataToLocal
 * sets to true each known key that is found in the stored array.
 */
package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.floatguide.LearnToUseGuide;

import app.core.PreferenceUtil;
import app.core.UserBoundObject;
import g.CurrentUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
@AVClassName(LearnToUseSaver.LEARN_TO_USE_SAVER)
public class LearnToUseSaver extends UserBoundObject {
    public static final String LEARN_TO_USE_SAVER = "LearnToUseSaver";
    public static final String LEARNED_JSON = "learnedJson";
    public String learnedJson;

    /**
     * Known keys are the guide map's keys plus the rating-prompt key; anything else in the stored
     * array is ignored.
     */
    private static Set<String> getKeySet() {
        final Set<String> keys = new HashSet<>(LearnToUseGuide.guides.keySet());
        keys.add("no_more_show_rate");
        return keys;
    }

    @Override
    public void applyAllDataToLocal() {
        Set<String> learned = getLearnedJsonSet();
        for (String key : getKeySet()) {
            // Only ever writes true, so a key learned locally but missing from the cloud list
            // stays as it was.
            if (learned.contains(key)) {
                PreferenceUtil.putBoolean(key, Boolean.TRUE);
            }
        }
    }

    public String getLearnedJson() {
        // Rereads the stored value and caches it in the public field.
        return learnedJson = getString(LEARNED_JSON);
    }

    public Set<String> getLearnedJsonSet() {
        final List<String> parsed = JSON.parseArray(getLearnedJson(), String.class);
        // A null parse result, such as from an absent value, becomes an empty set.
        return parsed == null ? new HashSet<String>() : new HashSet<>(parsed);
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getLeanToUseSaverId();
    }

    @Override
    public void loadAllLocalData() {
        final List<String> localLearned = new ArrayList<>();
        for (String key : getKeySet()) {
            if (PreferenceUtil.getBoolean(key, false))
                localLearned.add(key);
        }
        // For example, if only two known keys are true locally, the field becomes a two-element
        // JSON array of those keys.
        setLearnedJson(JSON.toJSONString(localLearned));
    }

    @Override
    public boolean queryWhenLocalIdIsEmpty() {
        return true;
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setLeanToUseSaverId(getObjectId());
    }

    public void setLearnedJson(String learnedJson) {
        this.learnedJson = learnedJson;
        put(LEARNED_JSON, learnedJson);
    }

    public String getSaverName() {
        return LEARN_TO_USE_SAVER;
    }
}
