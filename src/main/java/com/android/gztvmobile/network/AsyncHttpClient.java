/*
 * Sends HTTP requests to one fixed service and returns their bodies, letting every failure
 * propagate to the caller. GET requests made through execute and get go through one static, pooled
 * HttpClient. That client's interceptors ask for gzip and transparently unwrap gzip responses
 * through GzipDecompressingEntity. post and upload bypass the pool and use HttpURLConnection set
 * up by openConnection. Each instance keeps its last GET request, response, stream and reader, so
 * close or abort on that instance releases only its most recent GET.
 */
package com.android.gztvmobile.network;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * 最终层，业务层进行异常捕捉
 * 
 */
public class AsyncHttpClient {
	/**
	 * Serves both as the URL prefix in get, post and upload and as the name of the plain scheme
	 * registered on port 80.
	 */
	public static final String HTTP_SCHEME = "http";
	// 服务器 服务
	public static final String HTTP_HOST = "service.example/";
	public static final String HTTP_AGENT = "SystemService";

	/**
	 * Set by execute and get on a 200 response; a later call replaces the reference, so close only
	 * releases the latest stream.
	 */
	private InputStream mInputStream;
	private BufferedReader mReader;

	/**
	 * Only execute and get assign this; post and upload leave it alone, so abort cannot cancel
	 * them.
	 */
	private HttpRequestBase mHttpRequest;
	private HttpResponse mHttpResponse;

	// Gzip
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	/**
	 * Timeouts in milliseconds: 10 s to connect, 20 s of socket silence while reading, 10 s
	 * waiting for a free pooled connection.
	 */
	private static final int DEFAULT_CONN_TIMEOUT = 10 * 1000;
	private static final int DEFAULT_READ_TIMEOUT = 20 * 1000;
	private static final int DEFAULT_WAIT_TIMEOUT = 10 * 1000;

	// HttpConnection参数
	private static final int MAX_TOTAL_CONNECTION = 100; // 最大连接数
	private static final int MAX_ROUTE_CONNECTIONS = 20; // 每个路由最大连接数

	/**
	 * Static, so one pool and one client are shared by every instance and thread; shutdown affects
	 * them all.
	 */
	private static ThreadSafeClientConnManager mConnManager;
	private static DefaultHttpClient mHttpClient;

