// HTTP access of the app: one shared AsyncHttpClient, routed through the http.proxyHost/http.proxyPort proxy when set.
package cn.velnorex.mobile.owner.http;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

/**
 * Every request goes through the one static client, so the proxy settings applied for one request
 * stay in effect for later ones until they are applied again.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * Shared by all callers and created when the class loads.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public interface RequestListener {
		void success(String response);

		void failed(Throwable error);
	}

	public static void get(String url, RequestParams params, RequestListener l) {
		Log.d(TAG, "GET " + url + "?" + params);
		// The proxy is applied again before each request, so a change to the system properties
		// takes effect on the next call.
		applyProxy();
		client.get(url, params, handler(l));
	}

	public static void post(String url, RequestParams params, RequestListener l) {
		Log.d(TAG, "POST " + url + "?" + params);
		applyProxy();
		client.post(url, params, handler(l));
	}

	/** Follows the JVM proxy properties as they stand at this request. */
	private static void applyProxy() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && host.length() > 0) {
			// A port of "8888" gives 8888; a missing or non-numeric port makes parseInt throw, and
			// 80 is used instead.
			int p = 80;
			try {
				p = Integer.parseInt(port);
			} catch (Exception e) {
				Log.d(TAG, "bad http.proxyPort " + port + ", using 80");
			}
			client.setProxy(host, p);
		} else {
			// With no host set, any proxy set earlier on the shared client is removed, so the
			// request goes out directly.
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/** Answers are decoded as UTF-8 and delivered on the main thread. */
	private static AsyncHttpResponseHandler handler(final RequestListener l) {
		// Passing the main Looper makes the callbacks run on the UI thread, so listeners may touch
		// views.
		return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// A null listener makes the request fire and forget; an empty body arrives as "".
				if (l != null)
					l.success(body == null ? "" : TextHttpResponseHandler.getResponseString(body, "UTF-8"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable) {
				Log.d(TAG, "failed: " + statusCode + " " + throwable);
				// A failure without a Throwable, such as a status of 500, is reported as an
				// Exception with the message "HTTP 500".
				if (l != null)
					l.failed(throwable != null ? throwable : new Exception("HTTP " + statusCode));
			}
		};
	}
}
