/*
 * Abstract list adapter that also listens for item clicks; it keeps a context, a private item list
 * and a page number starting at 1, and its constructor creates a PageLoadCache bound to itself.
 */
package cn.bd.aide.template.abs;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPageLoadAdapter<T, K, V> extends BaseAdapter implements AdapterView.OnItemClickListener {

    protected Context context;
    private List<T> items = new ArrayList<T>();
    protected int page = 1;
    private PageLoadCache pageLoader;

    public AbsPageLoadAdapter(Context context) {
        this.context = context;
        pageLoader = new PageLoadCache(this);
    }
}
