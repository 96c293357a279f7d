/*
 * The settings screen with a login/logout button, about, video, cache clearing, network selection
 * and a manual update check. The update check is asynchronous: a click stores a time-based task
 * flag, builds a Class_Update and calls manualUpdate with that flag. The reply arrives in
 * handleMessage, which drops any message whose taskFlag differs and passes a successful
 * VERSION_RESULT to the same Class_Update. Login state lives in mApp. The button label is
 * refreshed from it in initView, onResume and onActivityResult, and rewritten directly on logout.
 */
package com.android.gztvmobile.module.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.model.VERSION_RESULT;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.bean.Class_Update;
import com.android.gztvmobile.service.MemeryCache;

public class MoreActivity extends BaseActivity{
	public static final String TAG = "MoreActivity";
	private Button more_user_button;
	/**
	 * Identifies the latest manual update request; incoming messages are compared against it so
	 * replies to older or unrelated tasks are ignored.
	 */
	private String mTaskFlag = "";
	/**
	 * Created anew on every update click; handleMessage relies on it being set before a matching
	 * ON_VERSION_UPDATE reply arrives.
	 */
	private Class_Update updateManager;  
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initView();
		
		ApplicationGZTV.getInstance().getAppInfo();
	}
	
	public void initView() {
		more_user_button = (Button) findViewById(R.id.more_user_button);
		// Sets the logged-in label at creation; onResume repeats the check so the label also
		// refreshes when returning to this screen.
		if(mApp.isLogin()){
			loginOKButText();
		}
		more_user_button.setOnClickListener(this);
		findViewById(R.id.act_more_main_btn_about).setOnClickListener(this);
		findViewById(R.id.act_more_main_btn_help).setOnClickListener(this);
		findViewById(R.id.act_more_main_item_update).setOnClickListener(this);
		findViewById(R.id.act_more_main_btn_mv).setOnClickListener(this);
		findViewById(R.id.act_more_main_btn_netchange).setOnClickListener(this);
		
		version = (TextView) findViewById(R.id.act_more_main_item_update_version);
		version.setText("V "+ ApplicationGZTV.getInstance().getAppInfo().versionName);
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		LogControl.i(TAG, "收到消息了：msg = " + msg.what);
		
		Bundle lBundle = msg.getData();
		String lTaskFlag = lBundle.getString("taskFlag");
		// A message without a taskFlag entry gives null, which never equals the stored flag, so it
		// is dropped as well.
		if (!mTaskFlag.equals(lTaskFlag)) {
			return false;
		}
		// A missing returnCode counts as RET_FAIL and falls through to the generic failure branch.
		int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
		
		//版本升级
		case GZTVMobileContants.ON_VERSION_UPDATE:
			if (lRetCode == GZTVMobileContants.RET_SUCCESS) {//获取版本信息成功
				dismissLoadingDialog();
				VERSION_RESULT item = (VERSION_RESULT) lBundle.getSerializable("item");
				updateManager.initUpdate(item);
				
			} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {//网络挂了,可重试版本
				// Network errors and all other failure codes both close the loading dialog with a
				// failure message; only the text differs.
				dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);

			} else {//接口返回错误，可重试
				dismissLoadingDialog("操作失败", OpResult.FAIL, true);

			}
			break;
		
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.more_user_button:
			LogControl.i(TAG, "点击事件");
			// The same button logs out when logged in and otherwise opens LoginActivity, whose
			// result returns through onActivityResult.
			if (mApp.isLogin()) {
				showUserExit();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.act_more_main_btn_about:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.act_more_main_btn_mv:
			startActivity(VideoActivity.class);
			break;
		// The help button id opens the cache clearing dialog.
		case R.id.act_more_main_btn_help:
			showCacheSetting();
			break;
		case R.id.act_more_main_btn_netchange:
			startActivity(NetChangeActivity.class);
			break;
		case R.id.act_more_main_item_update:
			showLoadingDialog("请稍等...");
			// The click time in milliseconds becomes the task flag, so a repeated click replaces
			// it and any reply to the earlier request no longer matches; the loading dialog shown
			// above is closed in handleMessage.
			mTaskFlag = String.valueOf(System.currentTimeMillis());
			updateManager = new Class_Update(this);  
			updateManager.manualUpdate(mTaskFlag);
			
			break;
		}
	}

	@Override
	protected void showToast(String aText) {
		Toast.makeText(this, aText, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(int aResId) {
		Toast.makeText(this, aResId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 用户退出
	 */
	private void showUserExit() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.user_exit_title)
				.setMessage("您确定要退出吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The button text is reset here because initView and onResume only
								// rewrite it when logged in.
								mApp.setLogin(false);
								mApp.setUserPhoneNum("");
								mApp.setUserValidateNum("");
								more_user_button.setText("您尚未登录");
								toast("您已经成功退出！");
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * 清理缓存
	 */
	private void showCacheSetting() {
		// Paths are resolved before the dialog so the final locals can be captured by the confirm
		// listener.
		final String adDir = SDTool.getInstance().getSdFullPath("gztv/image/ad/");
		final String merchantDir = SDTool.getInstance().getSdFullPath("gztv/image/merchant/");

		new AlertDialog.Builder(this)
			.setTitle(R.string.act_module_more_main_btn_cache)
			.setMessage("保留缓存将提升使用速度,您确认清理吗.")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both image directories on storage and the in-memory cache are cleared, so
					// neither copy of the cached images remains.
					SDTool.getInstance().deleteDir(adDir);//从本地删除
					SDTool.getInstance().deleteDir(merchantDir);//从本地删除
					MemeryCache.getInstance().clear();//内存清理
					showToast(R.string.act_module_more_cache_clear_over);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	

	
	//登录返回后更新按钮文字
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, whatever the requestCode; the extras must carry a
		// RESULT_MESSAGE under "item", and the label changes only when its isResult() is true.
		switch (resultCode) {
		case RESULT_OK:
			RESULT_MESSAGE result = (RESULT_MESSAGE) data
					.getExtras().getSerializable("item");

			if (result.isResult()) {
				loginOKButText();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ApplicationGZTV.getInstance().isLogin()) {
			loginOKButText();
		}
		
	}
	
	private void loginOKButText() {
		// The label is the stored phone number followed by four spaces and the logout prompt.
		more_user_button.setText(mApp.getUserPhoneNum()+"    "+"点击退出");		
	}
	
	  @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        	Log.i(TAG, "onKeyDown---keyCode:" + keyCode + ":::" + KeyEvent.KEYCODE_BACK);
        	// The search key is consumed and does nothing, the back key skips the superclass
        	// handler and reports the event unhandled, and all other keys go to the superclass.
        	if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        		return true;
        	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
        		return false;
        	} else {
        		return super.onKeyDown(keyCode, event);
        	}
    	}

	
}