	static {
		// 1、设置http基础参数
		HttpParams params = new BasicHttpParams();
		// HTTP协议的版本,1.1/1.0/0.9
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		/* 连接池基本参数设置 */
		// 设置连接池最大是100个连接
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTION);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
				MAX_ROUTE_CONNECTIONS);
		// 为从路由到主机的连接定义最大连接数
		HttpHost localhost = new HttpHost("locahost", 80);
		connPerRoute.setMaxForRoute(new HttpRoute(localhost), 50);
		// A fresh bean with only the default of 20 is passed here, so each route, localhost
		// included, ends up with the same cap.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
				MAX_ROUTE_CONNECTIONS));
		// How long a request blocks waiting for a pooled connection before the pool throws a
		// timeout.
		ConnManagerParams.setTimeout(params, DEFAULT_WAIT_TIMEOUT);

		/* 客户端相关参数设置 */
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_READ_TIMEOUT);
		// Socket buffer of 8192 bytes per connection.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		/* 设置重定向，缺省为true */
		HttpClientParams.setRedirecting(params, false);

		// Plain sockets on port 80 for http, the default SSL socket factory on port 443 for https.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme(HTTP_SCHEME,
				PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		mConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		mHttpClient = new DefaultHttpClient(mConnManager, params);

		// 请求时添加GZip头
		mHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context)
					throws HttpException, IOException {
				// A caller that sets its own Accept-Encoding keeps it; gzip is only added when the
				// header is absent.
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});
		// 返回时处理GZip头
		mHttpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				final HttpEntity entity = response.getEntity();
				// 204、304等回包没有实体
				final Header ceHeader = entity == null ? null : entity.getContentEncoding();
				// The first gzip element found wraps the entity and stops the loop; any other
				// encoding leaves the entity as received.
				if (ceHeader != null) {
					HeaderElement[] codecs = ceHeader.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase(ENCODING_GZIP)) {
							response.setEntity(new GzipDecompressingEntity(
									response.getEntity()));
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the raw, still-open body stream of a GET on the full URL given; the caller reads it
	 * and then calls close. Any status other than 200 gives null.
	 */
	public InputStream execute(String host) throws Exception {
		InputStream result = null;
		// The proxy is set on the shared client's params, so it applies to requests from every
		// instance until the next execute or get changes it.
		Apn.init();
		if (Apn.M_USE_PROXY) {
			HttpHost proxy = new HttpHost(Apn.M_APN_PROXY, Apn.M_APN_PORT);
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);

		} else {
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, null);
		}
		mHttpRequest = new HttpGet(host);
		mHttpResponse = mHttpClient.execute(mHttpRequest);

		// Since redirects are off, a 3xx lands here too and yields null like any other non-200
		// status.
		switch (mHttpResponse.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			final HttpEntity entity = mHttpResponse.getEntity();
			if (entity != null) {
				mInputStream = entity.getContent();
			}
			result = mInputStream;
			break;
		}

		return result;
	}

	/**
	 * 数据获取
	 * 
	 * @param messageName
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String get(String messageName)
			throws ClientProtocolException, IOException {
		return get(messageName, null);
	}
	/**
	 * 数据获取
	 * @param messageName
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String get(String messageName, LinkedList<String> params)
			throws ClientProtocolException, IOException {
		String result = null;
		Apn.init();
		StringBuffer sb = new StringBuffer();
		if (Apn.M_USE_PROXY) {
			HttpHost proxy = new HttpHost(Apn.M_APN_PROXY, Apn.M_APN_PORT);
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);

		} else {
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, null);
		}
		String url = HTTP_SCHEME + "://" + HTTP_HOST + HTTP_AGENT + "/"
				+ messageName;
		String paramStr = "";
		if (params != null && params.size() > 0) {

			for (String param : params) {
				paramStr += param + "/";
			}
			// Drops the trailing slash; reached only when the list is non-empty, so the string
			// holds at least one "/".
			paramStr = paramStr.substring(0, paramStr.length() - 1);
			url = HTTP_SCHEME + "://" + HTTP_HOST + HTTP_AGENT + "/"
					+ messageName + "/" + paramStr;
		}
		Log.e("url", url);
		mHttpRequest = new HttpGet(url);
		mHttpResponse = mHttpClient.execute(mHttpRequest);
		switch (mHttpResponse.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			final HttpEntity entity = mHttpResponse.getEntity();
			if (entity != null) {
				mInputStream = entity.getContent();
				// Decodes with the platform default charset, whereas post and upload read their
				// responses as UTF-8.
				mReader = new BufferedReader(new InputStreamReader(mInputStream));
				String s = null;
				if (mReader != null) {
					s = mReader.readLine();
					// readLine strips line terminators, so lines are joined directly; a 200 with
					// no entity returns "".
					while (s != null) {
						sb.append(s);
						s = mReader.readLine();
					}
				}
			}
			result = sb.toString();
			break;
		}
		return result;
	}

	/**
	 * Only configures the connection; nothing is sent until the caller opens its output or input
	 * stream. A null method defaults to GET, and every request is labelled as UTF-8 JSON.
	 */
	public static final HttpURLConnection openConnection(URL url,
			boolean doInput, boolean doOutput, String requestMethod)
			throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(doInput);
		con.setDoOutput(doOutput);
		con.setRequestMethod(requestMethod == null ? "GET" : requestMethod);
		con.setRequestProperty("Content-Type",
				"application/json; charset=utf-8");
		con.addRequestProperty("connection", "keep-alive");
		con.addRequestProperty("Charsert", "UTF-8");
		return con;
	}

	/**
	 * 数据提交
	 * 
	 * @param messageName
	 * @param map
	 * @return
	 */
	public String post(String messageName, LinkedHashMap<String, String> map)
			throws ClientProtocolException, IOException {
		Set<Entry<String, String>> entrySet = map.entrySet();
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Entry<String, String> entry : entrySet) {
			// Right after the opening brace the length is 1, so a comma goes only before the
			// second and later entries.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("\"" + entry.getKey() + "\":").append(
					"\"" + entry.getValue() + "\"");
		}
		sb.append('}');
		return post(messageName, sb.toString());
	}

	/**
	 * 提交参数，获取返回结果
	 * @param messageName
	 * @param params
	 * @return
	 */
	private String post(String messageName, String params) throws IOException {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			conn = AsyncHttpClient.openConnection(new URL(
					HTTP_SCHEME + "://" + HTTP_HOST + HTTP_AGENT + "/"
							+ messageName), true, true, "POST");

			BufferedOutputStream out = new BufferedOutputStream(conn
					.getOutputStream());
			// getBytes uses the platform default charset for the request body.
			out.write(params.getBytes());
			out.flush();
			out.close();
			// 读取返回结果
			BufferedReader br = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "UTF-8"));
			String result = null;
			StringBuffer strBuffer = new StringBuffer();
			while ((result = br.readLine()) != null) {
				sb.append(result);
			}
			strBuffer.toString();
			strBuffer.delete(0, strBuffer.length());
			if (br != null) {
				br.close();
			}
		} finally {
			// 网络失败或错误状态码抛出的异常交给业务层，连接在此关闭
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 提交参数，获取返回结果
	 * @param messageName
	 * @param params
	 * @param bs
	 * @param filename
	 * @return
	 */
	public String upload(String messageName, String params, byte[] bs, String filename)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			conn = AsyncHttpClient.openConnection(new URL(
					HTTP_SCHEME + "://" + HTTP_HOST + HTTP_AGENT + "/"
							+ messageName + "/"+params), true, true, "POST");
			conn.setRequestProperty("content-type", "multipart/form-data");
			conn.addRequestProperty("FileName", filename);
			BufferedOutputStream out = new BufferedOutputStream(conn
					.getOutputStream());
			InputStream resourceAsStream = new ByteArrayInputStream(bs);
			byte[] bytes = new byte[1024];
			int numReadByte = 0;
			// Copies in 1024-byte chunks until read returns -1; an empty array writes no data
			// bytes.
			while ((numReadByte = resourceAsStream.read(bytes, 0, 1024)) > 0) {
				out.write(bytes, 0, numReadByte);
			}
			out.write(params.getBytes());
			out.flush();
			out.close();
			// 读取返回结果
			BufferedReader br = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "UTF-8"));
			String result = null;
			StringBuffer strBuffer = new StringBuffer();
			while ((result = br.readLine()) != null) {
				sb.append(result);
			}
			strBuffer.toString();
			strBuffer.delete(0, strBuffer.length());
			if (br != null) {
				br.close();
			}
		} finally {
			// 网络失败或错误状态码抛出的异常交给业务层，连接在此关闭
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * Closes the shared pool for every instance; GETs through this client fail afterwards.
	 */
	public static void shutdown() {
		mHttpClient.getConnectionManager().shutdown();
	}

	/**
	 * Releases this instance's last GET: reader first, then the stream beneath it, then the
	 * request itself. It also prunes the shared pool of expired connections and those idle for
	 * over 30 seconds. Close errors are printed and not rethrown.
	 */
	public void close() {
		if (mReader != null) {
			try {
				mReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		abort();
		mConnManager.closeExpiredConnections();
		mConnManager.closeIdleConnections(30, TimeUnit.SECONDS);
	}

	/**
	 * Cancels this instance's last GET and frees its connection; does nothing if this instance
	 * never called execute or get.
	 */
	public void abort() {
		if (mHttpRequest != null) {
			mHttpRequest.abort();
		}
	}

	/**
	 * 获取HttpClient
	 * 
	 * @return
	 */
	public static HttpClient getHttpClient() {
		// Returns the shared client itself, so any change to its params affects every instance.
		return mHttpClient;

	}

	/**
	 * Wrapping entity that automatically inflates gzip responses.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		/**
		 * Each call wraps a fresh GZIPInputStream around the inner content; it reads the gzip
		 * header at once, so a body that is not gzip fails here with an IOException.
		 */
		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {
			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		/**
		 * -1 marks the length as unknown, since any declared length counts the compressed bytes.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}
}
