/*
 * Turns a PunishSituationHandler into JSON through its own toJson method, and back again with
 * fastjson's parseObject, so the two directions run different code.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.situation.punish.PunishSituationHandler;

public class PunishSettingSerializer {
    public String toJson(PunishSituationHandler invokeOnPerformReceive){
        return  invokeOnPerformReceive.toJson();
    }

    public PunishSituationHandler fromJson(String text){
        return JSON.parseObject(text, PunishSituationHandler.class);
    }
}
