/*
 * Serves query, insert, update and delete on the app's SQLite tables through content URIs, mapping
 * each URI to a table contract and a SQL builder. Tables are registered lazily on the first call,
 * from the helper AppContext supplies, not in onCreate. Each table gets two URI codes: one for the
 * whole table and one for a single row keyed by the contract's key column. Every write notifies
 * observers of the URI it was given.
 */
package cn.bd.aide.template.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import java.util.List;

import cn.bd.aide.template.AppContext;

public abstract class ADBProvider extends ContentProvider {
	public static final Uri contentUri = Uri.parse("content://cn.bd.familyjianshen.db");

	protected BaseDBHelper dbHelper;
	protected final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Maps each URI code to its contract; ensureInitialized puts each table in twice, under its
	 * table code and its row code.
	 */
	protected final SparseArray<TemplateContract> tables = new SparseArray<TemplateContract>();

	@Override
	public boolean onCreate() {
		// Returns without touching the database; setup is deferred to ensureInitialized.
		return true;
	}

	@Override
	public final Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {
		ensureInitialized();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return buildQuery(uri).where(selection, selectionArgs).query(db,
				projection, sortOrder);
	}

	@Override
	public final Uri insert(final Uri uri, final ContentValues values) {
		ensureInitialized();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int code = uriMatcher.match(uri);

		TemplateContract table = tables.get(code);

		if (table == null) {
			// UriMatcher.match gives NO_MATCH (-1) for an unregistered path, and tables has no
			// entry for -1.
			throw new UnsupportedOperationException("Unknown uri:" + uri);
		}
		String tablename = table.getTableName();

		// Throws on failure, for example a repeated value in a UNIQUE column, so no change is
		// notified and no URI is returned.
		db.insertOrThrow(tablename, null, values);

		getContext().getContentResolver().notifyChange(uri, null);

		return table.buildUri(values);
	}

	@Override
	public final int delete(final Uri uri, final String selection,
			final String[] selectionArgs) {
		ensureInitialized();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = buildQuery(uri).where(selection, selectionArgs).delete(db);

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public final int update(final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		ensureInitialized();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = buildQuery(uri).where(selection, selectionArgs).update(db,
				values);

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	private QueryBuilder buildQuery(final Uri uri) {
		QueryBuilder query = new QueryBuilder();

		int code = uriMatcher.match(uri);

		TemplateContract table = tables.get(code);

		if (table == null) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		query.setTable(table.getTableName());

		// codes ending in a non-zero remainder address a single item
		if (code % 100 > 0) {
			List<String> pathSegments = uri.getPathSegments();

			// For example, loadrecommend/42 matches the row code; its segments are [loadrecommend,
			// 42], so the key column is filtered to "42".
			String item = pathSegments.get(1);

			query.where(table.getKeyColumn() + "=?", item);
		}

		return query;
	}

	@Override
	public String getType(final Uri uri) {
		ensureInitialized();
		int code = uriMatcher.match(uri);

		TemplateContract table = tables.get(code);

		if (table == null) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		// Codes 100, 200, … are table URIs and get the directory type; 101, 201, … are single
		// rows.
		if (code % 100 == 0) {
			return table.contentTypeDir;
		}
		return table.contentTypeItem;
	}

	/**
	 * Synchronized so that two threads reaching the first call together register the URIs only
	 * once.
	 */
	private synchronized void ensureInitialized() {
		if (dbHelper == null) {
			dbHelper = AppContext.getAppInstance().getDbHelper();
			// The array follows the helper's HashMap iteration order, so which table gets 100 and
			// which gets 200 depends on that order.
			Object[] contracts = dbHelper.getTables();

			for (int index = 0; index < contracts.length; index++) {
				int code;

				code = (index + 1) * 100;

				TemplateContract table;

				table = (TemplateContract) contracts[index];

				uriMatcher.addURI("cn.bd.familyjianshen.db",
						table.getTableName(), code);
				tables.put(code, table);

				uriMatcher.addURI("cn.bd.familyjianshen.db",
						table.getTableName() + "/*", ++code);
				tables.put(code, table);
			}

		}
	}
}
