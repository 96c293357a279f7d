/*
 * Declares the callbacks through which the results of network requests are reported. Every method
 * takes the same three things: a task flag string naming the request, an int result code, and the
 * parsed payload. The payload is either an ArrayList of model items or a single RESULT_MESSAGE or
 * VERSION_RESULT. GztvNetResponseListener implements every one of them by repackaging those three
 * values for the rest of the app.
 */
package com.android.gztvmobile.interfaces;

import com.android.gztvmobile.model.ABOUT_US;
import com.android.gztvmobile.model.LOGIN_BUSINESS;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.model.VERSION_RESULT;

import java.util.ArrayList;

public interface IGztvNetResponse {
	
	/**
	 * 获取新上播的节目列表
	 */
	public void onGetNewsList(String taskFlag, int result, ArrayList<NEW_ITEM> list);
	
	/**
	 * 获取最近的newid的新闻
	 */
	public void onGetNewestNewsList(String taskFlag, int result, ArrayList<NEW_ITEM> list);
	
	/**
	 * 焦点图列表
	 */
	public void onGetFocusNewsList(String taskFlage, int Aresult, ArrayList<NEW_ITEM> aList);
	
	/**
	 * 获取点播类型
	 */
	public void onGetTypeList(String taskFlage, int aResult, ArrayList<TYPE_ITEM> aList);
	
	/**
	 * 根据条件获取点播类型列表：关键词
	 */
	public void onGetKeyNewsList(String aTaskFlag, int aResult, ArrayList<NEW_ITEM> alist);
	
	/**
	 * 获取关于我们
	 */
	public void onGetAboutUs(String aTaskFlag, int aReTurnCode, ArrayList<ABOUT_US> aList);
	
	/**
	 * 反馈信息
	 */
	public void onFeedBack(String aTaskFlag, int aReTurnCode, RESULT_MESSAGE messageItem);
	
	/**
	 * app版本升级查询
	 */
	public void onUpdateApp(String taskFlage, int aResul, VERSION_RESULT upgradeItem);
	
	/**
	 * 登录
	 */
	public void onLogin(String taskFlag, int aResult, RESULT_MESSAGE Results);
	
	/**
	 * Follows the same shape as onLogin, with a single RESULT_MESSAGE as the payload.
	 */
	public void onEditBorkNew(String aTaskFlag, int aResult, RESULT_MESSAGE aMessageItem);
	
	/**
	 * Despite the do prefix, this is a result callback with the same three arguments as the
	 * others.
	 */
	public void doGetValidate(String aTaskFlag, int aResult, RESULT_MESSAGE aMessageItem);
	
	/**
	 * Unlike onLogin, this one carries a list of LOGIN_BUSINESS entries rather than one result
	 * message.
	 */
	public void onLoginBusiness(String taskFlag, int aResult, ArrayList<LOGIN_BUSINESS> adList);
	
	public void onGetNews(String taskFlag, int aResult, RESULT_MESSAGE Results);

}
