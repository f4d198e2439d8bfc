/*
 * A text tab that re-measures itself at an exact width when its first measurement is wider than
 * the owning indicator's maxTabWidth.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

import android.widget.TextView;

public class TabView extends TextView
{
	protected int index = 0;
	TabLinePageIndicator pageIndicator;

	public int getIndex()
	{
		return index;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// pageIndicator must be assigned before the first measure. A cap of 0 or -1 disables the
		// limit. For example, with a cap of 400 and a measured width of 520, the tab is measured
		// again at exactly 400.
		if (pageIndicator.maxTabWidth > 0 && getMeasuredWidth() > pageIndicator.maxTabWidth)
		{
			super.onMeasure(MeasureSpec.makeMeasureSpec(pageIndicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	protected TabView()
	{
		super(null);
	}
}
