/*
 * Wraps a ProgressDialog built once per instance, showing the doing string, indeterminate off and
 * not cancelable by back press.
 */
package cn.bd.aide.template.common.view;

import android.app.ProgressDialog;
import android.content.Context;

import cn.bd.aide.familyjianshen.R;

public class ProgressTip {
	private ProgressDialog dialog;
	private int count = 0;

	public ProgressTip(Context context) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(R.string.doing));
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
		}
	}
}
