// Stand-in for the Umeng push SDK (not served by any registry): a push message read from its JSON.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
    public boolean play_sound;
    public boolean play_vibrate;
    public boolean play_lights;
    public Map<String, String> extra;

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id");
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
        custom = json.optString("custom");
        builder_id = json.optInt("builder_id");
        play_sound = json.optBoolean("play_sound");
        play_vibrate = json.optBoolean("play_vibrate");
        play_lights = json.optBoolean("play_lights");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<String, String>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }
}
