/*
 * Backs a BaseAdapter with a list of items and delegates each row's view to a ViewFactory. For a
 * new row, getView creates a factory and a view and stores the factory in the view's tag. A
 * recycled row reuses that factory, re-initializes its view, and then binds the item at that
 * position.
 */
package cn.bd.aide.template.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	
	public abstract ViewFactory<T> createViewHolder();
	
	protected Context context;
	protected List<T> items = new ArrayList<T>();
	private OnItemClickListener itemClickListener;

	public AbsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewFactory<T> holder;
		if (convertView == null) {
			holder = createViewHolder();
			convertView = holder.createView(context);
			convertView.setTag(holder);
		} else {
			// A recycled view is assumed to carry the factory set when it was created. initView
			// prepares the reused view before bindView fills it.
			holder = (ViewFactory<T>) convertView.getTag();
			holder.initView(context, convertView);
		}
		T item = (T) getItem(position);
		holder.bindView(context, item, convertView);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}
}
