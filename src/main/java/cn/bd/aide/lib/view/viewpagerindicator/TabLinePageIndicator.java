/*
 * A tab strip bound to a ViewPager. It shows one equal-width text tab per adapter page above a
 * line image exactly one tab wide. setViewPager registers the strip as the pager's listener and
 * calls updateTabs, which rebuilds the tabs from the adapter titles and sizes the line. Selecting
 * a page slides the line under that tab and marks the tab selected. A tab click reads the index
 * from the view's tag and moves the pager, which comes back through onPageSelected. Tab and line
 * widths come from the screen width, not from this view's measured width.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.lib.R;

public class TabLinePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    private final LinearLayout tabLayout;
    private final View lineLayout;
    private ImageView lineImage;
    private ColorStateList textColors;
    private int indicatorColor;
    /**
     * Width cap that TabView reads while measuring; -1 means no cap. Recomputed on every
     * onMeasure.
     */
    int maxTabWidth;
    private int currentItem;
    /**
     * Pixel width of one tab and of the line; 0 until updateTabs runs.
     */
    private int tabWidth = 0;
    private static final CharSequence emptyTitle = "";
    /**
     * The default is replaced in the constructor by the display width in pixels.
     */
    private int screenWidth = 400;

    public TabLinePageIndicator(Context context) {
        this(context, null);
    }

    public TabLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLinePageIndicator);
        if (typedArray.hasValue(R.styleable.TabLinePageIndicator_textColor)) {
            textColors = typedArray.getColorStateList(R.styleable.TabLinePageIndicator_textColor);
        }
        if (typedArray.hasValue(R.styleable.TabLinePageIndicator_indicatorColor)) {
            // indicatorColor stays 0 when the attribute is absent. The check below then keeps the
            // line's layout drawable, so a color value of 0 is treated as unset too.
            indicatorColor = typedArray.getColor(R.styleable.TabLinePageIndicator_indicatorColor, getContext().getResources().getColor(R.color.line_bottom_shallow_blue));
        }
        typedArray.recycle();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Null parent on inflate means the explicit params passed to addView decide the size.
        tabLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.indicator_title_layout, null);
        addView(tabLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lineLayout = LayoutInflater.from(context).inflate(R.layout.indicator_line_layout, null);
        lineImage = (ImageView) lineLayout.findViewById(R.id.imv_bottom_line);
        if (indicatorColor != 0) {
            lineImage.setImageDrawable(new ColorDrawable(indicatorColor));
        }

        addView(lineLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The tag carries the page index that tabClickListener parses back. A zero width with weight 1
     * makes all tabs share the row equally. An iconResId of 0 means no left icon.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.indicator_title_text, null);
        textView.setTag(index);
        textView.setFocusable(true);
        textView.setOnClickListener(tabClickListener);
        textView.setText(text);
        if (null != textColors) {
            textView.setTextColor(textColors);
        }
        if (iconResId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        tabLayout.addView(textView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Needs a bound pager. Example: screenWidth 1080 with 4 pages gives tabWidth 270, and the line
     * is 270 wide. Integer division drops any remainder pixels. A stale currentItem of 5 with 3
     * pages is clamped to 2.
     */
    public void updateTabs() {
        tabLayout.removeAllViews();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        int tabCount = pagerAdapter.getCount();
        // An empty adapter would make the division below divide by zero, so it is rejected first.
        if (tabCount <= 0) {
            throw new IllegalStateException("ViewPager adapter.getCount() is 0");
        }
        tabWidth = screenWidth / tabCount;
        ViewGroup.LayoutParams layoutParams = lineImage.getLayoutParams();
        layoutParams.width = tabWidth;
        lineImage.setLayoutParams(layoutParams);
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            addTab(i, title, 0);
        }
        if (currentItem >= tabCount) {
            currentItem = tabCount - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Passing the already bound pager does nothing, so tabs are not rebuilt. A new pager must
     * already have an adapter. Registering replaces any other listener set the same way on that
     * pager.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                // If we already have a ViewPager, clear its OnPageChangeListener
                this.viewPager.setOnPageChangeListener(null);
            }
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException(
                        "ViewPager does not have adapter instance.");
            }
            // Update our local reference and register
            this.viewPager = viewPager;
            viewPager.setOnPageChangeListener(this);
            updateTabs();
        }
    }

    /**
     * With 3 or more tabs and an exact or at-most width of 1000, the cap is 400 (40%). With 2 tabs
     * it is 500. With one tab or an unspecified width, the cap is -1.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        final int childCount = tabLayout.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            // Re-apply the selection after the width changed, once a pager is bound
            setCurrentItem(currentItem);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * The line jumps from the last offset to tabWidth times position. For example, with tabWidth
     * 270 and position 2 it goes to 540. A zero duration with fill-after keeps it there instead of
     * snapping back.
     */
    @Override
    public void onPageSelected(int position) {
        int newTranslation = tabWidth * position;
        Animation translateAnimation = new TranslateAnimation(lastTranslation, newTranslation, 0, 0);
        lastTranslation = newTranslation;

        if (translateAnimation != null) {
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(0);
            lineImage.startAnimation(translateAnimation);

        }
        setCurrentItem(position);
    }

    /**
     * X offset the line was last moved to, used as the start of the next move. It starts at 0
     * under the first tab. Only onPageSelected changes it.
     */
    private int lastTranslation = 0;

    /**
     * Calls viewPager.setCurrentItem, which may report the page back through onPageSelected, and
     * that calls here again with the same position.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);
        // Mark the selected tab
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
        }
    }

    /**
     * A tag that is missing or not a number falls back to page 0.
     */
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
}
