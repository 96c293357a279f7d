/*
 * Static gateway between the app's screens and its web service. Most public methods build a path
 * on the current base address, wrap a JSON parser in an HttpNetTask callback and hand the task to
 * HttpNetCenter. The parsed model objects reach the one IGztvNetResponse listener held in static
 * state, together with the caller's task flag and a result code, so setmIGztvNetResponse must run
 * before any request whose reply is read. Errors while building a request report RET_FAIL, while
 * errors while parsing report a code that getCorrectErrorCode picks from the raw reply. The two
 * image loaders instead read a local file or download it, cache the bitmap in MemeryCache and
 * report to a per-call INetManagerDownload.
 */
package com.android.gztvmobile.service;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.ImageTool;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.MD5;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.common.utils.ThumbnailUtils;
import com.android.gztvmobile.common.utils.http.HttpNetCenter;
import com.android.gztvmobile.common.utils.http.HttpNetTask;
import com.android.gztvmobile.common.utils.http.INetTask;
import com.android.gztvmobile.common.utils.http.RequestType;
import com.android.gztvmobile.interfaces.IGztvNetResponse;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.ABOUT_US;
import com.android.gztvmobile.model.LOGIN_BUSINESS;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.model.VERSION_RESULT;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; implementing GZTVMobileContants brings RET_SUCCESS, RET_FAIL and
 * RET_NET_ERROR into scope without qualification.
 */
public class NetManager implements GZTVMobileContants {
	/**
	 * Private so the class is never instantiated; every entry point is static.
	 */
	private NetManager() {
	}

	public static final String TAG = "NetManager";

	/**
	 * 联网回调的监听
	 */
	private static IGztvNetResponse mIGztvNetResponse;

	/**
	 * Replaces the single shared listener. Each callback below reads this field when its reply is
	 * parsed, not when the request was made, so a listener swapped in between receives the reply.
	 * While the field is null, the callbacks throw NullPointerException.
	 */
	public static void setmIGztvNetResponse(IGztvNetResponse mIGztvNetResponse) {
		NetManager.mIGztvNetResponse = mIGztvNetResponse;
	}

	static private int doGetNodeListCount = 2;
	static private int doGetKeywordListCount = 2;
	static private int doGetAreaListCount = 2;

	/**
	 * 错误码：网络错误时为 -1000，其他情况为 -1
	 * 
	 * @param pErrorCode
	 *            回包内容
	 * @return
	 */
	private final static int getCorrectErrorCode(String pErrorCode) {
		// Only a reply equal to HttpNetTask.NET_ERROR maps to RET_NET_ERROR; any other content,
		// including null or text that merely failed to parse, maps to RET_FAIL.
		int lResult = RET_FAIL;

		if (HttpNetTask.NET_ERROR.equals(pErrorCode)) {
			lResult = RET_NET_ERROR;
		}

		return lResult;
	}

	private static String getUrl(String pHttpUrlFlag) {
		// Prefixes the relative service path with the base address the application holds at call
		// time, e.g. base plus "AboutUs". No separator is inserted, so the base must already end
		// with the delimiter the paths expect.
		return new StringBuilder(String.valueOf(ApplicationGZTV.getInstance().getmNetChange()))
				.append(pHttpUrlFlag).toString();
	}

	/**
	 * Pulls the first run of digits out of the text and treats it as milliseconds since the epoch:
	 * for "/Date(701187660000+0000)/", group(1) is "701187660000" and the "+0000" offset, captured
	 * as group(2), is ignored. A leading minus sign is not matched, so "/Date(-5000)/" gives 5000
	 * ms. Text with no digits yields the current time, while a null argument or a digit run too
	 * large for a long throws.
	 */
	public static Date getWCFDate(String raw) {

		// falls back to the current time when nothing matches
		Date date;
		// WCF date is /Date(701187660000+0000)/
		String p = "(\\d+)\\+?(\\d+)?";

		// create a Pattern obj
		Pattern pattern = Pattern.compile(p);

		// now create matcher object.
		Matcher matcher = pattern.matcher(raw);
		if (matcher.find()) {
			String result = matcher.group(1);
			// result is milliseconds from January 1, 1970.
			date = new Date(Long.parseLong(result));
		} else {
			date = Calendar.getInstance().getTime();
		}

		return date;
	}

