/*
 * Callback that receives the new position when the shown page changes.
 */
package cn.bd.aide.template.abs;

public interface OnPageChangedListener {

    public void onPageChanged(int position);
}
