/*
 * Finds one ad unit by mediation id and media id among the groups from MediationRegistry. It
 * answers with a JSON object holding the unit's detail, code 1 and msg "success", or returns null
 * when nothing matches. buildDetailJson turns the unit into a flat detail object and adds entries
 * built by CallbackBuilder from the unit's rit type and callback data.
 */
package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationDetailHandler extends ThrowingTask<JSONObject, JSONObject> {

    @Override
    public JSONObject execute(JSONObject params, final TaskContext taskContext) throws Exception {
        // Missing keys come back from optString as empty strings, not null, so the equals checks
        // below never see a null argument.
        final String mediationId = params.optString("mediation_id");
        final String mediaId = params.optString("media_id");

        List<MediationGroup> groupList = MediationRegistry.getGroups();
        if (CollectionUtils.isEmpty(groupList)) {
            return null;
        }

        for (MediationGroup group : groupList) {
            if (group.getId().equals(mediationId)) {
                List<MediationAdUnit> unitList = group.getAdUnits();
                if (!CollectionUtils.isEmpty(unitList)) {
                    for (MediationAdUnit adUnit : unitList) {
                        if (adUnit.getMediaId().equals(mediaId)) {
                            JSONObject response = new JSONObject();
                            response.put("detail", buildDetailJson(adUnit));
                            response.put("code", 1);
                            response.put("msg", "success");
                            return response;
                        }
                    }
                }
                // Only the first group with a matching id is searched; if it lacks the media id,
                // the loop ends and null is returned without checking later groups that share the
                // id.
                break;
            }
        }

        return null;
    }

    public static JSONObject buildDetailJson(MediationAdUnit adUnit) throws JSONException {
        JSONObject detailObj = new JSONObject();
        detailObj.put("media_id", adUnit.getMediaId());
        detailObj.put("rit_type", adUnit.getRitType());
        detailObj.put("adn_name", adUnit.getAdnName());
        detailObj.put("sub_adtype", adUnit.getSubAdType());
        detailObj.put("origin_type", adUnit.getOriginType());

        // The callback_list key is omitted, rather than written as an empty array, whenever
        // CollectionUtils.isEmpty rejects the built list.
        List<CallbackEntry> callbackList = CallbackBuilder.build(adUnit.getRitType(), adUnit.getCallbackData());
        if (!CollectionUtils.isEmpty(callbackList)) {
            JSONArray callbackArr = new JSONArray();
            for (CallbackEntry entry : callbackList) {
                callbackArr.put(entry.toJson());
            }
            detailObj.put("callback_list", callbackArr);
        }

        return detailObj;
    }
}
