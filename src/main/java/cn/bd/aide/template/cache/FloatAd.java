/*
 * Ad record parsed from a JSON object, with a display window, an image, a link, tracking URLs and
 * an immediate-display flag.
 */
package cn.bd.aide.template.cache;

import org.json.JSONObject;

public class FloatAd {
    public int ggId;
    public String subject;
    public String img;
    public int adStatic;
    public String url;
    public long startTime; //毫秒
    public long endTime; //毫秒
    public String pinUrl;
    public String clickPingUrl; //点击
    public boolean isNow; //是否立刻显示广告


    public void parse(JSONObject json) {
        // Missing numeric keys read as 0, and a missing isnow reads as false.
        ggId = json.optInt("ggid");
        subject = json.optString("subject");
        img = json.optString("img");
        adStatic = json.optInt("static");
        url = json.optString("url");
        // The JSON holds seconds, and multiplying by 1000 gives milliseconds, so 1600 becomes
        // 1600000; a missing value stays 0.
        startTime = json.optLong("startime")*1000;
        endTime = json.optLong("endtime")*1000;
        pinUrl= json.optString("pinurl");
        clickPingUrl= json.optString("clickpingurl");
        isNow = json.optBoolean("isnow");
    }
}
