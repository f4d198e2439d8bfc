/*
 * Pager adapter that shows one Fragment per PageInfo and manages those fragments through the
 * FragmentManager. instantiateItem and destroyItem queue add and remove operations on one shared
 * transaction, and finishUpdate commits and executes it in a single step. Fragments are tracked in
 * three places: a per-page instance cache, a per-position list of attached fragments, and a
 * per-position list of states captured on destroy and reapplied on the next instantiate. saveState
 * and restoreState write and read those lists through a Bundle, so the pager survives recreation.
 * setPrimaryItem keeps the menu and user-visible hint active only on the current fragment.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Page definitions; the count, the titles and fragment creation all index into this list.
     */
    private List<PageInfo> pages = new ArrayList<PageInfo>();
    /**
     * Created fragments keyed by page index, which is the position modulo the page count; cleared
     * whenever the pages change.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>(5);
    /**
     * Per-position argument bundles, looked up by the raw position rather than the wrapped index.
     */
    private SparseArray<Bundle> argsMap = new SparseArray<Bundle>();
    private final FragmentManager fragmentManager;
    /**
     * Open transaction shared by the adds and removes of one update pass; null between passes.
     */
    private FragmentTransaction transaction = null;
    /**
     * Saved state for each position, null where none was captured; padded with nulls as positions
     * grow.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Fragment attached at each position, null when it is absent or has been destroyed.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment primaryFragment = null;
    private Bundle defaultArgs;

    public ViewPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public Fragment getFragment(int position) {
        // Wrapping by the page count maps any position onto a page; for example, position 7 with 3
        // pages gives page 1. With no pages, the modulo throws ArithmeticException.
        int index = position % pages.size();
        Fragment frag = fragmentCache.get(index);
        if (frag == null) {
            PageInfo pageInfo = pages.get(index);
            try {
                // Requires a public no-argument constructor in the page's Fragment class.
                frag = pageInfo.fragmentClass.newInstance();
                // A bundle set through putItemArgs for this exact position takes precedence over
                // defaultArgs; a fragment with neither gets no arguments.
                if (argsMap.get(position) != null) {
                    frag.setArguments(argsMap.get(position));
                } else if (defaultArgs != null) {
                    frag.setArguments(defaultArgs);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Cached under the wrapped index, so later positions that map to the same page reuse
            // this instance.
            fragmentCache.append(index, frag);
        }
        return frag;
    }

    /**
     * Only affects fragments created after the call, because cached fragments are returned without
     * reapplying arguments.
     */
    public void putItemArgs(int position, Bundle args) {
        argsMap.put(position, args);
    }

    public void setPages(List<PageInfo> pages) {
        // A null list is ignored and leaves the current pages in place.
        if (pages != null) {
            // Cleared before the lists are swapped so fragments built for the old page indexes are
            // not handed out again.
            fragmentCache.clear();
            this.pages = pages;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Opens the pass transaction lazily; finishUpdate commits it.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Pads with nulls so the set call at this position cannot go out of range.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // instantiateItem reapplies the state captured here when this position is shown again.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.set(position, null);
        transaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Commits the queued adds and removes even after state has been saved, then executes them
        // synchronously, so the fragments are attached by the time this returns.
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            // Reset so the next update pass starts a fresh transaction.
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same wrapping as getFragment, so titles and fragments agree for any position.
        int index = position % pages.size();
        return pages.get(index).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        // A fragment still attached at this position is returned as it is, with no new transaction
        // entry.
        if (fragments.size() > position) {
            fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        fragment = getFragment(position);
        // Reapplies the state saved by destroyItem; setInitialSavedState has to happen before the
        // fragment is added.
        if (savedStates.size() > position) {
            Fragment.SavedState ss = savedStates.get(position);
            if (ss != null) {
                fragment.setInitialSavedState(ss);
            }
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New fragments start hidden; setPrimaryItem turns visibility on for the current page
        // only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        // Queued on the shared transaction into the pager's container; it takes effect when
        // finishUpdate commits.
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches its pages to views through each fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Reads the Bundle that saveState wrote: the states array plus one f-prefixed entry for
        // each attached fragment.
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, dropping whatever this adapter held before.
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key such as f2 names the fragment attached at position 2; the digits after f
                // become the list index.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start with their menus hidden until setPrimaryItem
                        // selects one.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        // A key whose fragment the manager cannot resolve is logged and skipped.
                        Log.w("ViewPagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        // Stays null when there is nothing to save, so an adapter with no saved states and no
        // attached fragments returns null.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates
                    .size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // The letter f plus the position, such as f0 or f1, is the key that restoreState
                // parses back into an index.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary item changes, so repeated calls for the same page do nothing.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            // A null object only clears the previous primary fragment.
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;

        }
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

}
