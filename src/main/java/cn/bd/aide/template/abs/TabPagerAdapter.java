/*
 * FragmentPagerAdapter over a caller-supplied fragment list, with optional arguments per position.
 * getItem returns the fragment at a position after giving it that position's Bundle from
 * putArguments, or the shared arguments Bundle if one is set. setFragments removes the previous
 * fragments from the manager before swapping in the new list.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;
    private Bundle arguments;
    private SparseArray<Bundle> argumentsByPosition = new SparseArray<Bundle>();
    private FragmentManager fragmentManager;


    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void putArguments(int position, Bundle arguments) {
        argumentsByPosition.put(position, arguments);
    }


    public void setFragments(List<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // Runs the removal at once, so the old fragments are gone before the pager asks for
            // items after notifyDataSetChanged.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager can be set up before setFragments is
        // called.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        // Arguments for a specific position win over the shared arguments; a position with neither
        // keeps whatever arguments the fragment already had.
        if (argumentsByPosition.get(position) != null) {
            fragment.setArguments(argumentsByPosition.get(position));
        } else if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
