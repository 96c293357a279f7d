/*
 * Shows one news item in a WebView, titled from the NEW_ITEM passed in the intent extras. On
 * creation it always reports a click for the item. If the caller set isOpen, it then loads the
 * item's URL at once. Otherwise it shows a waiting dialog, asks the server through
 * NetManager.doGetNews, and loads the page only if the reply allows it. handleMessage ignores any
 * message whose taskFlag differs from this screen's, so replies to other requests are dropped.
 */
package com.android.gztvmobile.module.homepage;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.NetManager;

/**
 * 新闻详情：免费的新闻直接打开，其他新闻先由服务器检查用户是否订购
 */
public class NewInfoActivity extends BaseActivity {

	private String mTaskFlag = "";
	private NEW_ITEM mItem;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_info);
		Bundle lBundle = getIntent().getExtras();
		// The extras must carry the item, since the title, the click report and the page address
		// below all read it.
		mItem = (NEW_ITEM) lBundle.getSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA);

		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText(mItem.getTitle());

		mWebView = (WebView) findViewById(R.id.new_info_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());

		// One timestamp tags both requests so handleMessage can recognise their replies; it has to
		// be set before either request is sent.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		// 记录一次点击
		NetManager.doSetClickNum(mTaskFlag, mItem.getNewsId());
		if (lBundle.getBoolean("isOpen", false)) {
			mWebView.loadUrl(mItem.getNewsUrl());
		} else {
			showLoadingDialog("请稍等...");
			// isSpecial is passed as 0 when the caller did not set it.
			NetManager.doGetNews(mTaskFlag, mItem.getNewsId(), lBundle.getInt("isSpecial", 0));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.actionbar_home) {
			finish();
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		if (!mTaskFlag.equals(lBundle.getString("taskFlag"))) {
			return false;
		}
		int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
		case GZTVMobileContants.ON_GET_NEWS:
			if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
				dismissLoadingDialog();
				RESULT_MESSAGE result = (RESULT_MESSAGE) lBundle.getSerializable("item");
				// A successful call can still refuse: the result flag chooses between loading the
				// page and toasting the server's message.
				if (result.isResult()) {
					mWebView.loadUrl(mItem.getNewsUrl());
				} else {
					toast(result.getMessage());
				}
			} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
				dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
			} else {
				dismissLoadingDialog("操作失败", OpResult.FAIL, true);
			}
			break;
		}
		return false;
	}
}
