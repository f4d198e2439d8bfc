/*
 * Base activity with common setup. It removes the title bar, makes the status and navigation bars
 * translucent on KitKat and later, reports page start and end to analytics, and cancels pending
 * requests when destroyed. Request results arrive through onComplete, which keeps each callback
 * map so that onDestroy can cancel its task. Subclasses build their UI in initViews, which
 * onCreate calls after the window is set up. The post helpers route runnables through the handler
 * created with the activity.
 */
package cn.bd.aide.template.abs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bd.aide.lib.request.Cancellable;
import cn.bd.aide.lib.request.ResultListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsActivity extends Activity implements View.OnClickListener, ResultListener {
	
	/**
	 * Created lazily by the first onComplete. Each entry holds its cancellable task under key 0.
	 */
	private List<SparseArray<Cancellable>> pendingCallbacks;
	/**
	 * Created when the activity object is constructed, so it posts to the looper of that thread,
	 * normally the main thread.
	 */
	protected Handler handler = new Handler();
	
	protected abstract void initViews();
	
	protected void setClickListeners(Activity activity, int ... ids) {
		for (int i = 0; i < ids.length; i++) {
			View view = activity.findViewById(ids[i]);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	private void cancelPending() {
		if (pendingCallbacks != null) {
			for (int i = 0; i < pendingCallbacks.size(); i++) {
				final SparseArray<Cancellable> callback = pendingCallbacks.get(i);
				// Only key 0 is read. The entry is removed after cancelling, and the whole list is
				// cleared after the loop, so a second call does nothing.
				Cancellable task = callback.get(0);
				if (task != null) {
					task.cancel(true);
					callback.remove(0);
				}
			}
			pendingCallbacks.clear();
		}
	}
	
	private void addPending(final SparseArray<Cancellable> callback) {
		if (pendingCallbacks == null) {
			pendingCallbacks = new ArrayList<SparseArray<Cancellable>>();
		}
		pendingCallbacks.add(callback);
	}
	
	@Override
	public void onComplete(SparseArray<Cancellable> callback) {
		addPending(callback);
	}
	
	/**
	 * On a thread without a Looper this prepares one and quits it before Looper.loop(), so the call
	 * returns.
	 */
	public void post(final Runnable r) {
		boolean isNoLooper = Looper.myLooper() == null;
		if (isNoLooper) {
			Looper.prepare();
		}
		if (r != null) {
			handler.post(r);
		}
		if (isNoLooper) {
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Uses the same looper handling as post; a null runnable is skipped.
	 */
	protected void postDelayed(final Runnable r, long delayMillis) {
		boolean isNoLooper = Looper.myLooper() == null;
		if (isNoLooper) {
			Looper.prepare();
		}
		if (r != null) {
			handler.postDelayed(r, delayMillis);
		}
		if (isNoLooper) {
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Uses the same looper handling as post. It removes only the pending posts of this exact
	 * runnable from the shared handler.
	 */
	protected void removeCallbacks(final Runnable r) {
		boolean isNoLooper = Looper.myLooper() == null;
		if (isNoLooper) {
			Looper.prepare();
		}
		if (r != null) {
			handler.removeCallbacks(r);
		}
		if (isNoLooper) {
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The window feature must be requested before any content is set, which is why this
		// precedes initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTranslucentWindow();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime subclass's simple name, so each subclass is tracked as its
		// own page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelPending();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			int status = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// Passing the same value as both flags and mask sets just that flag and leaves the
			// other window flags as they were.
			window.setFlags(status, status);
			int navigation = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			window.setFlags(navigation, navigation);
		}
	}
}
