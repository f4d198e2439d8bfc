/*
 * Holds one version-check record parsed from a JSON object: the app's own package, version code
 * and name, download URL, size and notes, plus a second set of fields for a game entry.
 * fillFromJson maps short JSON keys to fields, such as "downurl" to downloadUrl and "gamever" to
 * gameVersion. A missing key leaves an empty string or zero.
 */
package cn.bd.aide.template.download;

import org.json.JSONObject;

import cn.bd.aide.template.abs.BaseRecord;

public class VersionInfo extends BaseRecord {
	
	public String pageName;
	public int versionCode;
	public String title;
	public long pubDate;
	public String downloadUrl;
	public long fileSize;
	public String picUrl;
	public String info;
	public int status;
	public String versionName;
	
	public String gamePage;
	public int gameVersion;
	public String gameUrl;
	public String gameName;
	public String gameVersionName;
	
	public void fillFromJson(Object json) {
		// The argument must be a JSONObject; anything else throws ClassCastException.
		JSONObject obj = (JSONObject) json;
		this.pageName = obj.optString("pagename");
		this.versionCode = obj.optInt("version");
		this.title = obj.optString("title");
		this.pubDate = obj.optLong("pubdate");
		this.downloadUrl = obj.optString("downurl");
		this.fileSize = obj.optLong("size");
		this.picUrl = obj.optString("litpic");
		this.info = obj.optString("info");
		this.status = obj.optInt("status");
		this.versionName = obj.optString("versionname");
		
		this.gamePage = obj.optString("gamepage");
		this.gameVersion = obj.optInt("gamever");
		this.gameUrl = obj.optString("gameurl");
		this.gameName = obj.optString("gamename");
		this.gameVersionName = obj.optString("gamevername");
	}
}
