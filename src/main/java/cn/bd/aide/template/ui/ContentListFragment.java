package cn.bd.aide.template.ui;

import android.os.Bundle;

import cn.bd.aide.template.abs.AbsAdapter;
import cn.bd.aide.template.abs.AbsListFragment;
import cn.bd.aide.template.adapter.ContentListAdapter;

/**
 * Page of ViewMode.ContentList: the content of the "category_id" argument, loaded page by page.
 */
public class ContentListFragment extends AbsListFragment {

    @Override
    protected AbsAdapter createAdapter() {
        // Bundle.getInt gives 0 when "category_id" is absent.
        return new ContentListAdapter(getActivity(), getArguments().getInt("category_id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A pager marks its current page visible before onCreate, so the page shown first starts
        // its load here; the others start when setUserVisibleHint shows them.
        if (getUserVisibleHint()) {
            dragController.startLoading();
        }
    }

    /**
     * Page changes need no action for a single list.
     */
    @Override
    public void onPageChanged(int position) {
    }
}
