/*
 * Holds one content entry, which fromJson fills from snake_case JSON keys, including the list of
 * cover image URLs.
 */
package cn.bd.aide.template.content2;

import cn.bd.aide.template.abs.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentItem extends BaseModel {
    public int id;
    public int relType;
    public String typeStr;
    public String contentType;
    public String tag;
    public String title;
    public String desc;
    public String author;
    public String from;
    public int commentStatus;
    public long publishAt;
    public String webUrl;
    public List<String> cover = new ArrayList<String>();

    public void fromJson(JSONObject json) {
        id = json.optInt("content_id");
        relType = json.optInt("rel_type");
        typeStr = json.optString("type_str");
        contentType = json.optString("content_type");
        tag = json.optString("tag");
        title = json.optString("title");
        desc = json.optString("desc");
        author = json.optString("author");
        from = json.optString("from");
        commentStatus = json.optInt("comment_status");
        // publish_at arrives in seconds and is stored in milliseconds, so 60 becomes 60000, and a
        // missing key gives 0.
        publishAt = json.optLong("publish_at") * 1000l;
        // optString gives an empty string for a missing key rather than null.
        webUrl = json.optString("web_url").trim();
        JSONArray coverArray = json.optJSONArray("cover");
        // Covers are appended to the existing list, so a second fromJson on the same object keeps
        // the first call's entries.
        for (int i = 0; coverArray != null && i < coverArray.length(); ++i) {
            cover.add(coverArray.optString(i).trim());
        }
    }
}
