/*
 * One HTTP request run as a Runnable on whatever thread calls run. execute opens a connection
 * through AsyncHttpClient, applies the headers, writes a body for POST (the JSON as UTF-8) or
 * UPLOAD (the file's bytes), then either saves a DOWNLOAD to mFilePath or reads the response body
 * as UTF-8 text. Any exception becomes a fallback result, and the result goes to the INetTask
 * callback on that same worker thread. The setters are meant to be called before the task is
 * handed to an executor.
 */
package com.android.gztvmobile.common.utils.http;

import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.network.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一次HTTP请求。GET和POST把回包内容交给INetTask.onEnd，网络失败时交出"HttpUtils_Net_Error"；
 * DOWNLOAD交出保存文件的路径，下载失败时交出""；UPLOAD把filePath文件的内容作为请求体提交。
 */
public class HttpNetTask implements Runnable {

	private static final String TAG = "HttpNetTask";

	/** 网络错误时的回包内容 */
	public static final String NET_ERROR = "HttpUtils_Net_Error";

	private static final int BUFFER_SIZE = 8192;

	private String mUrl;
	private JSONObject mPostJson;
	private String mFilePath;
	private INetTask mNetTask;
	private RequestType mRequestType = RequestType.GET;
	/** 下载失败时是否仍然回调接口 */
	private boolean mForceToInvokeInterface = false;
	/**
	 * Keeps insertion order, so headers are sent in the order added; adding a name again replaces
	 * its value.
	 */
	private Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public HttpNetTask(String aUrl, INetTask aNetTask) {
		mUrl = aUrl;
		mNetTask = aNetTask;
	}

	/**
	 * 以POST方式提交JSON
	 */
	public HttpNetTask(String aUrl, JSONObject aPostJson, INetTask aNetTask) {
		this(aUrl, aNetTask);
		mPostJson = aPostJson;
		mRequestType = RequestType.POST;
	}

	/**
	 * aFilePath为UPLOAD时上传的文件
	 */
	public HttpNetTask(String aUrl, String aFilePath, INetTask aNetTask) {
		// Leaves the type as GET; setRequestType must set UPLOAD or DOWNLOAD for the path to be
		// used.
		this(aUrl, aNetTask);
		mFilePath = aFilePath;
	}

	public void addHeader(String aName, String aValue) {
		mHeaders.put(aName, aValue);
	}

	public void setRequestType(RequestType aRequestType) {
		mRequestType = aRequestType;
	}

	/**
	 * DOWNLOAD时文件的保存路径
	 */
	public void setFilePath(String aFilePath) {
		mFilePath = aFilePath;
	}

	public void setForceToInvokeInterface(boolean aForce) {
		mForceToInvokeInterface = aForce;
	}

	@Override
	public void run() {
		String result;
		try {
			result = execute();
		} catch (Exception e) {
			LogControl.e(TAG, "request failed: " + mUrl + " " + e);
			// A failed DOWNLOAD reports an empty string instead of NET_ERROR, so download callers
			// test for emptiness.
			result = mRequestType == RequestType.DOWNLOAD ? "" : NET_ERROR;
		}
		// Non-download requests always call back. A download calls back on success, and on
		// failure, whether an exception or a non-200 status, only when mForceToInvokeInterface is
		// set.
		if (mRequestType != RequestType.DOWNLOAD || result.length() > 0 || mForceToInvokeInterface) {
			mNetTask.onEnd(result);
		}
	}

	private String execute() throws IOException {
		// Only POST and UPLOAD open an output stream and use the POST method; GET and DOWNLOAD are
		// both sent as GET.
		boolean send = mRequestType == RequestType.POST || mRequestType == RequestType.UPLOAD;
		HttpURLConnection con = AsyncHttpClient.openConnection(new URL(encodeUrl(mUrl)), true, send,
				send ? "POST" : "GET");
		try {
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				con.setRequestProperty(header.getKey(), header.getValue());
			}
			if (send) {
				OutputStream out = con.getOutputStream();
				// For POST the body is the JSON given to the JSON constructor; an UPLOAD with no
				// file path sends an empty body.
				out.write(mRequestType == RequestType.POST ? mPostJson.toString().getBytes(StandardCharsets.UTF_8)
						: readFile(mFilePath));
				out.close();
			}
			int code = con.getResponseCode();
			if (mRequestType == RequestType.DOWNLOAD) {
				return code == HttpURLConnection.HTTP_OK ? save(con.getInputStream(), mFilePath) : "";
			}
			// Status 400 and above reads the error stream so the server's error body is still
			// returned; a null stream yields an empty string.
			InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? con.getInputStream() : con.getErrorStream();
			return in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			// Runs on every path, including after an exception.
			con.disconnect();
		}
	}

	/**
	 * 与Android自带的HTTP协议栈一样，把地址中的非ASCII字符和空格等按UTF-8做百分号编码，已编码的部分保持不变
	 */
	static String encodeUrl(String aUrl) {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so a non-ASCII character becomes several escapes. Example: a space
		// (0x20) becomes %20 and a byte 0xE4 becomes %E4, while '%' is printable and passes
		// through unchanged.
		for (byte b : aUrl.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return sb.toString();
	}

	private static String save(InputStream aIn, String aFilePath) throws IOException {
		File file = new File(aFilePath);
		// Creates missing directories first; the whole response is buffered in memory before it is
		// written.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(readAll(aIn));
		} finally {
			out.close();
		}
		return aFilePath;
	}

	private static byte[] readFile(String aFilePath) throws IOException {
		// A null path gives an empty body instead of an exception.
		return aFilePath == null ? new byte[0] : readAll(new FileInputStream(aFilePath));
	}

	private static byte[] readAll(InputStream aIn) throws IOException {
		// Closes the stream on every path, so callers never close it themselves.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = aIn.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			aIn.close();
		}
	}
}
