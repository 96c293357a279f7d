/*
 * Separates the network layer from whatever consumes its results: each callback forwards its
 * result instead of acting on it. The listener holds no state beyond its log tag, so one instance
 * can serve many requests. The taskFlag is passed through unchanged so that a receiver can compare
 * it with its own request. Payloads sit under "list" for the five news, type and about-us lists
 * and for onFeedBack, and under "item" for the other callbacks, including the LOGIN_BUSINESS list.
 * A receiver must therefore read the key that its code uses.
 */
package com.android.gztvmobile.listeners;

import android.os.Bundle;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.interfaces.IGztvNetResponse;
import com.android.gztvmobile.model.ABOUT_US;
import com.android.gztvmobile.model.LOGIN_BUSINESS;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.model.VERSION_RESULT;

import java.util.ArrayList;

/**
 * 网络请求响应监听者
 */
public class GztvNetResponseListener implements IGztvNetResponse, GZTVMobileContants {
	/**
	 * Used only as the tag for LogControl calls.
	 */
	private final String TAG = "GztvNetResponseListener";

	/**
	 * Sets nothing, because every callback builds a fresh Bundle per call and keeps no reference
	 * to it afterwards.
	 */
	public GztvNetResponseListener() {

	}

	@Override
	public void onGetNewsList(String aTaskFlag, int aResult, ArrayList<NEW_ITEM> list) {
		
		LogControl.d(TAG, "onGetNewsList()");
		// Every callback follows this pattern: it puts taskFlag, returnCode and the payload into a
		// Bundle and broadcasts it through the application singleton under a fixed int code
		// (the ON_ constants). Receivers tell the callbacks apart by that code, so each code must
		// stay unique.
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		// ArrayList is Serializable, so the list can go into the Bundle as it is, provided its
		// elements are serializable too.
		lBundle.putSerializable("list", list);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_NEWS_LIST, lBundle);
	}

	@Override
	public void onGetNewestNewsList(String aTaskFlag, int aResult, ArrayList<NEW_ITEM> list) {
		
		LogControl.d(TAG, "onGetNewestNewsList()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("list", list);
		LogControl.i(TAG, "Data = ", lBundle);
		// A separate code from ON_GET_NEWS_LIST, even though the payload type and keys are
		// identical.
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_NEWEST_NEWS_LIST, lBundle);
		
	}

	@Override
	public void onGetFocusNewsList(String aTaskFlage, int Aresult, ArrayList<NEW_ITEM> aList) {
		
		LogControl.d(TAG, "onGetFocusNewsList()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlage);
		lBundle.putInt("returnCode", Aresult);
		lBundle.putSerializable("list", aList);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_FOCUS_NEWS_LIST, lBundle);
		
	}

	@Override
	public void onGetTypeList(String aTaskFlage, int aResult, ArrayList<TYPE_ITEM> aList) {
		
		LogControl.d(TAG, "onGetTypeList()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlage);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("list", aList);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_TYPE_LIST, lBundle);
	}

	@Override
	public void onGetKeyNewsList(String aTaskFlag, int aResult, ArrayList<NEW_ITEM> alist) {
		
		LogControl.d(TAG, "onGetKeyNewsList()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("list", alist);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_KEY_NEWS_LIST, lBundle);
	}

	@Override
	public void onGetAboutUs(String aTaskFlag, int aResult, ArrayList<ABOUT_US> aList) {
		// Unlike most callbacks, this one logs at info level and does not log the bundle contents.
		LogControl.i(TAG, "onGetAboutUs");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("list", aList);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_ABOUT_US, lBundle);
	}

	public void onFeedBack(String aTaskFlag, int aResult, RESULT_MESSAGE item) {
		LogControl.i(TAG, "onFeedBack");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("list", item);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_FEED_BACK, lBundle);
	}

	@Override
	public void onUpdateApp(String aTaskFlage, int aResul, VERSION_RESULT upgradeItem) {
		LogControl.d(TAG, "onUpdateApp()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlage);
		lBundle.putInt("returnCode", aResul);
		// From this callback on, the payload goes under "item"; reading "list" for these codes
		// returns null from the Bundle.
		lBundle.putSerializable("item", upgradeItem);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_VERSION_UPDATE, lBundle);

	}

	@Override
	public void onLogin(String aTaskFlag, int aResult, RESULT_MESSAGE Results) {
		LogControl.d(TAG, "onLogin()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("item", Results);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_LOGIN, lBundle);
	}

	@Override
	public void onLoginBusiness(String taskFlag, int aResult, ArrayList<LOGIN_BUSINESS> adList) {
		LogControl.d(TAG, "onLoginBusiness()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", taskFlag);
		lBundle.putInt("returnCode", aResult);
		// The LOGIN_BUSINESS list is stored under "item" even though it is a list, unlike the news
		// and type lists above.
		lBundle.putSerializable("item", adList);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_LOGIN_BUSINESS, lBundle);
	}
	
	@Override
	public void onGetNews(String aTaskFlag, int aResult, RESULT_MESSAGE Results) {
		LogControl.d(TAG, "onGetNews()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("item", Results);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_NEWS, lBundle);
	}

	@Override
	public void onEditBorkNew(String aTaskFlag, int aResult, RESULT_MESSAGE aMessageItem) {
		LogControl.d(TAG, "onEditBorkNew()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("item", aMessageItem);
		LogControl.i(TAG, "Data = ", lBundle);
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_EDIT_BORK_NEW, lBundle);
	}
	
	@Override
	public void doGetValidate(String aTaskFlag, int aResult, RESULT_MESSAGE aMessageItem) {
		LogControl.d(TAG, "doGetValidate()");
		Bundle lBundle = new Bundle();
		lBundle.putString("taskFlag", aTaskFlag);
		lBundle.putInt("returnCode", aResult);
		lBundle.putSerializable("item", aMessageItem);
		LogControl.i(TAG, "Data = ", lBundle);
		// Reported under ON_GET_VALIDATE_NUM, a name that differs from the method name, so
		// receivers must listen for that constant.
		ApplicationGZTV.getInstance().sendBroadcastGZTV(ON_GET_VALIDATE_NUM, lBundle);
	}

}
