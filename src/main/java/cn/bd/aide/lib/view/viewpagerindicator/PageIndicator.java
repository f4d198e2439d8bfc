/*
 * Marker type: a page indicator is simply a ViewPager page-change listener.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener  {
}
