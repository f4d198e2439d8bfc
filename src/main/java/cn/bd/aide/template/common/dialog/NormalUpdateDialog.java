/*
 * Offers an optional update in a dialog shown on construction. It holds a title, content text, an
 * optional scrollable block of release notes, and two buttons whose labels and click handlers the
 * caller sets afterwards. Back is disabled, so the two buttons are the only way to answer.
 */
package cn.bd.aide.template.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.template.abs.AbsDialog;

public class NormalUpdateDialog extends AbsDialog {

	private String title;
	private String content;
	/**
	 * Release notes; null or empty hides the notes block.
	 */
	private String updateInfo;
	private Button confirmButton;
	private Button cancelButton;

	public NormalUpdateDialog(Context context, String title, String content, String updateInfo) {
		super(context);
		this.title = title;
		this.content = content;
		this.updateInfo = updateInfo;
		// Back would leave the start waiting for an answer that never comes.
		setCancelable(false);
		show();
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.dialog_normal_update, null);
	}

	@Override
	protected void bindViews(View content) {
		super.bindViews(content);

		TextView textView = (TextView) content.findViewById(R.id.title_dialog);
		textView.setText(title);
		textView = (TextView) content.findViewById(R.id.content_dialog);
		textView.setText(this.content);

		// 如果版本描述信息不为空，显示版本描述信息
		ScrollView infoScroll = (ScrollView) content.findViewById(R.id.sv_info);
		if (!StringUtils.isEmpty(updateInfo)) {
			infoScroll.setVisibility(View.VISIBLE);
			textView = (TextView) content.findViewById(R.id.info_dialog);
			textView.setText(updateInfo);
		} else {
			// GONE rather than INVISIBLE, so the hidden block takes no space.
			infoScroll.setVisibility(View.GONE);
		}

		// Both buttons exist only after bindViews, so the four setters below must be called after
		// that.
		this.confirmButton = (Button) content.findViewById(R.id.yes);
		this.cancelButton = (Button) content.findViewById(R.id.no);
	}

	/**
	 * Replaces the label the layout supplies.
	 */
	public void setConfirmText(String text) {
		this.confirmButton.setText(text);
	}

	public void setConfirmListener(View.OnClickListener onClickListener) {
		this.confirmButton.setOnClickListener(onClickListener);
	}

	public void setCancelListener(View.OnClickListener onClickListener) {
		this.cancelButton.setOnClickListener(onClickListener);
	}

	public void setCancelText(String text) {
		this.cancelButton.setText(text);
	}

}
