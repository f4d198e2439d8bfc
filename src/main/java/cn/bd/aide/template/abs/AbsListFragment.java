/*
 * Fragment base that shows a pull-to-refresh list, driven by a DragListviewController, inside a
 * container layout. onCreate makes the controller and the subclass's adapter. setupView later
 * attaches the controller to the container, so onCreate has to run before the view is created. A
 * LoadAdapter gets pull refresh and this fragment as its result listener. Any other adapter is
 * shown with both pull gestures turned off.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bd.aide.familyjianshen.R;

public abstract class AbsListFragment extends AbsFragment implements OnPageChangedListener {
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_container_layout, container, false);
	}

	protected abstract AbsAdapter createAdapter();

	protected DragListviewController dragController;
	protected ViewGroup container;
	protected AbsAdapter adapter;

	@Override
	protected void setupView(View contentView) {
		container = (ViewGroup) contentView.findViewById(R.id.container);
		dragController.attachTo(container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller must exist here, because setupView, called from onCreateView, attaches
		// it.
		dragController = new DragListviewController(getActivity());
		// An adapter that was already assigned is kept, and createAdapter may return null, which
		// leaves the controller without an adapter.
		if (adapter == null) {
			adapter = createAdapter();
		}
		if (adapter != null) {
			if (adapter instanceof LoadAdapter) {
				LoadAdapter loadAdapter = (LoadAdapter) adapter;
				// Registering this fragment lets onComplete collect the load callbacks, so that
				// onDestroy can cancel them.
				loadAdapter.setResultListener(this);
				dragController.setLoadAdapterWithCallback(loadAdapter, this);
				dragController.setPullRefreshEnabled(true);
			} else {
				dragController.setAdapter(adapter);
				dragController.setPullLoadEnabled(false);
				dragController.setPullRefreshEnabled(false);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A LoadAdapter that is still empty when the page becomes visible starts its load.
		if (isVisibleToUser && adapter != null && adapter.isEmpty()) {
			if (adapter instanceof LoadAdapter) {
				dragController.startLoading();
			}
		}
	}
	
}
