/*
 * Fills items from the list array of a JSON response, one ContentItem per element.
 */
package cn.bd.aide.template.list;

import cn.bd.aide.template.abs.BaseRecord;
import cn.bd.aide.template.content2.ContentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentListResponse extends BaseRecord {
	public List<ContentItem> items = new ArrayList<ContentItem>();
	
	public void parse(Object result) throws JSONException {
		// result must be a JSONObject, or this cast throws ClassCastException.
		JSONObject jsonObject = (JSONObject)result;
		JSONArray array;
		// A missing or non-array list gives null, which the loop condition treats as no items.
		array = jsonObject.optJSONArray("list");
		for (int index = 0; array != null && index < array.length(); index++) {
			// Throws JSONException if an element is not an object; items parsed before it stay in
			// the list.
			jsonObject = array.getJSONObject(index);
			ContentItem item = new ContentItem();
			item.fromJson(jsonObject);
			// Appends without clearing, so parsing twice keeps the results of both calls.
			items.add(item);
		}
	}
}
