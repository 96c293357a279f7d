/*
 * Stand-in for the app's HTTP service (the .../GZTVService/ addresses), which can't be had here, and for
 * the file hosts its data points at. It is reached as the device's HTTP proxy, so it answers every host.
 * Its answers are computed from stubs/data/service.json and from what the app sends. Login and GetNews are
 * the carrier's subscription check, a billing service: every phone is "not subscribed" unless a test's
 * own call to markSubscribed says otherwise.
 */
package gztvservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GztvServiceStub {

	private static final String SERVICE = "GZTVService";
	private static final String UPLOAD_HOST = "http://files.example/upload/";
	private static final String[] LIST_FIELDS = { "NID", "Title", "Description", "NewsUrl", "Pic1", "VideoAndroid",
			"ClickNum", "CreateDate", "CreateUser" };
	private static final String[] FOCUS_FIELDS = { "NID", "Title", "NewsUrl", "Pic2", "VideoAndroid", "ClickNum" };

	private final File mDataDir;
	private final JSONObject mData;
	private final List<JSONObject> mNews = new ArrayList<>();
	private final Map<String, byte[]> mUploads = new HashMap<>();
	private final Map<String, String> mUserCodes = new HashMap<>();
	private final List<JSONObject> mSuggestions = new ArrayList<>();
	private final List<String> mRequests = new ArrayList<>();
	private final Set<String> mFailing = new HashSet<>();
	private HttpServer mServer;

	public GztvServiceStub(File aDataDir) throws IOException, JSONException {
		mDataDir = aDataDir;
		mData = new JSONObject(new String(Files.readAllBytes(new File(aDataDir, "service.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray news = mData.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			mNews.add(news.getJSONObject(i));
		}
	}

	/** Listens on a free loopback port and returns it. */
	public int start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The data behind the answers; a test may change it (a new version, a newer news item). */
	public JSONObject data() {
		return mData;
	}

	public synchronized void addNews(JSONObject aItem) {
		mNews.add(aItem);
	}

	/** The addresses asked for so far, as the app sent them. */
	public synchronized List<String> requests() {
		return new ArrayList<>(mRequests);
	}

	public synchronized List<JSONObject> suggestions() {
		return new ArrayList<>(mSuggestions);
	}

	public synchronized int clickNum(long aNewsId) throws JSONException {
		return find(aNewsId).getInt("ClickNum");
	}

	/** Makes every call of aCall (e.g. "GetNewsList") answer 500 while aFailing holds, as a failing service does; for tests. */
	public synchronized void setFailing(String aCall, boolean aFailing) {
		if (aFailing) {
			mFailing.add(aCall);
		} else {
			mFailing.remove(aCall);
		}
	}

	/** Marks a phone as subscribed, for tests only, and returns the user code that Login hands it. */
	public synchronized String markSubscribed(String aPhone) {
		String code = UUID.randomUUID().toString().substring(0, 8);
		mUserCodes.put(aPhone, code);
		return code;
	}

	private synchronized void handle(HttpExchange aExchange) throws IOException {
		try {
			URI uri = aExchange.getRequestURI();
			mRequests.add(uri.toString());
			List<String> path = new ArrayList<>();
			for (String segment : uri.getRawPath().split("/")) {
				if (!segment.isEmpty()) {
					path.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
				}
			}
			byte[] body = readAll(aExchange.getRequestBody());
			int service = path.indexOf(SERVICE);
			Object answer = service < 0 ? null
					: answer(path.subList(service + 1, path.size()), aExchange.getRequestHeaders().getFirst("tk"), body);
			if (answer != null) {
				send(aExchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file = service < 0 ? file(path) : null;
			if (file != null) {
				send(aExchange, 200, "application/octet-stream", file);
			} else {
				send(aExchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(aExchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(List<String> aPath, String aToken, byte[] aBody) throws Exception {
		String[] p = aPath.toArray(new String[0]);
		String call = p.length == 0 ? "" : p[0];
		if (mFailing.contains(call)) {
			throw new IOException("failing " + call);
		}
		switch (call + "/" + (p.length - 1)) {
		case "GetNewsList/4":
			return page(ofType(Long.parseLong(p[1])), Integer.parseInt(p[3]), Integer.parseInt(p[4]), LIST_FIELDS);
		case "GetNewNewsList/2": {
			List<JSONObject> newer = new ArrayList<>();
			for (JSONObject item : ofType(Long.parseLong(p[1]))) {
				if (item.getLong("NID") > Long.parseLong(p[2])) {
					newer.add(item);
				}
			}
			return withReleaseDate(project(newer, LIST_FIELDS));
		}
		case "GetFocusNewsList/2": {
			List<JSONObject> focus = new ArrayList<>();
			for (JSONObject item : ofType(Long.parseLong(p[1]))) {
				if (item.optBoolean("Focus") && focus.size() < Integer.parseInt(p[2])) {
					focus.add(item);
				}
			}
			return project(focus, FOCUS_FIELDS);
		}
		case "GetNewsTypes/1": {
			JSONArray types = new JSONArray();
			JSONArray all = mData.getJSONArray("types");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("ParentID").equals(p[1])) {
					types.put(all.getJSONObject(i));
				}
			}
			return types;
		}
		case "SearchNews/3": {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject item : newestFirst(mNews)) {
				if (item.getString("Title").contains(p[1]) || item.getString("Description").contains(p[1])) {
					found.add(item);
				}
			}
			return withReleaseDate(page(found, Integer.parseInt(p[2]), Integer.parseInt(p[3]), LIST_FIELDS));
		}
		case "SetClickNum/1": {
			JSONObject item = find(Long.parseLong(p[1]));
			item.put("ClickNum", item.getInt("ClickNum") + 1);
			return result(true, "");
		}
		case "GetNewsBuyInfoList/0":
			return mData.getJSONArray("packages");
		case "AboutUs/0":
			return result(true, mData.getString("aboutUs"));
		case "GetUpdateInfo/1": {
			JSONObject version = mData.getJSONObject("version");
			return version.getString("AppType").equals(p[1]) ? version : null;
		}
		case "SaveSuggest/0": {
			JSONObject suggestion = new JSONObject(new String(aBody, StandardCharsets.UTF_8));
			for (String field : new String[] { "CustomerName", "Memo", "PhoneNo" }) {
				if (suggestion.optString(field).isEmpty()) {
					return result(false, "缺少" + field);
				}
			}
			mSuggestions.add(suggestion);
			return result(true, "");
		}
		case "CreateBL/6":
			return createBroke(p, aBody);
		case "Login/2": {
			String code = mUserCodes.get(p[1]);
			return code == null ? result(false, "该号码尚未订购业务")
					: result(true, code).put("AtherMsg", mData.getString("carrierRoot"));
		}
		case "GetNews/3": {
			String code = mUserCodes.get(p[2]);
			boolean open = "1".equals(p[3]) || (code != null && md5(code + p[2]).equals(aToken));
			return open ? result(true, "") : result(false, "您尚未订购该业务，请先登录订购");
		}
		default:
			return null;
		}
	}

	/** Stores a broke-news report: type 14, the nick as its creator, the uploaded file as its picture. */
	private JSONObject createBroke(String[] p, byte[] aBody) throws JSONException {
		long nid = 0;
		for (JSONObject item : mNews) {
			nid = Math.max(nid, item.getLong("NID"));
		}
		nid++;
		String picture = "";
		if (aBody.length > 0) {
			mUploads.put(p[6], aBody);
			picture = UPLOAD_HOST + p[6];
		}
		mNews.add(new JSONObject().put("NID", nid).put("TypeID", 14).put("Title", p[4]).put("Description", p[5])
				.put("NewsUrl", "http://news.example/14/" + nid + ".html").put("Pic1", picture).put("Pic2", picture)
				.put("VideoAndroid", "").put("ClickNum", 0)
				.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("CreateUser", p[1])
				.put("TrueName", p[2]).put("PhoneNo", p[3]));
		return result(true, "");
	}

	private byte[] file(List<String> aPath) throws IOException {
		String name = String.join("/", aPath);
		if (name.startsWith("upload/")) {
			return mUploads.get(name.substring("upload/".length()));
		}
		File file = new File(mDataDir, name);
		return !aPath.contains("..") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private List<JSONObject> ofType(long aTypeId) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject item : newestFirst(mNews)) {
			if (item.getLong("TypeID") == aTypeId) {
				items.add(item);
			}
		}
		return items;
	}

	private JSONObject find(long aNewsId) throws JSONException {
		for (JSONObject item : mNews) {
			if (item.getLong("NID") == aNewsId) {
				return item;
			}
		}
		throw new JSONException("no news " + aNewsId);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> aItems) {
		List<JSONObject> sorted = new ArrayList<>(aItems);
		Collections.sort(sorted, (a, b) -> Long.compare(b.optLong("NID"), a.optLong("NID")));
		return sorted;
	}

	private static JSONArray page(List<JSONObject> aItems, int aPage, int aPageSize, String[] aFields)
			throws JSONException {
		int from = Math.min(aItems.size(), aPage * aPageSize);
		return project(aItems.subList(from, Math.min(aItems.size(), from + aPageSize)), aFields);
	}

	private static JSONArray project(List<JSONObject> aItems, String[] aFields) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject item : aItems) {
			array.put(new JSONObject(item, aFields));
		}
		return array;
	}

	private static JSONArray withReleaseDate(JSONArray aItems) throws JSONException {
		for (int i = 0; i < aItems.length(); i++) {
			aItems.getJSONObject(i).put("ReleaseDate", aItems.getJSONObject(i).optString("CreateDate"));
		}
		return aItems;
	}

	private static JSONObject result(boolean aResult, String aMessage) throws JSONException {
		return new JSONObject().put("Result", aResult).put("Message", aMessage);
	}

	public static String md5(String aText) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(aText.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static byte[] readAll(InputStream aIn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		aIn.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange aExchange, int aStatus, String aType, byte[] aBody) throws IOException {
		aExchange.getResponseHeaders().set("Content-Type", aType);
		aExchange.sendResponseHeaders(aStatus, aBody.length == 0 ? -1 : aBody.length);
		OutputStream out = aExchange.getResponseBody();
		out.write(aBody);
		out.close();
	}
}
