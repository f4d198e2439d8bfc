/*
 * Shows a full-width share sheet at the bottom of a parent view: a paging ViewFlow of share
 * targets backed by ShareAdapter, plus copy-link and cancel buttons. shareWithMode loads the text,
 * URL and mode into the adapter and shows the window. onClick copies the stored URL when asked and
 * dismisses the window.
 */
package cn.bd.aide.template.common.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.ClipboardUtil;
import cn.bd.aide.lib.util.ScreenUtils;
import cn.bd.aide.lib.util.ToastUtils;

/**
 * 分享弹出窗口
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private ShareAdapter adapter;
	private String shareUrl;

	public SharePopupWindow(Context context) {
		super(context);
		initWindow(context);
		initContent(context);
	}

	private void initWindow(Context context) {
		this.context = context;
		setWidth(ScreenUtils.getScreenWidth(context));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touch enabled, so a tap outside the window or the back key can
		// dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFCFCFC));
	}

	private void initContent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.popup_share_layout, null);

		ViewFlow viewFlow = (ViewFlow) popupView.findViewById(R.id.viewflow);
		adapter = new ShareAdapter(context, this);
		viewFlow.setAdapter(adapter);

		popupView.findViewById(R.id.btn_copy_url).setOnClickListener(this);
		popupView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		setContentView(popupView);
	}

	/**
	 * 分享，模式为 1
	 */
	public void share(View parent, String text, String shareUrl) {
		shareWithMode(parent, text, shareUrl, 1);
	}

	public void shareWithMode(View parent, String text, String shareUrl, int mode) {
		// The URL is stored before the showing check, so a call while the window is open changes
		// what copy-link copies but leaves the adapter's data as it was.
		this.shareUrl = shareUrl;

		if (this.isShowing()) {
			return;
		}
		adapter.setShareData(text, shareUrl, mode);

		// show
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_copy_url:
			if (ClipboardUtil.copyText(context, shareUrl)) {
				ToastUtils.show(context, R.string.popup_copy_success);
			}
			break;

		default:
			break;
		}
		// Runs for every click handled here, so both cancel and copy close the window, whether the
		// copy succeeded or not.
		dismiss();
	}

}
