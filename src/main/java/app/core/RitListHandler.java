/*
 * Task that turns the registry's rit list into a JSON reply: each rit becomes an object with its
 * type and a list of mediation ids, wrapped with code 1 and msg "success".
 */
package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RitListHandler extends ThrowingTask<JSONObject, JSONObject> {

    @Override
    public JSONObject execute(JSONObject input, TaskContext taskContext) throws Exception {
        List<RitInfo> ritList = MediationRegistry.getRitList();
        // An empty list yields null rather than a success reply.
        if (CollectionUtils.isEmpty(ritList)) return null;
        JSONArray ritListArray = new JSONArray();
        for (RitInfo rit : ritList) {
            ritListArray.put(buildRitJson(rit));
        }
        JSONObject output = new JSONObject();
        output.put("rit_type_list", ritListArray);
        output.put("code", 1);
        output.put("msg", "success");
        return output;
    }

    /**
     * E.g. a rit of type 5 with mediations 10 and 11 becomes
     * {"rit_type":5,"mediation_id_list":[{"id":10},{"id":11}]}.
     */
    public final JSONObject buildRitJson(RitInfo rit) throws JSONException {
        JSONObject ritJson = new JSONObject();
        ritJson.put("rit_type", rit.getRitType());
        JSONArray mediationArray = new JSONArray();
        for (MediationGroup mediation : rit.getMediationList()) {
            JSONObject mediationJson = new JSONObject();
            mediationJson.put("id", mediation.getId());
            mediationArray.put(mediationJson);
        }
        ritJson.put("mediation_id_list", mediationArray);
        return ritJson;
    }
}
