/*
 * Base fragment activity with the same window setup, analytics reporting and pending-request
 * cancellation as the plain activity base, plus an onActivityFinish hook. The hook runs at most
 * once per instance. It fires in onPause when the activity is finishing, otherwise in onDestroy.
 * finishHandled records whether it has already fired.
 */
package cn.bd.aide.template.abs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bd.aide.lib.request.Cancellable;
import cn.bd.aide.lib.request.ResultListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AbsFragmentActivity extends FragmentActivity implements View.OnClickListener, ResultListener {

	private List<SparseArray<Cancellable>> pendingCallbacks;
	protected Handler handler = new Handler();
	/**
	 * Subclasses override this for work to do as the activity goes away. When it fires from
	 * onPause it runs before pending requests are cancelled; when it fires from onDestroy it runs
	 * after.
	 */
	protected void onActivityFinish() {
	}

	@Override
	public void onClick(View v) {
	}
	
	private void cancelPending() {
		if (pendingCallbacks != null) {
			for (int i = 0; i < pendingCallbacks.size(); i++) {
				final SparseArray<Cancellable> callback = pendingCallbacks.get(i);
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
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTranslucentWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// After finish(), isFinishing is already true here, so the hook fires while the activity
		// is only paused, and onDestroy then skips it.
		if (isFinishing()) {
			finishHandled = true;
			onActivityFinish();
		}
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * False until the hook has run and never reset, so one instance calls onActivityFinish at most
	 * once.
	 */
	private boolean finishHandled = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelPending();
		// This path is reached when onPause did not see the activity finishing, for example when
		// it is destroyed for a configuration change.
		if (!finishHandled) {
			finishHandled = true;
			onActivityFinish();
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			int status = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setFlags(status, status);
			int navigation = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			window.setFlags(navigation, navigation);
		}
	}
	
}
