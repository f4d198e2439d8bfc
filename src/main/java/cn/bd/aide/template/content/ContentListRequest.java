/*
 * Builds an authenticated request for one page of the content list and parses its body into a
 * ContentListResponse. The optional filters are the query, category ids, content type and top
 * type. Each one is added as an encoded parameter only when it is not empty. Instances come only
 * from the static create method, because the constructor is private.
 */
package cn.bd.aide.template.content;

import android.content.Context;

import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.template.list.ContentListResponse;

import org.json.JSONException;

public class ContentListRequest extends AuthRequest {
	
			private ContentListRequest(Context context, int page, String query, String cateIds, String contentType, String topType) {
		super(context, "https://content-service.example/v1/content/list");
		putIntParam("page", Integer.valueOf(page));
		// The page size is fixed at 20, and callers choose only the page number.
		putIntParam("page_size", Integer.valueOf(20));
		// Any filter that StringUtils.isEmpty reports as empty is left out entirely, rather than
		// sent as a blank parameter.
		if (!StringUtils.isEmpty(query)) {
			putEncodedParam("q", query);
		}
		if (!StringUtils.isEmpty(cateIds)) {
			putEncodedParam("cate_ids", cateIds);
		}
		if (!StringUtils.isEmpty(contentType)) {
			putEncodedParam("content_type", contentType);
		}
		if (!StringUtils.isEmpty(topType)) {
			putEncodedParam("top_type", topType);
		}
	}
	
	public static ContentListRequest create(Context context, int page, String query, String cateIds, String contentType, String topType) {
		return new ContentListRequest(context, page, query, cateIds, contentType, topType);
	}
	
	@Override
	protected Object parseBody(Object json) throws JSONException {
		return parseResponse(json);
	}

	/**
	 * Subclasses may override to parse a different response type.
	 */
	protected ContentListResponse parseResponse(Object json) throws JSONException {
		ContentListResponse response = new ContentListResponse();
		response.parse(json);
		return response;
	}
}
