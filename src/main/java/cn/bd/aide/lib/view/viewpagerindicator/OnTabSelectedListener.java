/*
 * Callback interface that receives the index of a newly selected tab.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

public interface OnTabSelectedListener
{

	/** 切换选中tab事件 */
	void onTabSelected(int index);

}
