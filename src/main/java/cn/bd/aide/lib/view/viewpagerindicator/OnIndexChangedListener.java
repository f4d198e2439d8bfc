package cn.bd.aide.lib.view.viewpagerindicator;

/**
 * Callback for code that needs only the new page index, not scroll offsets.
 */
public interface OnIndexChangedListener
{
	/**
	 * ViewPager页面索引改变事件.
	 * 
	 * @param index 页面索引
	 */
	void onIndexChanged(int index);
}
