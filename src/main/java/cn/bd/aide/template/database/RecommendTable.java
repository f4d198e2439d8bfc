/*
 * Describes the loadrecommend ad table: its column names, its CREATE statement, and ggid as the
 * key column that ADBProvider uses to filter single-row URIs.
 */
package cn.bd.aide.template.database;

public class RecommendTable extends TemplateContract {
	public static final String COL_GGID = "ggid";// 广告ID
	public static final String COL_SUBJECT = "subject"; // 广告标题
	public static final String COL_IMG = "img"; // 图片地址
	public static final String COL_STAT = "stat"; // 广告状态
	public static final String COL_URL = "url"; // 点击后URL
	public static final String COL_START_TIME = "startime"; // 广告显示开始时间
	public static final String COL_END_TIME = "endtime"; // 广告显示结束时间
	public static final String COL_PIN_URL = "pinurl"; // 上报URL
	public static final String COL_CLICK_PIN_URL = "clickpingurl"; // 点击上报URL
	public static final String COL_IS_NOW = "isnow"; // 是否可以马上显示

	@Override
	public String getTableName() {
		return "loadrecommend";
	}
	
	@Override
	public String getCreateSql() {
		StringBuffer builder = new StringBuffer();
		// This name literal must match getTableName, which drop, insert and URI matching use.
		// UNIQUE(ggid) rejects a second row with the same ad id.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("loadrecommend")
		.append("(")
		.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append(COL_GGID).append(" INTEGER,")
		.append(COL_SUBJECT).append(" TEXT,")
		.append(COL_IMG).append(" TEXT,")
		.append(COL_STAT).append(" INTEGER,")
		.append(COL_URL).append(" TEXT,")
		.append(COL_START_TIME).append(" LONG,")
		.append(COL_END_TIME).append(" LONG,")
		.append(COL_PIN_URL).append(" TEXT,")
		.append(COL_CLICK_PIN_URL).append(" TEXT,")
		.append(COL_IS_NOW).append(" INTEGER,")
		.append(" UNIQUE(").append(COL_GGID).append(")")
		.append(")");
		return builder.toString();
	}

	@Override
	public String getKeyColumn() {
		// Row URIs filter on ggid, not on the autoincrement _ID, so loadrecommend/42 means the ad
		// whose ggid is 42.
		return COL_GGID;
	}
}
