/*
 * Checks a requested rit id against the rit groups held by ConfigCenter and replies with a code
 * and a message. findRitById locates the rit config, and findPangleAdn then picks its enabled
 * pangle entry.
 */
package com.bytedance.tools.ui.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import core.AdnItem;
import app.core.CollectionUtils;
import core.ConfigCenter;
import app.core.MainThreadHolder;
import core.RitConfig;
import core.RitGroup;
import app.core.TaskContext;
import app.core.ThrowingTask;

import java.util.List;

import org.json.JSONObject;

public class RitConfigCheckHandler extends ThrowingTask<JSONObject, JSONObject> {

    public Context context;

    public RitConfigCheckHandler(Context context) {
        this.context = context;
    }

    /**
     * Scans every group in order and returns the first rit whose id equals the argument. It
     * returns null when there are no groups or when none match.
     */
    public final RitConfig findRitById(String id) {
        List<RitGroup> ritGroups = ConfigCenter.getRitGroups();
        if (CollectionUtils.isEmpty(ritGroups)) {
            return null;
        }
        for (RitGroup group : ritGroups) {
            List<RitConfig> rits = group.getRits();
            for (RitConfig rit : rits) {
                if (rit.getRitId().equals(id)) {
                    return rit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first item named pangle that is not disabled, skipping disabled ones even when
     * they come first. A null config, or no such item, gives null.
     */
    public final AdnItem findPangleAdn(RitConfig config) {
        if (config == null) {
            return null;
        }
        List<AdnItem> items = config.getAdnItems();
        for (AdnItem item : items) {
            if (item.isDisabled()) {
                continue;
            }
            if ("pangle".equals(item.getAdnName())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public JSONObject execute(JSONObject arg, TaskContext ctx) throws Exception {
        JSONObject result = new JSONObject();
        String ritId = "";
        // A missing rit_id leaves the id empty, and that case is reported ahead of the lookup
        // result.
        if (arg != null && arg.has("rit_id")) {
            ritId = arg.optString("rit_id");
        }
        RitConfig queryConfig = findRitById(ritId);
        MainThreadHolder.currentSession();
        AdnItem adnAdn = findPangleAdn(queryConfig);


        boolean ritIdEmpty = TextUtils.isEmpty(ritId);
        TextUtils.isEmpty(adnAdn != null ? adnAdn.getAdnAppId() : "");


        // Every branch sets code 10000, and only msg tells the cases apart. They are checked in
        // order: empty id first, then no matching rit, then any rit that was found.
        if (ritIdEmpty) {
            // ritId为空
            result.put("code", 10000);
            result.put("msg", "ritId is empty");
        } else if (queryConfig == null) {
            result.put("code", 10000);
            result.put("msg", "queryConfig is null");
        } else {
            result.put("code", 10000);
            result.put("msg", "ritType is empty");
        }
        return result;
    }
}
