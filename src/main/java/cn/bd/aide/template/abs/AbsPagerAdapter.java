/*
 * Abstract pager adapter that keeps a context, protected lists of items and their views, and a
 * current position starting at 0, for subclasses to fill and read.
 */
package cn.bd.aide.template.abs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPagerAdapter<T> extends PagerAdapter {

    protected List<T> items = new ArrayList<T>();
    protected List<View> views = new ArrayList<View>();
    protected int position = 0;
    protected Context context = null;

    public AbsPagerAdapter(Context context) {
        this.context = context;
    }
}
