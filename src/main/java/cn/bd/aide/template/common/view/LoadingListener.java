/*
 * Callbacks fired when the user taps the no-network, empty or message panel.
 */
package cn.bd.aide.template.common.view;

public interface LoadingListener {
	void onNoNetworkClick();
	void onEmptyClick();
	void onMessageClick(String message);
}
