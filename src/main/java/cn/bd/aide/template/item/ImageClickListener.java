/*
 * Opens ContentListActivity for the clicked category with its name and id, using the context and
 * item captured when the listener was attached.
 */
package cn.bd.aide.template.item;

import android.content.Context;
import android.view.View;

import cn.bd.aide.template.CategoryItem;
import cn.bd.aide.template.ui.ContentListActivity;

class ImageClickListener implements View.OnClickListener {
	private Context context;
	private CategoryItem item;

	public ImageClickListener(Context context, CategoryItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentListActivity.start(context, item.name, item.id);
	}
}
