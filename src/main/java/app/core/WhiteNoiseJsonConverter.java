/*
 * Converts a WhiteNoiseList to and from JSON text with fastjson; fromJson reads back what toJson
 * writes for the same class.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.db.setting.WhiteNoiseList;

public class WhiteNoiseJsonConverter {

    public String toJson(WhiteNoiseList noiseList) {
        return JSON.toJSONString(noiseList);
    }

    public WhiteNoiseList fromJson(String json) {
        return JSON.parseObject(json, WhiteNoiseList.class);
    }
}
