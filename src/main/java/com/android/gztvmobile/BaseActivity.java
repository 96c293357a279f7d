/*
 * Base for screens that turns the app's own broadcasts into handler messages and offers a shared
 * loading dialog and toasts. onCreate must run first: it sets mApp, mContext and mHandler and then
 * registers mReceiver, and onDestroy unregisters it and closes any open dialog. Each broadcast for
 * BROADCAST_ACTION becomes a Message whose what is its RECEIVE_FLAG extra and whose data is its
 * extras, delivered on the main looper to the subclass's handleMessage. The dialog methods post to
 * mHandler, so they may be called from worker threads while the dialog is only touched on the main
 * thread.
 */
package com.android.gztvmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.module.R;

/**
 * 界面基类：接收应用的网络广播，转成Message交给handleMessage处理，并提供加载对话框和提示
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** 操作结果 */
	public enum OpResult {
		FAIL
	}

	protected ApplicationGZTV mApp;

	protected Context mContext;

	protected Handler mHandler;

	private Dialog mLoadingDialog;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			// A broadcast without RECEIVE_FLAG arrives with what 0; mHandler is created in
			// onCreate before the receiver is registered, so it is set by the time any broadcast
			// arrives.
			Message msg = mHandler.obtainMessage(aIntent.getIntExtra(GZTVMobileContants.RECEIVE_FLAG, 0));
			msg.setData(aIntent.getExtras());
			mHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = ApplicationGZTV.getInstance();
		mContext = this;
		// Bound to the main looper, so both broadcast messages and posted dialog runnables run on
		// the UI thread whichever thread sent them.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BaseActivity.this.handleMessage(msg);
			}
		};
		// Only senders holding BROADCAST_PERMISSION are delivered, and RECEIVER_NOT_EXPORTED keeps
		// the receiver closed to other apps; this registration is paired with the unregister in
		// onDestroy.
		registerReceiver(mReceiver, new IntentFilter(GZTVMobileContants.BROADCAST_ACTION),
				GZTVMobileContants.BROADCAST_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 处理网络广播：what为广播的RECEIVE_FLAG，data为广播带的数据
	 */
	protected abstract boolean handleMessage(Message msg);

	@Override
	public void onClick(View v) {
	}

	public void startActivity(Class<?> aClass) {
		startActivity(new Intent(this, aClass));
	}

	/**
	 * 显示加载对话框，可在任意线程调用
	 */
	public void showLoadingDialog(final String aMessage) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showLoading(aMessage, View.VISIBLE);
			}
		});
	}

	public void dismissLoadingDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 在加载对话框中显示操作结果，aAutoDismiss为true时DIG_DISMISS_DELAY毫秒后自动关闭
	 */
	public void dismissLoadingDialog(final String aMessage, OpResult aResult, final boolean aAutoDismiss) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showLoading(aMessage, View.GONE);
				if (aAutoDismiss) {
					// The delayed close goes through dismissLoadingDialog(), which posts again and
					// checks isShowing, so it does nothing if the dialog was closed in the
					// meantime.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();
						}
					}, GZTVMobileContants.DIG_DISMISS_DELAY);
				}
			}
		});
	}

	private void showLoading(String aMessage, int aProgressVisibility) {
		// A finishing activity gets no dialog, since its window is going away.
		if (isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			// 嵌在标签页里的界面没有自己的窗口，对话框挂在父界面上
			mLoadingDialog = new Dialog(getParent() != null ? getParent() : this);
			mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mLoadingDialog.setContentView(R.layout.dlg_loading);
		}
		((TextView) mLoadingDialog.findViewById(R.id.dlg_loading_tv)).setText(aMessage);
		// VISIBLE shows the spinner for a running operation; GONE leaves only the message text for
		// a result.
		mLoadingDialog.findViewById(R.id.dlg_loading_progress).setVisibility(aProgressVisibility);
		mLoadingDialog.show();
	}

	public void toast(String aText) {
		Toast.makeText(this, aText, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String aText) {
		toast(aText);
	}
}
