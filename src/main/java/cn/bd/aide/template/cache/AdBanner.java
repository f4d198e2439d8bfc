/*
 * Holds one banner ad read from a JSON object: ids, an image, a click target and two tracking
 * URLs.
 */
package cn.bd.aide.template.cache;

import org.json.JSONObject;

import cn.bd.aide.template.abs.BaseRecord;

public class AdBanner extends BaseRecord {
    public int adId;
    public int adType;
    public String imgUrl; //图片地址
    public String url; //点击打开地址
    public String clickPingUrl;
    public String pinUrl;

    public void parse(Object result) {
        // The argument must be a JSONObject; any other type throws ClassCastException.
        JSONObject json = (JSONObject) result;
        // A missing or non-numeric id or type falls back to 0.
        adId = json.optInt("adid", 0);
        adType = json.optInt("adtype", 0);
        imgUrl = json.optString("adimg");
        url = json.optString("adurl");
        clickPingUrl = json.optString("clickpingurl");
        pinUrl = json.optString("pinurl");
    }
}
