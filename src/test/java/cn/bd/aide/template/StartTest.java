/*
 * Launches the app from its launcher, taps 以后再说, waits for MainActivity and checks the labels of
 * its three tabs.
 */
package cn.bd.aide.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import cn.bd.aide.familyjianshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithItsThreeTabs() {
        AppDriver driver = new AppDriver(null);
        driver.launch();
        driver.tap("以后再说");
        // runUntil returns false if MainActivity is not on top within 20000 ms, which fails the
        // test.
        assertTrue(driver.runUntil(() -> driver.current() instanceof MainActivity, 20000));
        MainActivity main = (MainActivity) driver.current();
        assertEquals("视频", ((RadioButton) main.findViewById(R.id.toolbar_1)).getText().toString());
        assertEquals("资讯", ((RadioButton) main.findViewById(R.id.toolbar_2)).getText().toString());
        assertEquals("图集", ((RadioButton) main.findViewById(R.id.toolbar_3)).getText().toString());
    }
}