	@SuppressLint("NewApi")
	public static String getWCFDateString(String raw) {
		String result = "";
		// Returns "" for null or empty input without parsing. Otherwise the date is formatted in
		// the device's default time zone, and Locale.ROOT keeps the digits and separators
		// independent of the user's language.
		if (raw != null && !raw.equals("")) {
			Date rawdate = getWCFDate(raw);
			SimpleDateFormat outdateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ROOT);
			result = outdateFormat.format(rawdate);
		}
		return result;

	}

	/**
	 * 关于我们
	 * 
	 * @param mTaskFlag
	 */
	public static void doGetAboutUs(final String mTaskFlag) {
		try {
			// Plain request with no extra headers. The reply is one JSON object, which the
			// listener receives wrapped in a one-element list.
			String lUrlString = getUrl("AboutUs");
			LogControl.i(TAG, "去包= " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i(TAG, "回包 = " + aContent);
							ArrayList<ABOUT_US> adList = new ArrayList<ABOUT_US>();
							try {
								JSONObject mobj = new JSONObject(aContent);
								ABOUT_US mItem = new ABOUT_US();
								mItem.setMessage("" + mobj.optString("Message", ""));
								// Result is read with getBoolean, so a reply without a boolean
								// Result throws and goes to the failure branch with no list.
								// Message falls back to an empty string.
								mItem.setResult(mobj.getBoolean("Result"));
								adList.add(mItem);
								LogControl.i("NetManager:::doGetNewsList", adList);
								mIGztvNetResponse.onGetAboutUs(mTaskFlag, RET_SUCCESS,
										adList);

							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetAboutUs(mTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			// Once the task is handed over, outcomes reach the listener only through onEnd. The
			// outer catch covers failures while building or queueing the task and reports
			// RET_FAIL.
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetAboutUs(mTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 关键词搜索新闻列表
	 */

	public static void doGetKeyNewsList(final String aTaskFlag, String content,
			int typeId, final int pageSize) {
		try {

			// Path is SearchNews/content/typeId/pageSize; for example, keyword "news", type 3 and
			// page size 20 give SearchNews/news/3/20 after the base.
			String lUrlString = getUrl("SearchNews/"
					+ content + "/" + typeId + "/" + pageSize);

			LogControl.i(TAG, "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i(TAG, "回包 = " + aContent);
							ArrayList<NEW_ITEM> adList = new ArrayList<NEW_ITEM>();
							try {
								// The reply must be a JSON array. An empty array still reports
								// RET_SUCCESS with an empty list, and any other shape throws into
								// the failure branch.
								JSONArray mArr = new JSONArray(aContent);
								int j = mArr.length();
								for (int i = 0; i < j; i++) {
									NEW_ITEM mItem = new NEW_ITEM();
									// optJSONObject returns null for an element that is not an
									// object, and the optLong call that follows then throws, so
									// one bad element fails the whole page.
									JSONObject mObj = mArr.optJSONObject(i);
									// A missing NID becomes the id "0", while a value of 42
									// becomes "42"; every string field defaults to empty.
									mItem.setNewsId("" + mObj.optLong("NID", 0));
									mItem.setDescription(mObj.optString(
											"Description", ""));
									mItem.setNewsUrl(mObj.optString("NewsUrl",
											""));
									mItem.setPic1(mObj.optString("Pic1", ""));
									mItem.setReleaseDate(mObj.optString(
											"ReleaseDate", ""));
									mItem.setTitle(mObj.optString("Title", ""));

									mItem.setVideo(mObj.optString(
											"VideoAndroid", ""));

									mItem.setClickNum(mObj.optString(
											"ClickNum", ""));

									adList.add(mItem);
								}
								// Shares the onGetNewsList callback with doGetNewsList, so
								// listeners tell the two apart only by aTaskFlag.
								mIGztvNetResponse.onGetNewsList(aTaskFlag,
										RET_SUCCESS, adList);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetNewsList(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetNewsList(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 新闻
	 */

	public static void doGetNews(final String aTaskFlag, final String NewId,
			int ISSPECIAL) {
		try {
			// The tk header is the MD5 of the stored user message followed by the phone; for
			// example, "abc" with a missing phone hashes "abc1". A null or empty phone is replaced
			// by "1" both in the hash and in the path GetNews/NewId/phone/ISSPECIAL.
			String userCode = ApplicationGZTV.getInstance().getUserMessage();
			String phone = ApplicationGZTV.getInstance().getUserAccounts();
			if (phone == null || phone.equals("")) {
				phone = "1";

			}
			String VCodeMd5 = MD5.encode(userCode + phone);
			LogControl.i(TAG, "VCodeMd5 computed");
			String lUrlString = getUrl("GetNews/" + NewId + "/"
					+ phone + "/" + ISSPECIAL);

			LogControl.i("NetManager", "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

							LogControl.i("NetManager", "回包 = " + aContent);

							try {
								// Result must be a boolean here, while Message and AtherMsg
								// default to empty text. Unlike the list calls, a single
								// RESULT_MESSAGE reaches onGetNews.
								JSONObject mobj = new JSONObject(aContent);
								RESULT_MESSAGE mItem = new RESULT_MESSAGE();
								mItem.setMessage(""
										+ mobj.optString("Message"));
								mItem.setResult(mobj.getBoolean("Result"));
								mItem.setAtherMsg(""
										+ mobj.optString("AtherMsg"));
								LogControl
										.i("NetManager:::doGetNews", mItem);
								mIGztvNetResponse.onGetNews(aTaskFlag,
										RET_SUCCESS, mItem);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetNews(aTaskFlag,
										getCorrectErrorCode(aContent), null);

							}

						}

					});
			// The header must be attached before addTaskAndRun, which starts the task.
			lHttpNetTask.addHeader("tk", VCodeMd5);
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetNews(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 最新新闻列表，回包为空时回调 null
	 */
	public static void doGetNewestNewsList(final String aTaskFlag, long typeID,
			int maxNewsId) {
		try {

			// Path is GetNewNewsList/typeID/maxNewsId; for example, type 5 and max id 1200 give
			// GetNewNewsList/5/1200.
			String lUrlString = getUrl("GetNewNewsList/" + typeID + "/"
					+ maxNewsId);

			LogControl.i("NetManager", "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i("NetManager", "回包 = " + aContent);
							ArrayList<NEW_ITEM> adList = new ArrayList<NEW_ITEM>();
							try {
								JSONArray mArr = new JSONArray(aContent);
								LogControl.i("NetManager", mArr.toString());
								// An empty array is not reported as an empty list. It falls
								// through to a RET_SUCCESS callback with null data, so listeners
								// must read null with a success code as no new items.
								if (mArr != null && !mArr.toString().equals("")
										&& !mArr.toString().equals("[]")) {
									int j = mArr.length();
									for (int i = 0; i < j; i++) {
										NEW_ITEM mItem = new NEW_ITEM();
										JSONObject mObj = mArr.optJSONObject(i);
										mItem.setNewsId(""
												+ mObj.optLong("NID", 0));
										mItem.setDescription(mObj.optString(
												"Description", ""));
										mItem.setNewsUrl(mObj.optString("NewsUrl",
												""));
										mItem.setPic1(mObj.optString("Pic1", ""));
										mItem.setReleaseDate(mObj.optString(
												"ReleaseDate", ""));
										mItem.setTitle(mObj.optString("Title", ""));
										mItem.setVideo(mObj.optString(
												"VideoAndroid", ""));
										mItem.setClickNum(mObj.optString(
												"ClickNum", ""));
										// Items here also carry CreateUser, which the search list
										// does not read.
										mItem.setCreateUser(mObj.optString(
												"CreateUser", ""));
										adList.add(mItem);
									}
									mIGztvNetResponse.onGetNewestNewsList(aTaskFlag,
											RET_SUCCESS, adList);
									// Returning here keeps the empty-result callback below from
									// firing a second time for the same reply.
									return;
								}
								LogControl.i("NetManager", "isBoolean:true");
								mIGztvNetResponse.onGetNewestNewsList(aTaskFlag,
										RET_SUCCESS, null);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetNewestNewsList(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetNewestNewsList(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 视频列表请求
	 */
	public static void doGetNewsList(final String aTaskFlag, long typeID,
			int maxNewsId, int startRow, final int pageSize) {
		try {

			// Paged request GetNewsList/typeID/maxNewsId/startRow/pageSize; for example, type 5,
			// max id 0, start row 20 and page size 10 give GetNewsList/5/0/20/10.
			String lUrlString = getUrl("GetNewsList/" + typeID + "/"
					+ maxNewsId + "/" + startRow + "/" + pageSize);

			LogControl.i("NetManager", "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i("NetManager", "回包 = " + aContent);
							ArrayList<NEW_ITEM> adList = new ArrayList<NEW_ITEM>();
							try {
								JSONArray mArr = new JSONArray(aContent);
								int j = mArr.length();
								for (int i = 0; i < j; i++) {
									NEW_ITEM mItem = new NEW_ITEM();
									JSONObject mObj = mArr.optJSONObject(i);
									mItem.setNewsId(""
											+ mObj.optLong("NID", 0));
									mItem.setDescription(mObj.optString(
											"Description", ""));
									mItem.setNewsUrl(mObj.optString("NewsUrl",
											""));
									mItem.setPic1(mObj.optString("Pic1", ""));
									// The release date is filled from the reply's CreateDate field
									// here, not from ReleaseDate as in the search and newest
									// lists.
									mItem.setReleaseDate(mObj.optString(
											"CreateDate", ""));
									mItem.setTitle(mObj.optString("Title", ""));
									mItem.setVideo(mObj.optString(
											"VideoAndroid", ""));
									mItem.setClickNum(mObj.optString(
											"ClickNum", ""));

									mItem.setCreateUser(mObj.optString(
											"CreateUser", ""));

									adList.add(mItem);
								}
								mIGztvNetResponse.onGetNewsList(aTaskFlag,
										RET_SUCCESS, adList);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetNewsList(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetNewsList(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 视频新闻类型
	 */

	public static void doGetVideoType(final String aTaskFlag, int parentId) {
		try {

			// Requests the child categories of parentId; the reply is an array of type objects
			// delivered to onGetTypeList.
			String lUrlString = getUrl("GetNewsTypes/" + parentId);
			LogControl.i("NetManager", "去包==" + lUrlString);

			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i("NetManager", "回包 = " + aContent);
							ArrayList<TYPE_ITEM> adList = new ArrayList<TYPE_ITEM>();
							try {
								JSONArray mArr = new JSONArray(aContent);
								int j = mArr.length();
								for (int i = 0; i < j; i++) {
									TYPE_ITEM mItem = new TYPE_ITEM();
									JSONObject mObj = mArr.optJSONObject(i);
									// optInt falls back to 0 when a field is missing or not
									// numeric, so ParentID and TypeID are never absent, only zero.
									mItem.setParentID(mObj.optInt("ParentID",
											0));
									mItem.setTypeID(mObj.optInt("TypeID", 0));
									mItem.setTypeName(mObj.optString(
											"TypeName", ""));
									mItem.setTypePic(mObj.optString("TypePic",
											""));
									adList.add(mItem);
								}
								mIGztvNetResponse.onGetTypeList(aTaskFlag,
										RET_SUCCESS, adList);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetTypeList(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetTypeList(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 焦点新闻
	 */

	public static void doGetFocusNewsList(final String aTaskFlag, long typeID,
			int TopNum) {

		try {

			// TopNum is sent as the last path segment, e.g. GetFocusNewsList/5/4.
			String lUrlString = getUrl("GetFocusNewsList/" + typeID
					+ "/" + TopNum);
			LogControl.i("NetManager", "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {
							LogControl.i("NetManager", "回包 = " + aContent);
							ArrayList<NEW_ITEM> adList = new ArrayList<NEW_ITEM>();
							try {
								JSONArray mArr = new JSONArray(aContent);
								int j = mArr.length();
								for (int i = 0; i < j; i++) {
									NEW_ITEM mItem = new NEW_ITEM();
									JSONObject mObj = mArr.optJSONObject(i);
									mItem.setNewsId(""
											+ mObj.optLong("NID", 0));
									mItem.setNewsUrl(mObj.optString("NewsUrl",
											""));
									// The Pic1 slot is filled from the reply's Pic2 field. No
									// description or release date is read for focus items.
									mItem.setPic1(mObj.optString("Pic2", ""));
									mItem.setTitle(mObj.optString("Title", ""));
									mItem.setVideo(mObj.optString(
											"VideoAndroid", ""));

									mItem.setClickNum(mObj.optString(
											"ClickNum", ""));

									adList.add(mItem);
								}
								mIGztvNetResponse.onGetFocusNewsList(aTaskFlag,
										RET_SUCCESS, adList);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onGetFocusNewsList(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onGetFocusNewsList(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 意见反馈
	 * 
	 * @param aTaskFlag
	 * @param CustomerName
	 * @param Memo
	 * @param PhoneNo
	 */
	public static void doFeedBack(final String aTaskFlag,
			String CustomerName, String Memo, String PhoneNo) {

		try {
			// The three values form the JSON body given to the task. An org.json put with a null
			// value removes the key instead of sending it.
			JSONObject jobj = new JSONObject();
			jobj.put("CustomerName", CustomerName);
			jobj.put("Memo", Memo);
			jobj.put("PhoneNo", PhoneNo);
			String lUrlString = getUrl("SaveSuggest");

			LogControl.i("NetManager", "去包 = " + lUrlString + " ; postParams="
					+ jobj);

			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString, jobj,
					new INetTask() {

						@Override
						public void onEnd(String content) {

							try {
								LogControl.i("NetManager", "feedback::::content:::"
										+ content);
								JSONObject mobj = new JSONObject(content);
								RESULT_MESSAGE item = new RESULT_MESSAGE();
								item.setMessage(mobj.optString("Message"));
								// optBoolean turns a missing Result into false, so such a reply
								// still arrives as RET_SUCCESS carrying a false result, unlike the
								// getBoolean readers above.
								item.setResult(mobj.optBoolean("Result"));
								LogControl.i("NetManager", "回包 = " + item);
								mIGztvNetResponse.onFeedBack(aTaskFlag,
										RET_SUCCESS, item);
							} catch (Exception e) {

								e.printStackTrace();
								mIGztvNetResponse.onFeedBack(aTaskFlag,
										getCorrectErrorCode(content), null);

							}

						}

					});

			// Headers are added after construction but before queueing; Content-Type marks the
			// body as JSON.
			lHttpNetTask.addHeader("Allow", "POST");
			lHttpNetTask.addHeader("Content-Type", "application/json");
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onFeedBack(aTaskFlag, RET_FAIL, null);
		}
	}

	/**
	 * APP版本更新
	 * 
	 * @param aTaskFlag
	 * @param AppName
	 *            (App的名称)
	 * @param AppType
	 *            App类型
	 */
	public static void doUpdateApp(final String aTaskFlag, String AppName,
			String AppType) {
		try {
			String lUrlString = getUrl("GetUpdateInfo/" + AppType);
			LogControl.i("NetManager", "去包= " + lUrlString);

			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

							LogControl.i("NetManager", "回包 = " + aContent);
							try {
								// Every field is read with an opt method, so any JSON object
								// succeeds. IsForced defaults to 0, and the download address comes
								// from the lowercase key "url".
								JSONObject mobj = new JSONObject(aContent);
								VERSION_RESULT mItem = new VERSION_RESULT();
								mItem.setAppName(mobj.optString("AppName"));
								mItem.setAppType(mobj.optString("AppType"));
								mItem.setIsForced(mobj.optInt("IsForced"));
								mItem.setUpdateDesc(mobj
										.optString("UpdateDesc"));
								mItem.setUpdateToVersion(mobj
										.optString("UpdateToVersion"));
								mItem.setUrl(mobj.optString("url"));
								LogControl.i("NetManager", ":::doUpdateApp"
										+ mItem);
								mIGztvNetResponse.onUpdateApp(aTaskFlag,
										RET_SUCCESS, mItem);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onUpdateApp(aTaskFlag,
										getCorrectErrorCode(aContent), null);
							}
						}
					});

			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onUpdateApp(aTaskFlag, RET_FAIL, null);
		}
	}

	/**
	 * 登录
	 * 
	 * @param mTaskFlag
	 * @param phoneno
	 *            (手机号码)
	 * @param buscode
	 */
	public static void doLogin(final String mTaskFlag, String phoneno,
			String buscode) {

		try {
			// Path is Login/phoneno/buscode. The reply is parsed the same way as in doGetNews.
			String lUrlString = getUrl("Login/" + phoneno
					+ "/" + buscode);
			LogControl.i("NetManager", "去包= " + lUrlString);

			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

							LogControl.i("NetManager", "回包 = " + aContent);

							try {

								JSONObject mobj = new JSONObject(aContent);
								RESULT_MESSAGE mItem = new RESULT_MESSAGE();
								mItem.setMessage(""
										+ mobj.optString("Message"));
								// Result is mandatory, so a reply without it reaches onLogin as a
								// failure code with null data.
								mItem.setResult(mobj.getBoolean("Result"));
								mItem.setAtherMsg(""
										+ mobj.optString("AtherMsg"));
								LogControl.i("NetManager:::doGetNewsList",
										mItem);
								mIGztvNetResponse.onLogin(mTaskFlag,
										RET_SUCCESS, mItem);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onLogin(mTaskFlag,
										getCorrectErrorCode(aContent), null);
							}
						}
					});
			lHttpNetTask.addHeader("Content-Type", "application/json");

			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onLogin(mTaskFlag, RET_FAIL, null);
		}
	}

	/**
	 * 登录后业务列表
	 * 
	 * @param aTaskFlag
	 */
	public static void doLoginBusiness(final String aTaskFlag) {
		try {
			// Builds the same base-plus-path address as getUrl, only inline.
			String lUrlString = ApplicationGZTV.getInstance()
					.getmNetChange()
					+ "GetNewsBuyInfoList";
			LogControl.i("NetManager", "去包=" + " " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

							ArrayList<LOGIN_BUSINESS> adList = new ArrayList<LOGIN_BUSINESS>();
							LogControl.i("NetManager", "回包 = " + aContent);
							try {

								// Every element must be an object with a PicUrl value: getString
								// throws when it is absent, which fails the whole list, whereas
								// the other fields default to empty.
								JSONArray mArr = new JSONArray(aContent);
								int j = mArr.length();
								for (int i = 0; i < j; i++) {
									JSONObject mObj = mArr.optJSONObject(i);
									LOGIN_BUSINESS mItem = new LOGIN_BUSINESS();
									mItem.setmBuyId(mObj.optString("BuyID"));
									mItem.setmBuyModel(mObj
											.optString("BuyModel"));
									mItem.setmBuzCode(mObj.optString("BuzCode"));
									mItem.setmCarrieroperator(mObj
											.optString("Carrieroperator"));
									mItem.setmClickNum(mObj
											.optString("ClickNum"));
									mItem.setmDescription(mObj
											.optString("Description"));
									mItem.setmJoinNum(mObj.optString("JoinNum"));
									mItem.setmPicUrl(mObj.getString("PicUrl"));
									mItem.setmPrice(mObj.optString("Price"));
									mItem.setmStatus(mObj.optString("Status"));
									adList.add(mItem);
									LogControl.i("NetManager", "adList="
											+ adList);
								}

								mIGztvNetResponse.onLoginBusiness(aTaskFlag,
										RET_SUCCESS, adList);
							} catch (Exception e) {

								e.printStackTrace();
								mIGztvNetResponse.onLoginBusiness(aTaskFlag,
										getCorrectErrorCode(aContent), null);

							}

						}

					});

			lHttpNetTask.addHeader("Content-Type", "application/json");

			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onLoginBusiness(aTaskFlag, RET_FAIL, null);
		}

	}

	/**
	 * 加载图片：本地文件存在时直接读取，否则下载后读取
	 * 
	 * @param aFileUrl
	 * @param aSavepath
	 * @param aHandler
	 * @param aNetManagerDownload
	 */

	public static void doGetEasyTomImage(String aFileUrl, final String aSavepath, final Handler aHandler,
			final INetManagerDownload aNetManagerDownload) {
		try {
			// A regular file already at aSavepath skips the network. It is decoded on the calling
			// thread, cached under its path and handed to the listener before this method returns.
			File lFile = new File(aSavepath);
			if (lFile.exists() && lFile.isFile()) {
				// 本地文件存在

				InputStream is = new FileInputStream(aSavepath);
				// BitmapFactory returns null for data it cannot decode, and that null is cached
				// and passed to onEnd unchanged.
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, ImageTool.getBitmapOption());
				is.close();
				MemeryCache.getInstance().setMerchantsBitmap(aSavepath, bitmap);
				aNetManagerDownload.onEnd(aSavepath, bitmap);

			} else {
				// 本地文件不存在
				LogControl.i(TAG, "aFileUrl = " + aFileUrl);
				// Otherwise the URL is fetched as a download to aSavepath, and the content string
				// the task returns is then opened as a file path.
				HttpNetTask lHttpNetTask = new HttpNetTask(aFileUrl,
						new INetTask() {

							@Override
							public void onEnd(String content) {
								LogControl.i(TAG, "content = ", content);
								if (!StringUtils.isEmpty(content)) {
									// Decoding is posted to aHandler, so the bitmap is built and
									// onEnd runs on that handler's thread. An empty content string
									// goes straight to onError instead.
									aHandler.post(new Runnable() {

										@Override
										public void run() {
											try {
												InputStream is = new FileInputStream(content);
												Bitmap bitmap = BitmapFactory
														.decodeStream(is,
																null,
																ImageTool
																		.getBitmapOption());
												is.close();
												// The cache key is the path in content, while the
												// listener receives aSavepath. An exception inside
												// this runnable is only printed, so neither onEnd
												// nor onError follows it.
												MemeryCache
														.getInstance()
														.setMerchantsBitmap(
																content,
																bitmap);
												aNetManagerDownload.onEnd(
														aSavepath, bitmap);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									aNetManagerDownload.onError();
								}
							}
						});
				lHttpNetTask.setForceToInvokeInterface(true);
				lHttpNetTask.setRequestType(RequestType.DOWNLOAD);
				lHttpNetTask.setFilePath(aSavepath);

				// Download tasks go through addAsyncTask rather than the addTaskAndRun used by the
				// JSON requests. The type, the file path and forced invocation are all set before
				// this call.
				HttpNetCenter.getInstance().addAsyncTask(lHttpNetTask);
			}
		} catch (Exception e) {
			// A failure opening or reading an existing file, or building the task, ends in
			// onError.
			e.printStackTrace();
			aNetManagerDownload.onError();
		}

	}

	/**
	 * 加载并压缩图片：本地文件存在时直接读取，否则下载后读取
	 * 
	 * @param aFileUrl
	 * @param aSavepath
	 * @param aHandler
	 * @param aNetManagerDownload
	 */

	public static void doGetMerchantImage(String aFileUrl, final String aSavepath, final Handler aHandler,
			final INetManagerDownload aNetManagerDownload) {
		try {

			File lFile = new File(aSavepath);

			// Same flow as doGetEasyTomImage, but each decoded bitmap is passed to
			// ThumbnailUtils.getCompressImage with 120, 120 and 15. The result, not the original,
			// is cached and delivered.
			if (lFile.exists() && lFile.isFile()) {
				// 本地文件存在
				LogControl.i(TAG, "File exists -> " + aSavepath);

				InputStream is = new FileInputStream(aSavepath);
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, ImageTool.getBitmapOption());
				is.close();
				Bitmap tmpBitmap = ThumbnailUtils.getCompressImage(bitmap, 120, 120, 15);

				MemeryCache.getInstance().setMerchantsBitmap(aSavepath, tmpBitmap);
				aNetManagerDownload.onEnd(aSavepath, tmpBitmap);

				// The full-size decode is recycled only after the listener has received the
				// compressed result, and the isRecycled check skips a bitmap that is already
				// recycled.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} else {
				// 本地文件不存在
				LogControl.i(TAG, "aFileUrl = " + aFileUrl);
				HttpNetTask lHttpNetTask = new HttpNetTask(aFileUrl,
						new INetTask() {

							@Override
							public void onEnd(String content) {
								LogControl.i(TAG, "content = ", content);
								if (!StringUtils.isEmpty(content)) {
									aHandler.post(new Runnable() {

										@Override
										public void run() {
											try {
												InputStream is = new FileInputStream(content);
												Bitmap bitmap = BitmapFactory
														.decodeStream(is,
																null,
																ImageTool
																		.getBitmapOption());
												is.close();
												Bitmap tmpBitmap = ThumbnailUtils
														.getCompressImage(
																bitmap,
																120,
																120,
																15);
												// As in the other loader, the cache key here is
												// content while onEnd receives aSavepath.
												MemeryCache
														.getInstance()
														.setMerchantsBitmap(
																content,
																tmpBitmap);

												aNetManagerDownload.onEnd(
														aSavepath, tmpBitmap);
												if (bitmap != null
														&& !bitmap
																.isRecycled()) {
													bitmap.recycle();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									aNetManagerDownload.onError();
								}
							}
						});
				lHttpNetTask.setForceToInvokeInterface(true);
				lHttpNetTask.setRequestType(RequestType.DOWNLOAD);
				lHttpNetTask.setFilePath(aSavepath);

				HttpNetCenter.getInstance().addAsyncTask(lHttpNetTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
			aNetManagerDownload.onError();
		}

	}

	/**
	 * Uploads the file at filePath, while every text field travels as a path segment:
	 * CreateBL/nickName/trueName/phoneNo/title/description/fileName.
	 */
	public static void doEditBorkNew(final String aTaskFlag, String nickName,
			String trueName, String phoneNo, String title, String description,
			String fileName, String filePath) {
		try {
			// Dots in fileName become hyphens, so "clip.mp4" is sent as "clip-mp4". A null
			// fileName throws here and is reported as RET_FAIL.
			String lUrlString = getUrl("CreateBL/" + nickName
					+ "/" + trueName + "/" + phoneNo + "/" + title + "/"
					+ description + "/" + fileName.replace(".", "-"));
			LogControl.i("NetManager", "去包 = " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString, filePath,
					new INetTask() {

						@Override
						public void onEnd(String content) {
							try {

								LogControl.i("NetManager", "feedback::::content:::" + content);
								JSONObject mobj = new JSONObject(content);
								RESULT_MESSAGE item = new RESULT_MESSAGE();
								item.setMessage(mobj.optString("Message"));
								item.setResult(mobj.optBoolean("Result"));
								LogControl.i("NetManager", "回包 = " + item);
								mIGztvNetResponse.onEditBorkNew(aTaskFlag,
										RET_SUCCESS, item);
							} catch (Exception e) {
								e.printStackTrace();
								mIGztvNetResponse.onEditBorkNew(aTaskFlag,
										getCorrectErrorCode(content), null);
							}
						}
					});
			// The UPLOAD type and a multipart Content-Type are set before queueing. The reply is
			// read with optBoolean, as in the feedback call.
			lHttpNetTask.setRequestType(RequestType.UPLOAD);
			lHttpNetTask.addHeader("Content-Type", "multipart/form-data;");
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.onEditBorkNew(aTaskFlag, RET_FAIL, null);
		}
	}

	/**
	 * 验证码
	 * 
	 * @param aTaskFlag
	 * @param phoneNo
	 */
	public static void doGetValidate(final String aTaskFlag, String phoneNo) {
		try {
			// Requests a security code through GetSecurityCode/phoneNo; the outcome goes to the
			// listener method named doGetValidate.
			String lUrlString = getUrl("GetSecurityCode/" + phoneNo);
			LogControl.i("NetManager", "去包= " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

							LogControl.i("NetManager", "回包 = " + aContent);
							try {
								LogControl.i("NetManager", "feedback::::content:::" + aContent);
								JSONObject mobj = new JSONObject(aContent);
								RESULT_MESSAGE item = new RESULT_MESSAGE();
								item.setMessage(mobj.optString("Message"));
								item.setResult(mobj.optBoolean("Result"));
								LogControl.i("NetManager", "回包 = " + item);
								mIGztvNetResponse.doGetValidate(aTaskFlag,
										RET_SUCCESS, item);
							} catch (Exception e) {

								e.printStackTrace();
								mIGztvNetResponse.doGetValidate(aTaskFlag,
										getCorrectErrorCode(aContent), null);

							}

						}
					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);
		} catch (Exception e) {
			e.printStackTrace();
			mIGztvNetResponse.doGetValidate(aTaskFlag, RET_FAIL, null);

		}

	}

	/**
	 * 视频点击量添加
	 * 
	 * @param aTaskFlag
	 * @param newId
	 */
	public static void doSetClickNum(String aTaskFlag, String newId) {

		// Fire-and-forget: onEnd ignores the reply, and no listener hears of success or failure,
		// even when building the task throws.
		try {
			String lUrlString = getUrl("SetClickNum/" + newId);

			LogControl.i("NetManager", "去包= " + lUrlString);
			HttpNetTask lHttpNetTask = new HttpNetTask(lUrlString,
					new INetTask() {

						@Override
						public void onEnd(String aContent) {

						}

					});
			HttpNetCenter.getInstance().addTaskAndRun(lHttpNetTask);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
