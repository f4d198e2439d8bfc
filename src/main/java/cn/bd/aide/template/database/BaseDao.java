/*
 * Gives DAOs typed access to a table through the ContentResolver. Each call looks up the table's
 * contract by class from the app's database helper and sends the operation to that contract's
 * contentUri.
 */
package cn.bd.aide.template.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.bd.aide.template.AppContext;

public abstract class BaseDao<T extends TemplateContract> {

	public final Cursor query(final Context context, Class<T> c, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {
		// Unlike the write methods, this one does not catch exceptions; they reach the caller.
		return context.getContentResolver().query(getTable(c).contentUri,
				projection, selection, selectionArgs, sortOrder);
	}
	
	@SuppressWarnings("rawtypes")
	public TemplateContract getTable(Class clazz) {
		return AppContext.getAppInstance().getDbHelper().findTable(clazz);
	}

	public final boolean insert(final Context context, Class<T> c, final ContentValues values) {
		// Any exception, such as an unknown URI or a constraint failure in the provider, is
		// printed and reported as false. True does not mean any row changed.
		boolean result = true;
		try {
			context.getContentResolver().insert(getTable(c).contentUri, values);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public final boolean update(final Context context, Class<T> c,
			final ContentValues values, final String selection,
			final String[] selectionArgs) {
		boolean result = true;
		try {
			context.getContentResolver().update(getTable(c).contentUri, values,
					selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public final boolean delete(final Context context, Class<T> c, final String selection,
			final String[] selectionArgs) {
		boolean result = true;
		try {
			context.getContentResolver().delete(getTable(c).contentUri, selection,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
