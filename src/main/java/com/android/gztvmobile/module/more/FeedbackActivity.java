/*
 * Collects feedback text, a phone number and a real name, checks them, and sends them to the
 * server through NetManager under a fresh timestamp task flag. While the request runs, a
 * ProgressDialog blocks the screen. handleMessage accepts only replies with that flag, closes the
 * dialog, and shows a toast built from the server's RESULT_MESSAGE: success or failure plus any
 * message text.
 */
package com.android.gztvmobile.module.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.PhoneNumValidate;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.NetManager;

public class FeedbackActivity extends BaseActivity {
	// 意见反馈的内容
	private String content;
	
	private 	EditText et_feedback;
	private 	EditText et_phonenum;
	private 	EditText et_realname;
	
	/**
	 * Created on each valid submit and dismissed when the matching ON_FEED_BACK reply arrives.
	 */
	private ProgressDialog mDialog;
	
	private 	Button btn_submit;
	
	private String phonenum;
	private String realname;
	private static final String FEEDBACK_MESSAGE_NAME = "SaveSuggest";
	
	/**
	 * Starts as "" rather than null so handleMessage can call equals on it before any submit;
	 * replies with no flag then fail the match and are ignored.
	 */
	private String aTaskFlag ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		//返回
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView)findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView)findViewById(R.id.actionbar_title)).setText("意见反馈");
		
		
		et_phonenum = (EditText)findViewById(R.id.et_phonenum);
		et_realname = (EditText)findViewById(R.id.et_realname);
		et_feedback = (EditText)findViewById(R.id.et_feedback);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		
		btn_submit.setOnClickListener(this);
		
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.actionbar_home:
			finish();
			break;
		case R.id.btn_submit:
			//提交意见反馈
			content = et_feedback.getText().toString().trim();
			phonenum = et_phonenum.getText().toString().trim();
			realname = et_realname.getText().toString().trim();
			// Checks run in order: phone empty, phone format, name, content. The first one that
			// fails shows its toast and returns, so no request is sent.
			if(StringUtils.isNullOrEmpty(phonenum)){	
				toast("电话号码不能为空！！！");
				
				return;
			}
			
			if(!PhoneNumValidate.checkPhoneNumber(phonenum)){
				toast("请输入正确的电话号码！！！");
				
				return;
			}
			
			if(StringUtils.isNullOrEmpty(realname)){
				toast("用户姓名不能为空！！！");
				
				return;
			}
			
			if(StringUtils.isNullOrEmpty(content)){
				toast("反馈意见不能为空！！！");
				
				return;
			}		
			// The flag is renewed on every submit, so only the reply to the latest submit is
			// handled.
			mDialog = ProgressDialog.show(mContext, "请稍后", "正在提交...");
			aTaskFlag = String.valueOf(System.currentTimeMillis());
			NetManager.doFeedBack(aTaskFlag, realname, content, phonenum);
			break;
		}
		
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		final String lTaskFlag = lBundle.getString("taskFlag");

		if (!aTaskFlag.equals(lTaskFlag))
			return false;

		final int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
		case GZTVMobileContants.ON_FEED_BACK:
			// Closed before branching on the return code, so the dialog goes away on success and
			// on failure alike.
			mDialog.dismiss();
			if (GZTVMobileContants.RET_SUCCESS == lRetCode) {
				RESULT_MESSAGE result = (RESULT_MESSAGE) lBundle.getSerializable("list");
				String message;
				// The message is cleared when it is null, the text "null" or empty, so a message
				// of "null" gives the bare toast "您的意见已经反馈成功！" with nothing added.
				if(result.getMessage()==null||result.getMessage().equals("null")||result.getMessage().equals("")){
					message = "";
				}else{
					message = result.getMessage();
				}
				
				if(result.isResult()){
					toast("您的意见已经反馈成功！"+message);
				}else{
					toast("您的意见反馈失败！"+message);
				}
				
			} else if (GZTVMobileContants.RET_NET_ERROR == lRetCode) {
				// Here the error text goes through the base class's loading-dialog method, not
				// mDialog.
				dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
			} else {
				dismissLoadingDialog("操作失败", OpResult.FAIL, true);
			}
			break;
		}
		return false;
	}
}
