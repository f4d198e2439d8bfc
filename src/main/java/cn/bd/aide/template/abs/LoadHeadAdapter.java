/*
 * Adds a second type parameter K to AbsHeadAdapter and passes the context through.
 */
package cn.bd.aide.template.abs;

import android.content.Context;

public abstract class LoadHeadAdapter<T, K> extends AbsHeadAdapter<T> {

    public LoadHeadAdapter(Context context) {
        super(context);
    }

}
