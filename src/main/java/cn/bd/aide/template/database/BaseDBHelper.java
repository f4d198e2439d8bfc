/*
 * Keeps a process-wide registry of table contracts keyed by class simple name, and creates or
 * rebuilds their tables when SQLiteOpenHelper opens the database. The constructor empties the
 * registry, then calls createTables, where subclasses register contracts through getTable.
 * onCreate creates each registered table. A version change drops and recreates all of them,
 * discarding the stored rows.
 */
package cn.bd.aide.template.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDBHelper extends SQLiteOpenHelper {

	/**
	 * Static, so it is shared by every helper instance and cleared by each new constructor.
	 */
	public static Map<String, TemplateContract> tables = new HashMap<String, TemplateContract>();

	public BaseDBHelper(final Context context, final String name, final int version) {
		super(context, name, null, version);
		tables.clear();
		// Runs inside the superclass constructor, before any subclass field initializers.
		createTables();
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.beginTransaction();
		try {
			createAll(db);
			// Marked successful only once every table is made, so a failure commits nothing.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();

	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		if (oldVersion != newVersion) {
			db.beginTransaction();
			try {
				dropAll(db);
				createAll(db);
				// A failure rolls the drops back too, so the old tables keep their data.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
		}
	}

	private void createAll(final SQLiteDatabase db) {
		for (TemplateContract table : tables.values()) {
			String createSql = table.getCreateSql();
			// Contracts that return null SQL get no table.
			if (createSql != null) {
				db.execSQL(createSql);
			}
		}
	}

	private void dropAll(final SQLiteDatabase db) {
		
		for (TemplateContract table : tables.values()) {
			String sql = "DROP TABLE IF EXISTS " + table.getTableName();
			db.execSQL(sql);
		}
	}

	public <T> TemplateContract getTable(final Class<T> clazz) {
		TemplateContract table;
		String name = clazz.getSimpleName();
		if (tables.containsKey(name)) {
			table = tables.get(name);
		} else {
			try {
				// Needs a public no-arg constructor. On failure, null is stored under the name, so
				// later lookups return null without retrying.
				table = (TemplateContract) clazz.newInstance();
			} catch (InstantiationException e) {
				table = null;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				table = null;
				e.printStackTrace();
			}
			tables.put(name, table);
		}
		return table;
	}

	protected abstract void createTables();

	public Object[] getTables() {
		// Order follows HashMap iteration; ADBProvider derives its URI codes from it.
		return tables.values().toArray();
	}
	
	@SuppressWarnings("rawtypes")
	public TemplateContract findTable(Class clazz) {
		return getTable(clazz);
	}
}
