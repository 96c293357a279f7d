/*
 * Shows an "about us" page whose web address comes from the server. onCreate makes a timestamp
 * task flag, shows a loading dialog and asks NetManager for the about-us data under that flag.
 * Replies come back through handleMessage, which ignores any message with another flag. On success
 * it loads the first returned entry into the WebView; on failure the dialog closes with an error
 * text.
 */
package com.android.gztvmobile.module.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.model.ABOUT_US;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.NetManager;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity{

	private final static String TAG = "AboutActivity";
	/**
	 * Current time in milliseconds as text, set once in onCreate; replies whose "taskFlag" differs
	 * are ignored.
	 */
	private String mTaskFlag;
	
	public WebView aboutUs_web_view_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		showLoadingDialog("请稍等...");
		// The flag must be set before the request is sent so the reply can be matched in
		// handleMessage.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		NetManager.doGetAboutUs(mTaskFlag);//请求关于我们的信息
		initView();

	}
	
	public void initView(){
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("关于我们");
	
 
		aboutUs_web_view_info = (WebView) findViewById(R.id.aboutUs_web_view_info);
		aboutUs_web_view_info.getSettings().setJavaScriptEnabled(true);
		aboutUs_web_view_info.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		aboutUs_web_view_info.getSettings().setBuiltInZoomControls(true);
		aboutUs_web_view_info.getSettings().setLightTouchEnabled(true);
		aboutUs_web_view_info.getSettings().setUseWideViewPort(true);
		aboutUs_web_view_info.getSettings().setLoadWithOverviewMode(true);
		
		aboutUs_web_view_info.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				 // WebChromeClient reports 0–100, while Activity.setProgress takes 0–10000, so 50
				 // becomes 5000.
				 AboutActivity.this.setProgress(newProgress*100);
				 LogControl.i(TAG, "progress:"+newProgress);
			}
			
			
		});


		
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		final String lTaskFlag = lBundle.getString("taskFlag");
		
		// Filters out messages for other tasks; returning false leaves them unhandled here.
		if (!mTaskFlag.equals(lTaskFlag))
			return false;

		// A reply with no "returnCode" is treated as a failure.
		final int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		
		switch(msg.what){
		case GZTVMobileContants.ON_GET_ABOUT_US:
			
			if (GZTVMobileContants.RET_SUCCESS == lRetCode) {

				dismissLoadingDialog();
				
				ArrayList<ABOUT_US> tmpList = (ArrayList<ABOUT_US>) lBundle.getSerializable("list");
                
				LogControl.i(TAG,tmpList);
				
				ABOUT_US aboutUs = tmpList.get(0);
				
				// Only the first entry is used, and its message text is passed to the WebView as
				// the address to load.
				aboutUs_web_view_info.loadUrl(aboutUs.getMessage());
				
				dismissLoadingDialog();
				
			} else if (GZTVMobileContants.RET_NET_ERROR == lRetCode) {
				// A network error and any other failure both close the dialog, with different
				// texts.
				dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
			} else {
				dismissLoadingDialog("操作失败", OpResult.FAIL, true);
			}
			break;
		}
		
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_home:
			this.finish();
			break;
		}
		
	}


}
