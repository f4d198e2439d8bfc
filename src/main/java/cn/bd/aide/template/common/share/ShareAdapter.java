/*
 * Lists the activities that accept a plain-text send intent, each as an icon above its label, and
 * shares to the one tapped. The list is queried once in the constructor. setShareData supplies the
 * text and url that a later tap sends, and the popup given at construction is then dismissed.
 */
package cn.bd.aide.template.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One entry per installed app that takes shared text. A tap sends the text and url to that app and
 * closes the popup.
 */
public class ShareAdapter extends BaseAdapter {

	private final Context context;
	private final SharePopupWindow popupWindow;
	private final PackageManager packageManager;
	private final List<ResolveInfo> apps;
	private String text;
	private String url;
	/**
	 * Kept as given by the popup; nothing reads it.
	 */
	private int mode;

	public ShareAdapter(Context context, SharePopupWindow popupWindow) {
		this.context = context;
		this.popupWindow = popupWindow;
		packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Queried once, so apps installed or removed afterwards show up only in a new adapter.
		apps = packageManager.queryIntentActivities(intent, 0);
	}

	/**
	 * Call this before any tap. If it is never called, text and url are null and string
	 * concatenation makes the shared text "null null".
	 */
	public void setShareData(String text, String url, int mode) {
		this.text = text;
		this.url = url;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views come from createItemView, so child 0 is always the icon and child 1 the
		// label.
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = createItemView();
		}
		final ResolveInfo app = apps.get(position);
		((ImageView) item.getChildAt(0)).setImageDrawable(app.loadIcon(packageManager));
		((TextView) item.getChildAt(1)).setText(app.loadLabel(packageManager));
		// Set again on every bind, so a recycled view shares to the app now at its position and
		// not to the one it showed before.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(app);
			}
		});
		return item;
	}

	/**
	 * An icon above its label.
	 */
	private LinearLayout createItemView() {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp: at density 2 the icon is 96 px square and the padding is 16 px.
		int iconSize = (int) (48 * density);
		int padding = (int) (8 * density);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);
		item.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
		TextView label = new TextView(context);
		label.setTextSize(12);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		// The label is as wide as the icon plus both paddings (64 dp), so a long app name is cut
		// with an ellipsis instead of widening the item.
		item.addView(label, new LinearLayout.LayoutParams(iconSize + 2 * padding,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}

	private void share(ResolveInfo app) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The explicit component sends the intent straight to the chosen activity, with no system
		// chooser.
		intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(intent);
		// The popup is dismissed only after the activity has been started.
		popupWindow.dismiss();
	}
}
