/*
 * Parses the index API body into a title, a note, a list of FloatAd entries from the stars array,
 * and one floating image and link from the suspend array. Missing arrays are skipped.
 */
package cn.bd.aide.template.cache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponse {
    /**
     * Appended to, not replaced, so parsing twice into the same object repeats the entries.
     */
    public List<FloatAd> ads = new ArrayList<FloatAd>();
    public String title;
    public String floatImg;
    public String floatUrl;
    public String note;


    public void parse(Object result) throws JSONException {
        JSONObject json = (JSONObject) result;
        title = json.optString("title");
        note = json.optString("note");
        JSONArray stars = json.optJSONArray("stars");
        // The null check in the loop condition skips a missing or non-array stars value; an
        // element that is not an object makes getJSONObject throw JSONException.
        for (int i = 0; stars != null && i < stars.length(); i++) {
            JSONObject obj = stars.getJSONObject(i);
            FloatAd ad = new FloatAd();
            ad.parse(obj);
            ads.add(ad);
        }

        JSONArray suspend = json.optJSONArray("suspend");
        // Only the first suspend entry is used; with an empty or missing array, floatImg and
        // floatUrl stay null.
        if (suspend != null && 0 < suspend.length()) {
            JSONObject obj = suspend.getJSONObject(0);
            floatImg = obj.optString("img");
            floatUrl = obj.optString("url");
        }
    }


}
