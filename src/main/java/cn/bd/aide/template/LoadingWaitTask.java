/*
 * Waits on the activity's splashLatch off the main thread, then calls onLoadingFinished on the
 * main thread. doInBackground and onPostExecute only delegate to awaitLoading and finishLoading.
 */
package cn.bd.aide.template;

import android.os.AsyncTask;

class LoadingWaitTask extends AsyncTask<Void, Void, Void> {

	final LoadingActivity activity;

	LoadingWaitTask(LoadingActivity activity) {
		this.activity = activity;
	}

	protected Void awaitLoading(Void... params) {
		try {
			activity.splashLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void finishLoading(Void obj) {
		super.onPostExecute(obj);
		activity.onLoadingFinished();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return awaitLoading(params);
	}

	@Override
	protected void onPostExecute(Void obj) {
		finishLoading(obj);
	}
}
