/*
 * Shows a modal yes/no dialog with a title and message as soon as it is constructed; callers
 * attach the button handlers afterwards.
 */
package cn.bd.aide.template.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.abs.AbsDialog;

public class ConfirmDialog extends AbsDialog {

	private String title;
	private CharSequence message;

	public ConfirmDialog(Context context, String title, CharSequence message) {
		// title and message are stored before show() because bindViews reads them to fill the text
		// views.
		super(context);
		this.title = title;
		this.message = message;
		// Back would leave the start waiting for an answer that never comes.
		setCancelable(false);
		show();
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.dialog_confirm, null);
	}

	/**
	 * Assigned only in bindViews, so the listener setters work only after the content is bound.
	 */
	private Button yesButton;
	private Button noButton;

	@Override
	protected void bindViews(View content) {
		super.bindViews(content);

		TextView textView = (TextView) content.findViewById(R.id.title_dialog);
		textView.setText(title);
		textView = (TextView) content.findViewById(R.id.content_dialog);
		textView.setText(this.message);

		this.yesButton = (Button) content.findViewById(R.id.yes);
		this.noButton = (Button) content.findViewById(R.id.no);
	}

	/**
	 * Replaces any earlier listener; nothing here dismisses the dialog, so closing it is left to
	 * the handler passed in.
	 */
	public void setYesListener(View.OnClickListener onClickListener) {
		yesButton.setOnClickListener(onClickListener);
	}

	public void setNoListener(View.OnClickListener onClickListener) {
		noButton.setOnClickListener(onClickListener);
	}

}
