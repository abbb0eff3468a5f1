/*
 * Forwards analytics events to UrlCounter. Ad-click events are also recorded by
 * ExperimentSyncManager first. trackEventWithUser adds the current user's object id when a user is
 * loaded.
 */
package app.core;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;

import java.util.HashMap;
import g.CurrentUser;

public class Analytics2 {

    public static Context appContext = GetAwayApplication.getInstance();
    public static void trackEvent(String eventName, String location) {
        if("value_ad_click".equals(eventName)){
            ExperimentSyncManager.recordClicks(location);
        }
        UrlCounter.trackEvent(eventName,location);
    }

    public static void trackEventWithParams(String docId, HashMap<String, String> params) {
        UrlCounter.trackEventMap(docId,params);
    }

    public static void trackEventWithUser(String docId){
        HashMap<String, String> params = new HashMap<>();
        // With no loaded user the event is still sent, with an empty parameter map.
        if(CurrentUser.loadCurrentUser()!=null){
            params.put(DOC_USER_ID, CurrentUser.loadCurrentUser().getObjectId());
        }
        UrlCounter.trackEventMap(docId, params);
    }

    private final static String DOC_USER_ID = "value_user_id";

    public static void onEvent(String label){
        UrlCounter.onEvent(label);
    }
}
