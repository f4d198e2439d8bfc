/*
 * Builds an unsigned AuthRequest that asks for version information, sending the app id, a package
 * name and a version code. The response body is turned into a VersionInfo.
 */
package cn.bd.aide.template.download;

import android.content.Context;

import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.lib.util.AppUtils;

public class VersionRequest extends AuthRequest {

	/**
	 * Private, so instances come only from create().
	 */
	private VersionRequest(Context context, String pageName, int version) {
		super(context, "https://api.example/v1/app/ver");
		this.setSigned(false);
		this.putEncodedParam("appid" ,AppUtils.getAppId());
		this.putEncodedParam("pagename", pageName);
		this.putIntParam("version", version);
	}

	public static VersionRequest create(Context context, String pageName, int version) {
		return new VersionRequest(context, pageName, version);
	}

	/**
	 * Hands the parsed body to parseResponse, which subclasses can override to return a different
	 * record.
	 */
	@Override
	protected Object parseBody(Object json) {
		return parseResponse(json);
	}

	protected VersionInfo parseResponse(Object json) {
		VersionInfo v = new VersionInfo();
		v.fillFromJson(json);
		return v;
	}
}
