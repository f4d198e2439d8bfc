/*
 * Presents an update the user cannot skip: back is ignored, and the only ways out are downloading
 * or exiting the process. Confirm deletes the old APK and starts a FileDownloader that reports
 * back to this dialog. The dialog forwards every callback to the caller's listener and switches
 * between the prompt view (confirm button and release notes) and the progress view (bar,
 * percentage and exit button). A failed download restores the prompt view so the user can try
 * again.
 */
package cn.bd.aide.template.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.template.abs.AbsDialog;
import cn.bd.aide.template.download.DownloadListener;
import cn.bd.aide.template.download.FileDownloader;
import cn.bd.aide.template.download.UpdateChecker;
import cn.bd.aide.template.download.VersionInfo;

public class ForceUpdateDialog extends AbsDialog implements DownloadListener {

	private String title;
	private String content;
	private VersionInfo updateInfo;
	/**
	 * Must be non-null, because every download callback calls it without a check.
	 */
	private DownloadListener listener;

	public ForceUpdateDialog(Context context, String title, String content, VersionInfo updateInfo,
			DownloadListener listener) {
		super(context);
		this.title = title;
		this.content = content;
		this.updateInfo = updateInfo;
		this.listener = listener;
		show();
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.dialog_force_update, null);
	}

	private ProgressBar progressBar;
	private TextView contentText;
	private TextView progressText;
	private TextView infoText;
	private ScrollView infoScroll;

	private View confirmButton;
	private View exitButton;

	@Override
	public void onPreDownload() {
		// The caller's listener is told before the views change.
		listener.onPreDownload();

		progressText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setText("");
		progressBar.setProgress(0);
		confirmButton.setVisibility(View.GONE);
		infoScroll.setVisibility(View.GONE);
		exitButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgress(long cur, long total) {
		listener.onProgress(cur, total);
		// Whole-number percentage: cur 512 of total 2048 gives 25, and a cur past total, such as
		// 2100 of 2000, gives 105, which is clamped to 100.
		long percent = (cur * 100) / total;
		if (percent > 100)
			percent = 100;
		progressBar.setProgress((int) percent);
		progressText.setText(percent + "%");
	}

	@Override
	protected void bindViews(View content) {
		super.bindViews(content);

		TextView textView = (TextView) content.findViewById(R.id.title_dialog);
		textView.setText(title);
		contentText = (TextView) content.findViewById(R.id.content_dialog);
		contentText.setText(this.content);

		infoScroll = (ScrollView) content.findViewById(R.id.sv_info);
		infoText = (TextView) content.findViewById(R.id.info_dialog);
		// Release notes show only when updateInfo exists and its info text is non-empty; onFail
		// applies the same rule.
		if (updateInfo == null || StringUtils.isEmpty(updateInfo.info)) {
			infoScroll.setVisibility(View.GONE);
		} else {
			infoScroll.setVisibility(View.VISIBLE);
			infoText.setText(updateInfo.info);
		}

		confirmButton = content.findViewById(R.id.yes);
		confirmButton.setOnClickListener(this);

		exitButton = content.findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);

		progressBar = (ProgressBar) content.findViewById(R.id.pb_force_update);
		progressText = (TextView) content.findViewById(R.id.tv_curValue);
	}

	@Override
	public void onSuccess() {
		listener.onSuccess();
	}

	@Override
	public void onFail() {
		listener.onFail();

		// Puts back the original content text that the confirm click replaced with the updating
		// message.
		contentText.setText(this.content);
		progressText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		exitButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		infoScroll.setVisibility(updateInfo == null || StringUtils.isEmpty(updateInfo.info) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFinish() {
		listener.onFinish();
	}

	/**
	 * Left empty so back cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.yes:
			// With no updateInfo there is no URL to fetch, so the confirm tap does nothing.
			if (updateInfo != null) {
				confirmButton.setVisibility(View.GONE);
				infoScroll.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				contentText.setText(R.string.download_updating);

				// The old APK is removed first so the new download writes to the path getDownloadPath
				// returns.
				UpdateChecker.deleteApk(context);
				FileDownloader downloader = new FileDownloader(context, updateInfo.downloadUrl,
						UpdateChecker.getDownloadPath(context), true);
				downloader.setListener(this);
				downloader.start();
			}
			break;
		case R.id.btn_exit:
			// Ends the whole process at once rather than just closing the dialog.
			System.exit(0);
		}
	}

}
