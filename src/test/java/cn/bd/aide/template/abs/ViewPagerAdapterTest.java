/*
 * Checks that setPages replaces the adapter's pages each time: the same list object grown after it
 * was set, and then a different list, which puts a fragment of the new class at position 0.
 */
package cn.bd.aide.template.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bd.aide.template.ui.ContentListFragment;
import cn.bd.aide.template.ui.ListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagesSetAgainReplaceTheShownOnes() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(null);
        List<PageInfo> pages = new ArrayList<PageInfo>();
        pages.add(new PageInfo("训练", ListFragment.class));
        adapter.setPages(pages);
        assertTrue(adapter.getFragment(0) instanceof ListFragment);

        // the same list, grown, and then another list
        pages.add(new PageInfo("资讯", ListFragment.class));
        // The grown list is passed again, and the count must become 2 even though the list is the
        // same object.
        adapter.setPages(pages);
        assertEquals(2, adapter.getCount());
        List<PageInfo> others = new ArrayList<PageInfo>();
        others.add(new PageInfo("图集", ContentListFragment.class));
        adapter.setPages(others);
        assertTrue(adapter.getFragment(0) instanceof ContentListFragment);
    }
}
