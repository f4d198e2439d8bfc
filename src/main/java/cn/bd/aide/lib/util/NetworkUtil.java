/*
 * Network helpers: connectivity checks on the active network, a blocking GET that buffers the
 * whole body in memory, and proxy and timeout setup for an Apache HttpClient. download and
 * configureHttpParams share the 20-second connect and 60-second read timeouts, so changing either
 * constant affects both paths. download blocks, so callers run it off the main thread, as
 * SmartImageView does through its executor.
 */
package cn.bd.aide.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtil {

	private static final int CONNECTION_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 60 * 1000;

	/**
	 * Null when no network is active, which both checks below treat as false.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		// Only this check accepts a null context, answering false.
		if (context == null) {
			return false;
		}
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Checks the network type only, not isConnected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * GETs the URL (http or https) and returns the body; an error status throws IOException.
	 */
	public static byte[] download(Context context, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECTION_TIMEOUT);
		connection.setReadTimeout(SOCKET_TIMEOUT);
		try {
			// getInputStream throws IOException for error statuses (400 and up), which is how a
			// failed GET reaches the caller.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Reads 4 KB chunks until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Routes the client through the system's HTTP proxy when one is set, directly when none is.
	 */
	public static void setProxy(Context context, HttpClient client) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		HttpHost proxy = null;
		// With no proxy set, the host is null and the port is -1, so proxy stays null and
		// setDefaultProxy clears any route proxy.
		if (host != null && port > 0) {
			proxy = new HttpHost(host, port);
		}
		ConnRouteParams.setDefaultProxy(client.getParams(), proxy);
	}

	/**
	 * Sets the connection and socket timeouts on the client's params and returns them.
	 */
	public static HttpParams configureHttpParams(HttpClient client) {
		// These are the client's own params, so the timeouts take effect on the client, and the
		// same object is returned.
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		return params;
	}
}
