/*
 * Downloads an update package and, once it is complete, checks it and hands it to the installer.
 * start() reports pre-download, finds the resume offset of the partial file and queues a
 * DownloadTask on a single shared worker thread. The task calls back notifyProgress,
 * onDownloadSuccess or onDownloadFail. Each of those reaches the listener on the main thread,
 * posting through a lazily made main-looper Handler when called from another thread. On success
 * the downloaded file is moved to the APK path from UpdateChecker and installed only if its
 * package name matches this app's; otherwise it is deleted and the download fails.
 */
package cn.bd.aide.template.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.bd.aide.lib.util.AppUtils;
import cn.bd.aide.lib.util.FileUtil;
import cn.bd.aide.lib.util.LogUtil;
import cn.bd.aide.lib.util.NetworkUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class FileDownloader {
	/**
	 * Replaced in the static block below with a client on a thread-safe connection manager that
	 * reuses the first client's params and scheme registry. DownloadTask uses this one shared
	 * field.
	 */
	static HttpClient httpClient = new DefaultHttpClient();
	
	static {
		HttpParams params = NetworkUtil.configureHttpParams(httpClient);
		ClientConnectionManager connManager = httpClient.getConnectionManager();
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, connManager.getSchemeRegistry()), params);
	}
	
	/**
	 * Package-visible so DownloadTask can read it; the task also overwrites it with a
	 * whitespace-free copy.
	 */
	String url;
	String filePath;
	Context context;
	private boolean forced;
	
	/**
	 * Created on first use from a background thread and bound to the main looper.
	 */
	private  Handler handler;

	/**
	 * One thread shared by all instances, so queued downloads run one at a time in submission
	 * order.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);

	DownloadListener listener;

	public FileDownloader(Context context, String url, String filePath, boolean forced) {
		// Holds the application context rather than the caller's, since this object outlives the
		// call on the worker thread.
		this.context = context.getApplicationContext();
		this.url = url;
		this.filePath = filePath;
		this.forced = forced;
	}

	/**
	 * Posted runnables read the listener field when they run, so a listener changed or cleared in
	 * between is the one used.
	 */
	final void notifyProgress(final long loaded, final long total) {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onDownload");
		if (isOnMainThread() == false) {
			this.ensureHandler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onProgress(loaded, total);
				}
			});
		} else {
			if (listener != null) {
				listener.onProgress(loaded, total);
			}
		}
	}

	private void notifyPreDownload() {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onPreDownload");
		if (isOnMainThread() == false) {
			this.ensureHandler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onPreDownload();
				}
			});
		} else {
			if (listener != null) {
				listener.onPreDownload();
			}
		}
	}

	private void ensureHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	private boolean isOnMainThread() {
		// Worker threads without a looper return null here, which counts as off the main thread.
		Looper looper = Looper.myLooper();
		return looper != null && looper == Looper.getMainLooper();
	}

	final void onDownloadSuccess() {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onSuccess");
		// Moves from UpdateChecker's download path, not from filePath; both paths come from
		// UpdateChecker with the same forced flag.
		FileUtil.moveFile(UpdateChecker.getDownloadPath(context), UpdateChecker.getApkPath(context, forced));
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(UpdateChecker.getApkPath(context, forced),
				PackageManager.GET_ACTIVITIES);
		// A null result means the file could not be parsed as a package archive; it is deleted and
		// reported as a failure.
		if (info != null) {
			// Only install an archive that carries this app's own package name
			if (info.packageName.equalsIgnoreCase(context.getPackageName())) {

				AppUtils.installApk(context, UpdateChecker.getApkPath(context, forced));

				if (isOnMainThread() == false) {
					this.ensureHandler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess();
								listener.onFinish();
							}
						}
					});
				} else {
					if (listener != null) {
						listener.onSuccess();
						listener.onFinish();
					}
				}

			} else {
				File apkFile = new File(UpdateChecker.getApkPath(context, forced));
				if (apkFile.isFile() && apkFile.exists()) {
					try {
						apkFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.onDownloadFail();
			}
		} else {
			File apkFile = new File(UpdateChecker.getApkPath(context, forced));
			if (apkFile.isFile() && apkFile.exists()) {
				try {
					apkFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.onDownloadFail();
		}
	}

	/**
	 * Every failure path ends here, giving the listener onFail followed by onFinish.
	 */
	final void onDownloadFail() {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onFail");
		if (isOnMainThread() == false) {
			this.ensureHandler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null){
						listener.onFail();
						listener.onFinish();
					}
				}
			});
		} else {
			if (listener != null) {
				listener.onFail();
				listener.onFinish();
			}
		}
	}

	public void start() {
		// An empty URL does nothing, and no callback at all is sent.
		if (!TextUtils.isEmpty(url)) {
			LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:start");
			// Pre-download is reported on the calling thread, before the task is queued.
			this.notifyPreDownload();
			// A negative result fails at once; zero or more is the byte position the task resumes
			// from.
			long offset = FileUtil.trimLastByte(filePath);
			if (offset >= 0) {
				executor.execute(new DownloadTask(this, offset));
			} else
				this.onDownloadFail();
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

}
