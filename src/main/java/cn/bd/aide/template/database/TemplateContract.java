/*
 * Describes a database table whose content URIs are built under the provider's base URI with the
 * table name as the path segment. Subclasses supply the table name, key column and creation SQL.
 */
package cn.bd.aide.template.database;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TemplateContract implements BaseColumns {
    /**
     * These field initializers call the abstract getTableName() while the base class is being
     * constructed, before any subclass field is set, so the override must not depend on subclass
     * instance state.
     */
    public final Uri contentUri = ADBProvider.contentUri.buildUpon()
            .appendPath(getTableName())
            .build();
    public final String contentTypeDir = "vnd.android.cursor.dir/vnd.aide." + getTableName();
    public final String contentTypeItem = "vnd.android.cursor.item/vnd.aide." + getTableName();

    public abstract String getTableName();

    public abstract String getKeyColumn();

    public abstract String getCreateSql();

    /**
     * Appends the row's key column value, read as a string from the values, as one more path
     * segment after contentUri.
     */
    public Uri buildUri(ContentValues values) {
        return contentUri.buildUpon().appendPath(values.getAsString(getKeyColumn())).build();
    }
}
