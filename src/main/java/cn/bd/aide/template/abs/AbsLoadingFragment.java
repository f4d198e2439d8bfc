/*
 * Fragment base that wraps a subclass's content layout inside a LoadingView. setupView finds the
 * loading view in the outer layout, inflates the layout from getContentLayoutId, adds it to the
 * loading view and passes it to initContent. Tapping the no-network, message or empty state all
 * call refresh.
 */
package cn.bd.aide.template.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.common.view.LoadingListener;
import cn.bd.aide.template.common.view.LoadingView;

public abstract class AbsLoadingFragment extends AbsFragment {

	protected void initData() {
	}

	private void initLoadingView(View contentView) {
		loadingView = (LoadingView) contentView.findViewById(R.id.loading);
		loadingView.setLoadingListener(new LoadingListener() {
			@Override
			public void onNoNetworkClick() {
				refresh();
			}
			@Override
			public void onMessageClick(String message) {
				refresh();
			}
			@Override
			public void onEmptyClick() {
				refresh();
			}
		});
	}

	protected abstract int getContentLayoutId();

	protected abstract void initContent(View contentView);

	protected abstract void refresh();
	
		protected LoadingView loadingView;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_title_loading_layout, container, false);
	}

	@Override
	protected void setupView(View contentView) {
		super.setupView(contentView);
		initLoadingView(contentView);
		// Inflated without a parent, so the root's layout parameters are not applied until
		// addContentView attaches it.
		View view = LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), null);
		loadingView.addContentView(view);
		initContent(view);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before onCreateView builds the views, so it cannot touch them.
		initData();
	}
	
}
