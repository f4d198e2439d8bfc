/*
 * Callback for a click on an AdapterView item, given the item's view, position and row id.
 */
package cn.bd.aide.template.abs;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
