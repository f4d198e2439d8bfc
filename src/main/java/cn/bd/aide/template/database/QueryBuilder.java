/*
 * Accumulates a table name and parenthesised selection clauses, joined with AND, together with
 * their arguments, then runs one query, update or delete on the given database. Clauses and
 * arguments are never cleared, so a reused builder keeps adding to what it already holds.
 */
package cn.bd.aide.template.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects a table and selection clauses, joined with AND, for one query, update or delete.
 */
public class QueryBuilder {
	private String table;
	private StringBuilder selection = new StringBuilder();
	private List<String> selectionArgs = new ArrayList<String>();

	public QueryBuilder setTable(String table) {
		this.table = table;
		return this;
	}

	public QueryBuilder where(String clause, String... args) {
		// An empty or null clause is skipped together with its args, so placeholders and arguments
		// stay aligned.
		if (TextUtils.isEmpty(clause)) {
			return this;
		}
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		// Parentheses keep an OR inside one clause from binding across the AND: where("a=? OR
		// b=?").where("c=?") gives (a=? OR b=?) AND (c=?).
		selection.append("(").append(clause).append(")");
		if (args != null) {
			// Args are appended in clause order, which matches the order of their ? placeholders.
			selectionArgs.addAll(Arrays.asList(args));
		}
		return this;
	}

	private String getSelection() {
		// Null when no clause was added, which means no WHERE: query returns every row, update
		// changes every row and delete removes every row of the table.
		return selection.length() > 0 ? selection.toString() : null;
	}

	private String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] projection, String sortOrder) {
		return db.query(table, projection, getSelection(), getSelectionArgs(), null, null, sortOrder);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, getSelection(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(table, getSelection(), getSelectionArgs());
	}
}
