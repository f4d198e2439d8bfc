/*
 * Base fragment that keeps the callback maps handed to onComplete and cancels their tasks in
 * onDestroy. Its view is built in two steps. onCreateView gets the view from createContentView and
 * then passes it to setupView for wiring. Both defaults do nothing, so the base class itself
 * returns no view.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bd.aide.lib.request.Cancellable;
import cn.bd.aide.lib.request.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class AbsFragment extends Fragment implements View.OnClickListener, ResultListener {
	
	private List<SparseArray<Cancellable>> pendingCallbacks;
	/**
	 * Created with the fragment object, so it posts to the looper of the constructing thread.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onClick(View v) {
	}
	
	private void cancelPending() {
		if (pendingCallbacks != null) {
			for (int i = 0; i < pendingCallbacks.size(); i++) {
				final SparseArray<Cancellable> callback = pendingCallbacks.get(i);
				// As in the activity bases, only the task stored under key 0 is cancelled and
				// removed.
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
	
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	protected void setupView(View contentView) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater passed in is replaced by one from the host activity. A null view from
		// createContentView is still handed to setupView.
		View view = createContentView(LayoutInflater.from(getActivity()), container, savedInstanceState);
		setupView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelPending();
	}
}
