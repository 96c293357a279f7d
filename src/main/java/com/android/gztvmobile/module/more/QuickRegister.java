/*
 * Offers three registration buttons, of which only register_lt acts. It opens a messaging app
 * addressed to a fixed number with the body preset to "V", leaving the sending to the user. The
 * other two show a not-available toast, and the action bar home button closes the screen.
 */
package com.android.gztvmobile.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.module.R;

/**
 * 快速注册
 * 
 */
public class QuickRegister extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_register);
		//返回
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("快速注册");
		//联通
		findViewById(R.id.register_lt).setOnClickListener(this);
		//移动
		findViewById(R.id.register_yd).setOnClickListener(this);
		//电信
		findViewById(R.id.register_dx).setOnClickListener(this);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//移动注册
		case R.id.register_yd:
			showToast("暂未开通此业务.");
			break;
		//联通注册
		case R.id.register_lt:
			// ACTION_SENDTO with an smsto: URI targets a messaging app, and the sms_body extra
			// prefills the message text.
			Uri uri2 = Uri.parse("smsto:106000000");  
            Intent it2 = new Intent(Intent.ACTION_SENDTO, uri2);  
            it2.putExtra("sms_body", "V");
            startActivity(it2);  
			break;
		//电信注册
		case R.id.register_dx:
			showToast("暂未开通此业务.");
			break;
		case R.id.actionbar_home:
			finish();
			break;
		}
	}
	
	

}
