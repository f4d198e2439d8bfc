/*
 * Shows a single-button message dialog on construction, and the cancelable flag decides whether
 * back closes it.
 */
package cn.bd.aide.template.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.abs.AbsDialog;

public class MessageDialog extends AbsDialog {

	private String title;
	private String content;

	private Button confirmButton;
	/**
	 * Read only by onBackPressed; the dialog's own setCancelable is not touched here.
	 */
	private boolean cancelable;

	public MessageDialog(Context context, String title, String content, boolean cancelable) {
		super(context);
		this.title = title;
		this.content = content;
		this.cancelable = cancelable;
		show();
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.dialog_alert, null);
	}

	@Override
	protected void bindViews(View content) {
		super.bindViews(content);

		TextView textView = (TextView) content.findViewById(R.id.title_dialog);
		textView.setText(title);
		textView = (TextView) content.findViewById(R.id.content_dialog);
		textView.setText(this.content);

		// Set only during bindViews, and setConfirmListener relies on it being bound first.
		this.confirmButton = (Button) content.findViewById(R.id.yes);
	}

	@Override
	public void onBackPressed() {
		// When false, back presses are swallowed instead of reaching the default dismiss.
		if (cancelable)
			super.onBackPressed();
	}

	/**
	 * Replaces any earlier click listener on the button.
	 */
	public void setConfirmListener(View.OnClickListener onClickListener) {
		this.confirmButton.setOnClickListener(onClickListener);
	}
}
