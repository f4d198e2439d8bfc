/*
 * Tab page that turns the categories of one tab into ContentListFragment pages, one per category,
 * each titled with the category name. The "tab_index" argument chooses the list. Each page's
 * arguments are stored on the adapter under the same index as its PageInfo.
 */
package cn.bd.aide.template.ui;

import android.os.Bundle;

import cn.bd.aide.template.CategoryItem;
import cn.bd.aide.template.ContentConfig;
import cn.bd.aide.template.abs.AbsTabFragment;
import cn.bd.aide.template.abs.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of ViewMode.Tab: one ContentListFragment per category of the tab given by "tab_index".
 */
public class TabFragment extends AbsTabFragment {

    private List<CategoryItem> getCategories() {
        // 1 picks news and 2 picks albums. Any other value, including a missing argument that
        // getInt reads as 0, picks training.
        switch (getArguments().getInt("tab_index")) {
            case 1:
                return ContentConfig.newsItems;
            case 2:
                return ContentConfig.albumItems;
            default:
                return ContentConfig.trainingItems;
        }
    }

    @Override
    public List<PageInfo> createPages() {
        List<PageInfo> pages = new ArrayList<PageInfo>();
        List<CategoryItem> items = getCategories();
        for (int i = 0; i < items.size(); i++) {
            Bundle bundle = new Bundle();
            // From CategoryItem("x", 54) this gives category_id 54 as an int and category_name
            // "54" as text.
            bundle.putInt("category_id", items.get(i).relType);
            bundle.putString("category_name", items.get(i).id);
            adapter.putItemArgs(i, bundle);
            pages.add(new PageInfo(items.get(i).name, ContentListFragment.class));
        }
        return pages;
    }
}
