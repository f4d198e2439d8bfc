/*
 * List page whose rows come from a ConfigurableListAdapter built on the hosting activity. It
 * ignores page changes, because onPageChanged does nothing.
 */
package cn.bd.aide.template.ui;

import cn.bd.aide.template.abs.AbsAdapter;
import cn.bd.aide.template.abs.AbsListFragment;
import cn.bd.aide.template.adapter.ConfigurableListAdapter;

/**
 * Tab page of ViewMode.List: the fixed training categories.
 */
public class ListFragment extends AbsListFragment {

    @Override
    protected AbsAdapter createAdapter() {
        return new ConfigurableListAdapter(getActivity());
    }

    @Override
    public void onPageChanged(int position) {
    }
}
