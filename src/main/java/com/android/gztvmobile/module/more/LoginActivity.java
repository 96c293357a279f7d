/*
 * Logs in with a phone number and lists the services shown on the login screen. onCreate builds
 * the views, which also creates the task flag, and then asks NetManager for the service list. The
 * login button checks the number and sends a login request under the same flag. handleMessage
 * tells the two replies apart by msg.what. A successful login saves the user data in the
 * application object and returns the result to the caller through setResult. The service list
 * fills the ListView through an inner adapter that shows each entry's name or a not-open notice,
 * plus a logo downloaded into the row.
 */
package com.android.gztvmobile.module.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.PhoneNumValidate;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.model.LOGIN_BUSINESS;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.network.ImageDownloader;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

	private final String TAG = "LoginActivity";

	/**
	 * The one task flag shared by the service-list request and every login request; phonenum holds
	 * the number last sent, which is saved on success.
	 */
	private String mTaskFlag = "", phonenum;
	/**
	 * Backing list for Adapter_BrokeList; it must exist before the adapter reads it, so initView
	 * creates it first.
	 */
	private List<LOGIN_BUSINESS> mDataForBroke;
	private ImageDownloader downloader;// 用于下载图像的工具

	private ListView mBrokeNewsListView;
	private Adapter_BrokeList mListViewAdapter;

	private EditText et_phonenum;
	private Button btn_login;
	private Button btn_register;
	
	int second = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// initView has to run first because it sets mTaskFlag, which the request below sends.
		initView();
		downloader = new ImageDownloader();

		showLoadingDialog("请稍等...");
		NetManager.doLoginBusiness(mTaskFlag);// 请求登录后返回的业务
	}

	private void initView() {
		mDataForBroke = new ArrayList<LOGIN_BUSINESS>();

		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon))
				.setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("登录");

		mBrokeNewsListView = (ListView) findViewById(R.id.login_business_listview);

		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		// The flag is set once here and never changes, so a reply to any earlier login in this
		// activity also passes the check in handleMessage.
		mTaskFlag = String.valueOf(System.currentTimeMillis());

		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		mListViewAdapter = new Adapter_BrokeList();
		mBrokeNewsListView.setAdapter(mListViewAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home:
			finish();
			break;
		case R.id.btn_register:
			// Opens QuickRegister, and this screen stays in the back stack.
			Intent intent = new Intent(this, QuickRegister.class);
			startActivity(intent);

			break;
		case R.id.btn_login:
			phonenum = et_phonenum.getText().toString().trim();

			if (StringUtils.isNullOrEmpty(phonenum)) {
				toast("电话号码不能为空!");
				break;
			}

			if (!PhoneNumValidate.checkPhoneNumber(phonenum)) {
				toast("请输入正确的手机号码!");
				break;
			}

			// 显示对话框，其他操作不可用
			btn_login.setEnabled(false);
			showLoadingDialog("请稍等...");
			// 去服务器验证
			NetManager.doLogin(mTaskFlag, phonenum, "123");

			break;
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		final String lTaskFlag = lBundle
				.getString("taskFlag");

		// Replies with another flag, or with none, are ignored.
		if (!mTaskFlag.equals(lTaskFlag))
			return false;

		final int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		LogControl.i(TAG, "收到消息了！msg==" + msg.what + "--lRetCode==" + lRetCode);

		switch (msg.what) {
		case GZTVMobileContants.ON_LOGIN:
			if (GZTVMobileContants.RET_SUCCESS == lRetCode) {
				dismissLoadingDialog();
				RESULT_MESSAGE result = (RESULT_MESSAGE) lBundle
						.getSerializable("item");
				LogControl.i(TAG, "result=" + result);

				String message;
				// The value from getAtherMsg, with "GZTVService/" appended, is stored through
				// setmNetChange on success.
				String netchange = result.getAtherMsg();
				if (result.getMessage() == null
						|| result.getMessage().equals("null")
						|| result.getMessage().equals("")) {
					message = "";
				} else {
					message = result.getMessage();
				}

				// When isResult is true, the cleaned message, the number and the login state are
				// stored in the application object before the result is returned.
				if (result.isResult()) {
					showToast("登录成功!!!");

					ApplicationGZTV.getInstance().setUserMessage(message);
					ApplicationGZTV.getInstance().setUserAccounts(phonenum);
					ApplicationGZTV.getInstance().setmNetChange(
							netchange + "GZTVService/");

					mApp.setLogin(true);
					mApp.setUserPhoneNum(phonenum);
					mApp.setUserValidateNum("123");

					Intent intent = new Intent(LoginActivity.this,
							MoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", result);
					intent.putExtras(bundle);
					// The caller gets RESULT_OK and the full RESULT_MESSAGE under the key "item".
					setResult(RESULT_OK, intent);// 向MoreActivity返回数据
					finish();
				} else {
					showToast("登录失败！");

				}

			} else {
				if (GZTVMobileContants.RET_NET_ERROR == lRetCode) {
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL, true);
				}
			}
			// Runs after every ON_LOGIN reply, success or failure, so the user can try again.
			btn_login.setEnabled(true);
			break;
		case GZTVMobileContants.ON_GET_LOGIN_BUSINESS:
			if (GZTVMobileContants.RET_SUCCESS == lRetCode) {
				dismissLoadingDialog();
				ArrayList<LOGIN_BUSINESS> bslist = (ArrayList<LOGIN_BUSINESS>) lBundle
						.getSerializable("item");
				LogControl.i(TAG, "bslist=" + bslist);
				// New entries are appended, not replacing the list, and notifyDataSetChanged makes
				// the ListView redraw with them.
				mDataForBroke.addAll(bslist);
				LogControl.i(TAG, "mDataForBroke=" + mDataForBroke);
				mListViewAdapter.notifyDataSetChanged();

			} else {
				if (GZTVMobileContants.RET_NET_ERROR == lRetCode) {
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL, true);
				}
			}
			break;

		}
		return false;
	}

	/**
	 * Displays mDataForBroke and reuses row views through a ViewHolder stored in each row's tag.
	 */
	private class Adapter_BrokeList extends BaseAdapter {

		private DecimalFormat df = new DecimalFormat("##0.0");
		private Bitmap defaultBitmap;

		@Override
		public int getCount() {
			return mDataForBroke.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataForBroke.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when the list offers no view to reuse; otherwise its
			// stored holder is taken from the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(LoginActivity.this).inflate(
						R.layout.activity_login_business, null);

				viewHolder = new ViewHolder();
				viewHolder.cmpLogo = (ImageView) convertView
						.findViewById(R.id.act_login_business_logo);
				viewHolder.cmpName = (TextView) convertView
						.findViewById(R.id.act_login_business_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final LOGIN_BUSINESS mData = mDataForBroke.get(position);
			LogControl.i(TAG, "mData=" + mData);
			// A status of exactly "1" shows the description; any other value shows the not-open
			// text.
			if (mData.getmStatus().equals("1")) {//是否开通该业务
				viewHolder.cmpName.setText(mData.getmDescription());
			} else {
				viewHolder.cmpName.setText("暂未开通此业务");
			}

			// 用于下载图片之前，作为默认图片使用
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.act_merchant_default_merchant);
			// The default image is set before the download so a reused row does not keep showing
			// the previous entry's logo.
			viewHolder.cmpLogo
					.setImageResource(R.drawable.act_merchant_default_merchant);

			String fileurl = mData.getmPicUrl();
			// 开始下载
			downloader.download(fileurl, viewHolder.cmpLogo, defaultBitmap);

			return convertView;
		}

		private class ViewHolder {
			ImageView cmpLogo;
			TextView cmpName;

		}

	}

}
