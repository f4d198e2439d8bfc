/*
 * Builds item views in three steps: create a view, initialise it, then bind an entity to it.
 */
package cn.bd.aide.template.abs;

import android.content.Context;
import android.view.View;

public interface ViewFactory<T> {

    public View createView(Context context);

    public void initView(Context context, View view);

    public void bindView(Context context, T entity, View view);

}
