/*
 * Robolectric tests of the page indicators. TabLinePageIndicator builds tabs from page titles and
 * slides its line to a tapped tab, and it also measures before any pager is bound.
 * GiftTabLinePageIndicator holds a line that follows forwarded scroll events. Styles and line
 * positions are looked up by value.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.lib.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tabLineIndicatorMakesTabsFromTitlesAndMovesTheLineUnderTheSelected() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            // Page 1 has no title, so its tab shows empty text.
            public CharSequence getPageTitle(int position) { return position == 1 ? null : "页" + position; }
        });
        TabLinePageIndicator indicator = new TabLinePageIndicator(context);
        indicator.setViewPager(pager);
        LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);
        assertEquals("页0", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("页2", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        View line = indicator.findViewById(R.id.imv_bottom_line);
        // The line is one tab wide, a width taken from the screen width rather than from the
        // indicator's own width.
        int tabWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(tabWidth, line.getLayoutParams().width);

        // A tap selects the matching pager page and moves the selected state from tab 0 to tab 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());
        Animation move = line.getAnimation();
        // An animation must be initialized before getTransformation is called. Sampled at time 0,
        // it already holds an x shift of two tab widths.
        move.initialize(0, 0, 0, 0);
        Transformation moved = new Transformation();
        move.getTransformation(0, moved);
        float[] values = new float[9];
        moved.getMatrix().getValues(values);
        assertEquals(2 * tabWidth, values[Matrix.MTRANS_X], 0);
    }

    @Test
    public void tabLineIndicatorIsLaidOutBeforeItsPagerIsBound() {
        TabLinePageIndicator indicator = new TabLinePageIndicator(context);
        // The width is exactly 300 and the height is unspecified, and measuring must work with no
        // pager bound.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, indicator.getMeasuredWidth());
    }

    /**
     * Draws the line into a 100 by 3 bitmap and checks the middle row at x for the line color at
     * full opacity.
     */
    private static boolean lit(View line, int x) {
        Bitmap bitmap = Bitmap.createBitmap(100, 3, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, 1) == 0xFF33B5E5;
    }

    @Test
    public void giftIndicatorHoldsItsLineAndForwardsTheScroll() {
        GiftTabLinePageIndicator indicator = new GiftTabLinePageIndicator(context);
        assertTrue(indicator.findViewById(R.id.tab_title_layout) instanceof LinearLayout);
        View line = indicator.findViewById(R.id.lineIndicator);
        // With one page the line spans the whole 100 pixels, so x 10 is lit.
        line.layout(0, 0, 100, 3);
        assertTrue(lit(line, 10));
        indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // Dragging at offset 0.5 moves the line half its width along, so x 10 goes dark and x 60
        // is lit. While dragging, no fade is scheduled.
        indicator.onPageScrolled(0, 0.5f, 50);
        assertFalse(lit(line, 10));
        assertTrue(lit(line, 60));
        indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // The line is still lit after a second at rest, so it has not faded. A fading
        // UnderlinePageIndicator would be blank by 630 ms: a 300 ms delay, then 11 frames of 30 ms
        // as alpha 255 drops by 25 per frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lit(line, 60));
    }

    @Test
    public void stylesAndPositionsComeFromTheirValues() {
        // fromValue returns null for a value that has no constant.
        assertEquals(IndicatorStyle.Underline, IndicatorStyle.fromValue(2));
        assertNull(IndicatorStyle.fromValue(3));
        assertEquals(LinePosition.Top, LinePosition.fromValue(1));
        assertNull(LinePosition.fromValue(-1));
    }
}
