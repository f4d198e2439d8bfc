/*
 * Tabbed fragment base: onCreate builds a ViewPagerAdapter on the child fragment manager and fills
 * it from the subclass's createPages(). Later, setupView finds the pager in the inflated tab
 * layout, gives it that adapter and links the tab-line indicator to the pager.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.view.viewpagerindicator.TabLinePageIndicator;

import java.util.List;

public abstract class AbsTabFragment extends AbsFragment {

    protected ViewPagerAdapter adapter;
    protected ViewPager pager;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abs_tab_layout, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        initPager(view);
    }

    private void initPager(View view) {
        pager = (ViewPager)view.findViewById(R.id.pager);
        // The adapter is built in onCreate, which the fragment lifecycle runs before the view is
        // created, so it is already set here.
        pager.setAdapter(adapter);
        TabLinePageIndicator indicator = (TabLinePageIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager keeps the tab pages nested inside this fragment rather than
        // in the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.setPages(createPages());
    }

    public abstract List<PageInfo> createPages();
}
