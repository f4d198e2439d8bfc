/*
 * Feeds WebView page-load progress and file-picker requests into the owning WebViewActivity.
 * Progress drives the activity's progress display. The two-argument-or-fewer openFileChooser forms
 * park the callback on the activity and start a system content picker with request code 0, while
 * the three-argument form hands the request to a new FileChooser.
 */
package cn.bd.aide.template.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bd.aide.familyjianshen.R;

public class WebViewChromeClient extends WebChromeClient {

	final WebViewActivity activity;

	public WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the page counts as loaded and the progress bar is hidden;
		// below that only the progress figure is updated.
		if (newProgress >= 100) {
			activity.hideProgress();
		} else {
			activity.updateProgress(newProgress);
		}
		// Runs on every progress step, so the WebView is given focus again and again while a page
		// loads.
		activity.webView.requestFocus();
	}

	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
		// The callback is stored before the picker starts because the picker's result comes back
		// through the activity, not this class.
		activity.filePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent chooser = Intent.createChooser(intent, activity.getString(R.string.share_choose));
		activity.startActivityForResult(chooser, 0);
	}

	/**
	 * Raw-typed callback; acceptType is ignored and any MIME type is offered.
	 */
	@SuppressWarnings("unused")
	public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
		activity.filePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		Intent chooser = Intent.createChooser(intent, activity.getString(R.string.share_choose));
		activity.startActivityForResult(chooser, 0);
	}

	@SuppressLint("NewApi")
	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
		// Each call replaces the activity's previous FileChooser.
		activity.fileChooser = new FileChooser(activity);
		activity.fileChooser.open(filePathCallback, acceptType, capture);
	}

}
