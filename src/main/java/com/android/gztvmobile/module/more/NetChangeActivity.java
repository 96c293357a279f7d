/*
 * Lets the user choose one of three service base URLs, kept in ApplicationGZTV as mNetChange. On
 * creation, the radio button whose URL equals the stored value is checked; if none matches, none
 * is checked. Each selection change writes its URL at once. The OK and home buttons therefore only
 * close the screen, and a change cannot be backed out.
 */
package com.android.gztvmobile.module.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.module.R;

/**
 * 网络切换
 * 
 */
public class NetChangeActivity extends BaseActivity{
	
	private RadioGroup Rb_box;
	private RadioButton Rb_lt;
	private RadioButton Rb_yd;
	private RadioButton Rb_dx;
	private Button bt_ok;
	/**
	 * The stored value must equal one of these exactly, trailing slash included, for a radio
	 * button to be preselected.
	 */
	private String LT_URL="http://uspservice.mobiletv.example/GZTVService/";
	private String YD_URL="http://mspservice.mobiletv.example/GZTVService/";
	private String DX_URL="http://tspservice.mobiletv.example/GZTVService/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_netchange);
		
		initView();
	}
	
	
	
	@Override
	protected boolean handleMessage(Message msg) {
		
		return false;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("运行商选择");
		//确定
		findViewById(R.id.btn_ok).setOnClickListener(this);
		//选项控件初始化
		Rb_lt=(RadioButton)findViewById(R.id.radio_liant);
		Rb_yd=(RadioButton)findViewById(R.id.radio_yid);
		Rb_dx=(RadioButton)findViewById(R.id.radio_dianx);
		
		//判断默认选择
		if(ApplicationGZTV.getInstance().getmNetChange().equals(LT_URL)){
			Rb_lt.setChecked(true);
		}else if(ApplicationGZTV.getInstance().getmNetChange().equals(YD_URL)){
			Rb_yd.setChecked(true);
		}else if(ApplicationGZTV.getInstance().getmNetChange().equals(DX_URL)){
			Rb_dx.setChecked(true);
		}
		
		
		//选择事件监听
		Rb_box=(RadioGroup)findViewById(R.id.radioGroup1);
		Rb_box.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				group.getCheckedRadioButtonId();
				// Maps the checked radio id to its URL; any other id leaves the stored value
				// unchanged.
				switch(group.getCheckedRadioButtonId()){
					case R.id.radio_liant:
						ApplicationGZTV.getInstance().setmNetChange(LT_URL);
						break;
						
					case R.id.radio_yid:
						ApplicationGZTV.getInstance().setmNetChange(YD_URL);
						break;
						
					case R.id.radio_dianx:
						ApplicationGZTV.getInstance().setmNetChange(DX_URL);
						break;
				
				}
			}
		
			});
		}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		//确定 
		case R.id.btn_ok:
			finish();
			break;
		case R.id.actionbar_home:
			finish();
			break;
		}
		
	}

}
