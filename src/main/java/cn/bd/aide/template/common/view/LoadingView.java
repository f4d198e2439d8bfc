/*
 * Builds its single child from loading_layout, then switches state through the show methods. Each
 * show method makes this view visible, shows one panel, hides the rest and starts or stops the
 * frame animation. Panels with a click listener report taps through onClick to the optional
 * LoadingListener. Views added by callers live in the inner content container, which stays hidden
 * until showContent.
 */
package cn.bd.aide.template.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;

/**
 * Overlay that shows exactly one of the no-network, loading, empty or message panels, or the inner
 * content container.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {
	private View noNetworkLayout;
	private View loadLayout;
	private View emptyLayout;
	private View messageLayout;
	private View noFoundLayout;
	private ViewGroup contentLayout;
	private TextView messageText;
	private LoadingListener listener;
	/**
	 * Only showLoading starts this animation; every other show method stops it.
	 */
	private AnimationDrawable loadingAnimation;

	public LoadingView(final Context context) {
		super(context);
		init(context);
	}

	public LoadingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		// Inflated with no parent, so the root's XML layout params are dropped; addView below
		// supplies match_parent in both directions instead.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
		// Order matters: initNoFoundLayout reads messageLayout, so it must run after
		// initMessageLayout.
		initNoNetworkLayout(view);
		initLoadLayout(view);
		initEmptyLayout(view);
		initMessageLayout(view);
		initNoFoundLayout(view);
		initContentLayout(view);
		
		// Clears any children so the inflated tree becomes the only child.
		this.removeAllViews();
		this.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void initNoNetworkLayout(final View view) {
		noNetworkLayout = view.findViewById(R.id.load_layout_nonetwork);
		// The no-network, empty and message panels register this view as their click listener. The
		// loading and no-found panels don't, so taps on them never reach onClick.
		noNetworkLayout.setOnClickListener(this);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void initLoadLayout(final View view) {
		loadLayout = view.findViewById(R.id.load_layout_load);
		ImageView imageView =  (ImageView)loadLayout.findViewById(R.id.loading_img);
		// The loading_img background must be an AnimationDrawable, or this cast throws
		// ClassCastException during construction.
		loadingAnimation = (AnimationDrawable) imageView.getBackground();
		loadLayout.setVisibility(View.GONE);
	}

	private void initEmptyLayout(final View view) {
		emptyLayout = view.findViewById(R.id.load_layout_empty);
		emptyLayout.setOnClickListener(this);
		emptyLayout.setVisibility(View.GONE);
	}

	private void initMessageLayout(final View view) {
		messageLayout = view.findViewById(R.id.load_message_layout);
		messageLayout.setOnClickListener(this);
		messageText = (TextView) messageLayout.findViewById(R.id.message_text);
		messageLayout.setVisibility(View.GONE);
	}

	private void initNoFoundLayout(final View view) {
		noFoundLayout = view.findViewById(R.id.load_layout_no_found);
		noFoundLayout.setVisibility(View.GONE);
		messageText = (TextView) messageLayout.findViewById(R.id.message_text);
	}

	private void initContentLayout(final View view) {
		contentLayout = (ViewGroup)view.findViewById(R.id.content_layout);
		contentLayout.setVisibility(View.GONE);
	}

	public void showNoNetwork() {
		// Each show method sets this view visible first, so it reappears even if it was hidden.
		// Exactly one of the six children is left visible.
		this.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.GONE);
		noFoundLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		
		// Halts frames left running by an earlier showLoading.
		loadingAnimation.stop();
	}

	/**
	 * Views added here show once showContent is called; every other show method hides them.
	 */
	public void addContentView(View view) {
		// Each added child is sized match_parent in both directions.
		contentLayout.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLoadingListener(final LoadingListener listener) {
		this.listener = listener;
	}

	public void showMessage(final String message) {
		this.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
		noFoundLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);

		// Kept in messageText so onClick can hand the same text back through onMessageClick.
		messageText.setText(message);
		
		loadingAnimation.stop();
	}

	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.GONE);
		noFoundLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		
		loadingAnimation.start();
	}

	public void showEmpty() {
		this.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.GONE);
		noFoundLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		
		loadingAnimation.stop();
	}

	public void showContent() {
		this.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.GONE);
		noFoundLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		loadingAnimation.stop();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.load_layout_nonetwork: {
			// With no listener set, taps are ignored.
			if (listener != null) {
				listener.onNoNetworkClick();
			}
			break;
		}
		case R.id.load_layout_empty: {
			if (listener != null) {
				listener.onEmptyClick();
			}
			break;
		}
		case R.id.load_message_layout: {
			// Read from the label at tap time, so it is the text from the latest showMessage call.
			String msg = messageText.getText().toString();
			if (listener != null) {
				listener.onMessageClick(msg);
			}
			break;
		}

		default:
			break;
		}
	}
}
