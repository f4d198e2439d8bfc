package cn.bd.aide.template.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.MainActivity;
import cn.bd.aide.template.common.ContentH5DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    private final AppDriver driver = new AppDriver(null);

    private int rows() {
        return ((HeaderViewListAdapter) driver.list().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row view at position (after the list's header), laid out on screen. */
    private View row(int position) {
        return driver.list().getChildAt(position + 1 - driver.list().getFirstVisiblePosition());
    }

    private void open(String title, String categoryId, String shown) {
        ContentListActivity.start(driver.app, title, categoryId);
        assertTrue(driver.runUntil(() -> driver.current() instanceof ContentListActivity && driver.screen().contains(shown), 10000));
        assertEquals(title, ((TextView) driver.current().findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void trainingCategoriesShowNameAndImageAndOpenTheirList() {
        driver.setVersionCode(2);
        driver.launch();
        assertTrue(driver.runUntil(() -> driver.current() instanceof MainActivity, 10000));
        assertEquals(5, rows());
        assertEquals("腹肌人鱼线", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) row(0).findViewById(R.id.image)).getDrawable());
        driver.tap("强壮胸肌");
        assertTrue(driver.runUntil(() -> driver.screen().contains("强壮胸肌 第1课"), 5000));
        assertEquals("强壮胸肌", ((TextView) driver.current().findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void pagesLoadUntilAShortPageRefreshReplacesThemAndARowOpensItsPage() {
        open("腹肌人鱼线", "51", "腹肌人鱼线 第1课");
        assertEquals(20, rows());
        // Item n has n % 3 + 1 covers; every third is a video.
        assertEquals(View.GONE, row(0).findViewById(R.id.video_tag).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.video_tag).getVisibility());
        ViewGroup covers = (ViewGroup) row(1).findViewById(R.id.images);
        assertTrue(driver.runUntil(() -> ((ImageView) covers.getChildAt(2)).getDrawable() != null, 5000));
        driver.scroll();
        assertEquals(25, rows());
        assertEquals(0, driver.list().getFooterViewsCount());
        driver.scroll();
        assertEquals(25, rows());
        driver.pull();
        assertEquals(20, rows());
        driver.tap("腹肌人鱼线 第1课");
        assertTrue(driver.current() instanceof ContentH5DetailActivity);
        WebView page = (WebView) driver.current().findViewById(R.id.web_view_layout);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://web.example/content/5101.html"));
    }

    @Test
    public void emptyNoNetworkAndErrorViewsLoadAgainWhenTapped() {
        driver.setOnline(false);
        open("手臂肌肉", "85", "网络不可用，点击重试");
        driver.setOnline(true);
        driver.tap("网络不可用，点击重试");
        assertTrue(driver.runUntil(() -> driver.screen().contains("暂无内容，点击刷新"), 5000));
        driver.setOnline(false);
        driver.tap("暂无内容，点击刷新");
        assertTrue(driver.screen().contains("网络不可用，点击重试"));
        driver.setOnline(true);
        // The service refuses category 84 (stubs/server/data/content.txt).
        open("肩部训练", "84", "该分类已停止更新");
        driver.setOnline(false);
        driver.tap("该分类已停止更新");
        assertTrue(driver.screen().contains("网络不可用，点击重试"));
    }
}
