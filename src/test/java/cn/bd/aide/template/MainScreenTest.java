/*
 * Starts the app through AppDriver up to MainActivity and checks its main screen: tabs and pager
 * pages move each other, each page fills its list, back must be pressed twice to leave, and the
 * Tab list mode shows one page per category of its tab.
 */
package cn.bd.aide.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;

import cn.bd.aide.familyjianshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A null stream makes AppDriver.print write nothing, so these tests run silently.
     */
    private final AppDriver driver = new AppDriver(null);

    private MainActivity launch() {
        // Set before launch, so the version check made at start sends 2.
        driver.setVersionCode(2);
        driver.launch();
        assertTrue(driver.runUntil(() -> driver.current() instanceof MainActivity, 10000));
        return (MainActivity) driver.current();
    }

    /**
     * Counts the wrapped adapter's rows, so header and footer views of the HeaderViewListAdapter
     * are left out of the count.
     */
    private int rows() {
        return ((HeaderViewListAdapter) driver.list().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void tabsAndPagesFollowEachOtherAndBackTwiceLeaves() {
        MainActivity main = launch();
        assertTrue(driver.screen().contains("腹肌人鱼线 | 强壮胸肌"));
        driver.tap("资讯");
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(driver.runUntil(() -> driver.screen().contains("资讯 第1课"), 5000));
        assertEquals(8, rows());
        // Moving the pager directly checks the other direction: the page must move the checked
        // tab.
        main.viewPager.setCurrentItem(2);
        assertEquals(R.id.toolbar_3, main.tabGroup.getCheckedRadioButtonId());
        assertTrue(driver.runUntil(() -> driver.screen().contains("图集 第1课"), 5000));
        assertEquals(5, rows());

        // The first back only shows the toast; the second one finishes the activity.
        driver.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        driver.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabModeShowsOnePagePerCategoryOfItsTab() {
        // listMode is static and outlives this test, so finally sets it back to List for the tests
        // that follow.
        ContentConfig.listMode = ViewMode.Tab;
        try {
            launch();
            assertTrue(driver.runUntil(() -> driver.screen().contains("第1课"), 5000));
            assertTrue(driver.screen().contains("腹肌人鱼线 | 强壮胸肌 | 背部肌肉 | 肩部训练 | 手臂肌肉 | 下拉刷新 | 腹肌人鱼线 第1课"));
            driver.tap("背部肌肉");
            assertTrue(driver.runUntil(() -> driver.screen().contains("背部肌肉 第1课"), 5000));
        } finally {
            ContentConfig.listMode = ViewMode.List;
        }
    }
}
