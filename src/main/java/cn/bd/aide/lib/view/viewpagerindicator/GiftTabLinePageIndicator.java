/*
 * A horizontal bar that inflates a tab row and an underline indicator and acts as a ViewPager
 * page-change listener. Scroll and scroll-state events go first to an optional outer listener and
 * then to the underline. A page selection first marks the matching tab as selected and is then
 * passed on to both. setCurrentItem needs a bound pager. When hasLine is set, it treats the tab
 * row as alternating tabs and other children, so only even child indices count as tabs.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bd.aide.lib.R;

public class GiftTabLinePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Must be non-null before setCurrentItem or onMeasure re-selects; otherwise setCurrentItem
     * throws.
     */
    ViewPager viewPager;
    /**
     * Optional outer listener; every callback null-checks it before forwarding.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private final LinearLayout tabLayout;
    private UnderlinePageIndicator lineIndicator;
    private static final CharSequence emptyTitle = "";
    private int currentItem;
    /**
     * Defaults to true, so the tab row is read as tab, other child, tab, and so on.
     */
    private boolean hasLine = true;

    public GiftTabLinePageIndicator(Context context) {
        this(context, null);
    }

    public GiftTabLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent, so the layout's root params are dropped; addView below
        // supplies match-parent width and wrap-content height instead.
        View view = LayoutInflater.from(context).inflate(
                R.layout.indicator_tab_layout, null);
        tabLayout = (LinearLayout) view.findViewById(R.id.tab_title_layout);
        lineIndicator = (UnderlinePageIndicator) view
                .findViewById(R.id.lineIndicator);
        lineIndicator.setFades(false);
        addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width mode counts, and only a change from the previous measured width
        // triggers re-selection.
        boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth) {
            // Re-apply the selection after the width changed
            setCurrentItem(currentItem);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
        if (lineIndicator != null) {
            lineIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
        if (lineIndicator != null) {
            lineIndicator.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        if (lineIndicator != null) {
            lineIndicator.onPageSelected(position);
        }

    }

    /**
     * Maps the page to a child index. For example, with hasLine and item 2, the loop visits
     * children 0, 2, 4… and selects child 4. Without hasLine, it selects child 2.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);
        // With hasLine, step over every other child
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i += hasLine ? 2 : 1) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == (hasLine ? item * 2 : item));
            child.setSelected(isSelected);
        }
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            try {
                index = Integer.parseInt(String.valueOf(v.getTag()));
            } catch (Exception e) {
            }
            viewPager.setCurrentItem(index);
        }
    };

    /**
     * Only affects later setCurrentItem calls; the current selection is not re-applied here.
     */
    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }
}
