/*
 * Shows the static ContentConfig.trainingItems categories as image rows made by ImageItemHolder,
 * with no paging or network loading.
 */
package cn.bd.aide.template.adapter;

import android.content.Context;

import cn.bd.aide.template.CategoryItem;
import cn.bd.aide.template.ContentConfig;
import cn.bd.aide.template.abs.AbsAdapter;
import cn.bd.aide.template.abs.ViewFactory;
import cn.bd.aide.template.item.ImageItemHolder;

public class ConfigurableListAdapter extends AbsAdapter<CategoryItem> {
    public ConfigurableListAdapter(Context context) {
        super(context);
        // Assigns the shared static list itself, not a copy, so changes to it appear here.
        this.items = ContentConfig.trainingItems;
    }

    @Override
    public ViewFactory<CategoryItem> createViewHolder() {
        return new ImageItemHolder();
    }
}
