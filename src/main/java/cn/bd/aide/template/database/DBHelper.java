/*
 * Opens template.db at schema version 1, with RecommendTable as its only registered table.
 */
package cn.bd.aide.template.database;

import android.content.Context;

public class DBHelper extends BaseDBHelper {
	public DBHelper(final Context context) {
		super(context, "template.db", 1);
	}

	@Override
	protected void createTables() {
		getTable(RecommendTable.class);
	}
}
