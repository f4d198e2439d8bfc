/*
 * BaseAdapter subtype that adds abstract reload and release operations.
 */
package cn.bd.aide.template.abs;

import android.widget.BaseAdapter;

public abstract class ReloadableAdapter extends BaseAdapter {

    public abstract void reload();

    public abstract void release();
}
