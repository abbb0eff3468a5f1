/*
 * Puts sign-in results from QQ, Weibo, Weixin and Google into one record. The three map-based
 * factories read the same keys except for the user id, and a key the map lacks normally leaves its
 * field null. The Google factory takes its values as arguments. Every factory sets type and source
 * to the same provider tag.
 */
package app.core;

import java.util.Map;

public class ThirdPartyLoginInfo {
    /**
     * Provider tag: the factories below set it to qq, google, weibo or weixin, and they set source
     * to the same value.
     */
    public String type;
    public String source;

    /**
     * access token.
     */
    public String accessToken;
    /**
     * access token有效期。
     */
    public String expiresIn;

    /**
     * 刷新access token。
     */
    public String refreshToken;

    /**
     * 用户身份。
     */
    public String openId;
    /**
     * Cross-app user id. QQ and Weixin read it from the unionid key, while Weibo and Google reuse
     * the value they put in openId.
     */
    public String unionId;

    /**
     * 用户昵称。
     */
    public String name;
    /**
     * 用户性别。
     */
    public String gender;
    /**
     * 用户所在省份。
     */
    public String province;
    /**
     * 用户所在城市。
     */
    public String city;
    /**
     * 用户所在国家。
     */
    public String country;

    /**
     * 用户头像。
     */
    public String iconUrl;

    public static ThirdPartyLoginInfo fromQq(Map<String, String> dataMap) {
        ThirdPartyLoginInfo thirdPartyLoginInfo = new ThirdPartyLoginInfo();
        thirdPartyLoginInfo.source = "qq";
        thirdPartyLoginInfo.type = "qq";
        thirdPartyLoginInfo.accessToken = dataMap.get("access_token");
        thirdPartyLoginInfo.expiresIn = dataMap.get("expires_in");
        // The refresh token is read from the camel-case key refreshToken, unlike the snake-case
        // keys around it.
        thirdPartyLoginInfo.refreshToken = dataMap.get("refreshToken");
        thirdPartyLoginInfo.openId = dataMap.get("openid");
        thirdPartyLoginInfo.unionId = dataMap.get("unionid");
        thirdPartyLoginInfo.name = dataMap.get("name");
        thirdPartyLoginInfo.gender = dataMap.get("gender");
        thirdPartyLoginInfo.province = dataMap.get("province");
        thirdPartyLoginInfo.city = dataMap.get("city");
        thirdPartyLoginInfo.country = dataMap.get("country");
        thirdPartyLoginInfo.iconUrl = dataMap.get("iconurl");
        return thirdPartyLoginInfo;
    }

    /**
     * gaid fills both openId and unionId, while refreshToken, gender, province, city and country
     * stay null.
     */
    public static ThirdPartyLoginInfo ofGoogle(String gaid, String accessToken, String iconUrl, String name) {
        ThirdPartyLoginInfo thirdPartyLoginInfo = new ThirdPartyLoginInfo();
        thirdPartyLoginInfo.source = "google";
        thirdPartyLoginInfo.type = "google";
        thirdPartyLoginInfo.accessToken = accessToken;
        thirdPartyLoginInfo.openId = gaid;
        thirdPartyLoginInfo.unionId = gaid;
        // expiresIn receives TimeUtil.now() converted to a string, not a value from the provider.
        thirdPartyLoginInfo.expiresIn = "" + TimeUtil.now();
        thirdPartyLoginInfo.iconUrl = iconUrl;
        thirdPartyLoginInfo.name = name;
        return thirdPartyLoginInfo;
    }

    public static ThirdPartyLoginInfo fromWeibo(Map<String, String> dataMap) {
        ThirdPartyLoginInfo thirdPartyLoginInfo = new ThirdPartyLoginInfo();
        thirdPartyLoginInfo.source = "weibo";
        thirdPartyLoginInfo.type = "weibo";
        thirdPartyLoginInfo.accessToken = dataMap.get("access_token");
        thirdPartyLoginInfo.expiresIn = dataMap.get("expires_in");
        thirdPartyLoginInfo.refreshToken = dataMap.get("refreshToken");
        // The uid key fills both openId and unionId; no openid or unionid key is read.
        thirdPartyLoginInfo.openId = dataMap.get("uid");
        thirdPartyLoginInfo.unionId = dataMap.get("uid");
        thirdPartyLoginInfo.name = dataMap.get("name");
        thirdPartyLoginInfo.gender = dataMap.get("gender");
        thirdPartyLoginInfo.province = dataMap.get("province");
        thirdPartyLoginInfo.city = dataMap.get("city");
        thirdPartyLoginInfo.country = dataMap.get("country");
        thirdPartyLoginInfo.iconUrl = dataMap.get("iconurl");
        return thirdPartyLoginInfo;
    }

    /**
     * Uses the same key mapping as fromQq, including openid and unionid.
     */
    public static ThirdPartyLoginInfo fromWeixin(Map<String, String> dataMap) {
        ThirdPartyLoginInfo thirdPartyLoginInfo = new ThirdPartyLoginInfo();
        thirdPartyLoginInfo.source = "weixin";
        thirdPartyLoginInfo.type = "weixin";
        thirdPartyLoginInfo.accessToken = dataMap.get("access_token");
        thirdPartyLoginInfo.expiresIn = dataMap.get("expires_in");
        thirdPartyLoginInfo.refreshToken = dataMap.get("refreshToken");
        thirdPartyLoginInfo.openId = dataMap.get("openid");
        thirdPartyLoginInfo.unionId = dataMap.get("unionid");
        thirdPartyLoginInfo.name = dataMap.get("name");
        thirdPartyLoginInfo.gender = dataMap.get("gender");
        thirdPartyLoginInfo.province = dataMap.get("province");
        thirdPartyLoginInfo.city = dataMap.get("city");
        thirdPartyLoginInfo.country = dataMap.get("country");
        thirdPartyLoginInfo.iconUrl = dataMap.get("iconurl");
        return thirdPartyLoginInfo;
    }
}
