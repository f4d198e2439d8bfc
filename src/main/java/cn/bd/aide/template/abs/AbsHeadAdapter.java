/*
 * Pager adapter base that adds nothing beyond passing the context to AbsPagerAdapter.
 */
package cn.bd.aide.template.abs;

import android.content.Context;

public abstract class AbsHeadAdapter<T> extends AbsPagerAdapter<T> {

	public AbsHeadAdapter(Context context) {
		super(context);
	}
}
