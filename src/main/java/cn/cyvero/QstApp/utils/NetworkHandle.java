/*
 * HTTP helpers for the course server, plus network checks. The path-and-values requestBypost
 * builds a JSON object, adds the token and timestamp, encrypts it with EncryptUtil and sends it
 * through the form requestBypost, which URL-encodes the fields and posts them. Both POSTs and
 * requestByGet read the body through readBody, which treats any status other than 200 as a
 * failure. POST failures return null and GET failures return an empty string, so callers must
 * check for the matching value.
 */
package cn.cyvero.QstApp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.cyvero.QstApp.Constant;
import cn.cyvero.QstApp.encrypt.EncryptUtil;

import com.evralin.tools.utils.NetworkCheck;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests to the course server.
 */
public class NetworkHandle {

	/**
	 * Posts the names and values, with the stored token and the time, as one encrypted JSON
	 * object in the form field data to Constant.BASEURL + path. Returns the body, or null when
	 * the request fails.
	 */
	public static String requestBypost(String path, String[] names, Object[] values) {
		try {
			JSONObject object = new JSONObject();
			// Names and values are paired by index. A values array shorter than names throws,
			// which is caught here and gives null.
			for (int i = 0; i < names.length; i++) {
				object.put(names[i], values[i]);
			}
			// Added after the caller's pairs, so a caller's own token or timestamp key is
			// replaced.
			object.put("token", SPUtils.getToken());
			// Milliseconds since the epoch.
			object.put("timestamp", System.currentTimeMillis());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", EncryptUtil.encryptInfo(object.toString())));
			return requestBypost(params, path, Constant.BASEURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the form fields as they are to baseUrl + url. Returns the body, or null when the
	 * request fails.
	 */
	public static String requestBypost(List<NameValuePair> params, String url, String baseUrl) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// URLEncoder turns spaces into + and escapes & and =, so "a b&c" becomes "a+b%26c"
				// and a value cannot break the form.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = open(baseUrl + url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the body, or an empty string when the request fails.
	 */
	public static String requestByGet(String url) {
		try {
			return readBody(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each get 15 seconds; a timeout throws and is reported as a failed
		// request.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}

	private static String readBody(HttpURLConnection connection) throws Exception {
		// Any status other than 200, including other 2xx codes, becomes an exception, so callers
		// see it as a failure.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}

	/**
	 * True when a network is available; otherwise tells the user so.
	 */
	public static boolean testNet(Context context) {
		if (!NetworkCheck.check(context)) {
			Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * True on wifi; otherwise tells the user that videos play on wifi only.
	 */
	public static boolean testWifiToast(Context context) {
		if (!NetworkCheck.isWifi(context)) {
			Toast.makeText(context, "当前不是WiFi网络，视频仅在WiFi下播放", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * The dialog is returned without being shown, and it can be cancelled with the back key.
	 */
	public static ProgressDialog getProgressDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		return dialog;
	}
}
