/*
 * Converts sleep-situation handlers to and from JSON. Writing uses the handler's own toJson, and
 * reading parses with fastjson's JSON.parseObject.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

public class SleepSituationJson {
    public String toJson(SleepSituationHandler controlCenter){
        return controlCenter.toJson();
    }
    public SleepSituationHandler fromJson(String content){
        return JSON.parseObject(content,SleepSituationHandler.class);
    }
}
