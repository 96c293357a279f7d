/*
 * Hosts four child activities inside one ViewFlipper, switched by a tab RadioGroup. initView pairs
 * each radio button, found by the tags rb_tab0 to rb_tab3, with an activity class. Checking a
 * button clears the flipper and starts or resumes that child under its tag through the
 * LocalActivityManager, then updates the title and the action-bar item. oldSwitchId records the
 * current tab and decides what the action-bar handle opens.
 */
package com.android.gztvmobile.module;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.module.broke.BrokeEditNewsActivity;
import com.android.gztvmobile.module.broke.BrokeNewsActivity;
import com.android.gztvmobile.module.clicksowing.VideoOnDemandActivity;
import com.android.gztvmobile.module.homepage.HomeActivity;
import com.android.gztvmobile.module.more.MoreActivity;
import com.android.gztvmobile.module.other.SearchActivity;

/**
 * 主界面tab分页容器
 * 功能：首页、爆料、点播、更多导航
 */
public class MainTabActivity extends ActivityGroup implements 
CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed instance, or
	 * null before any exists.
	 */
	public static MainTabActivity instance = null;
	private Context mContext;
	private RadioGroup rg_tab;
	private RadioButton[] rb_tabs;
	private Class<?> clazzs[];
	private ViewFlipper vf_container;
	private TextView actionbar_title;
	/**
	 * Title strings indexed by tab position, in the same order as rb_tabs and clazzs.
	 */
	private int[] titleResIds ={R.string.tab_home_label, R.string.tab_broke_news_label, R.string.tab_video_on_demand_label, R.string.tab_more_label};
	/**
	 * Index of the current tab; it starts at 0, which onCreate checks so that the home tab loads
	 * first.
	 */
	private int oldSwitchId = 0;
	public String TAG = "MainTabActivity";
	private ApplicationGZTV mApp;

	public MainTabActivity(){
		   instance=this;
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = ApplicationGZTV.getInstance();
		setContentView(R.layout.maintab);
		Log.i(TAG, "onCreate()!!!");
		initView();
		// Checking the button fires onCheckedChanged, which loads the first child activity;
		// initView must run first so that rb_tabs and clazzs exist.
		rb_tabs[oldSwitchId].setChecked(true);
	}

	/**
	 * 获取唯一实例
	 * @return 当前MainTabActivity实例，系统尚未创建时为null
	 */
	public static MainTabActivity getInstance() {
		return instance;
	}

	private void initView() {
		findViewById(R.id.actionbar_home).setEnabled(false);
		findViewById(R.id.actionbar_item).setVisibility(View.GONE);
		findViewById(R.id.actionbar_handle).setOnClickListener(this);
		findViewById(R.id.rg_tab_click1).setOnClickListener(this);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(getResources().getText(titleResIds[oldSwitchId]));
		vf_container = (ViewFlipper)findViewById(R.id.vf_container);
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rb_tabs = new RadioButton[4];
		clazzs = new Class[4];
		for (int i = 0; i < rb_tabs.length; i++) {
			// The tag doubles as the child activity id in switchActivity. For example, button 2
			// has tag rb_tab2, and its activity is registered under that id.
			rb_tabs[i] = (RadioButton) rg_tab.findViewWithTag("rb_tab" + i);
			rb_tabs[i].setOnCheckedChangeListener(this);
			switch (i) {
			case 0:
				clazzs[i] =HomeActivity.class;
				break;
			case 1:
				clazzs[i] =BrokeNewsActivity.class;
				break;
			case 2:
				clazzs[i] =VideoOnDemandActivity.class;
				break;
			case 3:
				clazzs[i] =MoreActivity.class;
				break;

			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown---keyCode:" + keyCode + ":::" + KeyEvent.KEYCODE_BACK);
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press event opens the exit dialog; auto-repeats from a held key are
			// ignored, and back is never passed to super.
			if (event.getRepeatCount() == 0) {
				exit();
			}
			ret = false;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// Search is consumed and does nothing.
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_handle:
			// The handle opens search on the home tab and the edit screen on the broke tab; on the
			// other tabs it does nothing.
			switch (oldSwitchId) {
			case 0:
				startActivity(new Intent(mContext, SearchActivity.class));
				break;
			case 1:
				startActivity(new Intent(mContext, BrokeEditNewsActivity.class));
				break;
			}
			break;
		case R.id.rg_tab_click1:
			HomeActivity.onsResume();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events skip the switch but still fall through to the action-bar update below,
		// which uses oldSwitchId.
		if (isChecked) {
			for (int i = 0; i < rb_tabs.length; i++) {
				if (buttonView == rb_tabs[i]) {
					// Only the chosen child's view stays in the flipper, so showNext in
					// switchActivity lands on it.
					vf_container.removeAllViews();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					Window window = null;
					switchActivity(window, clazzs[i], rb_tabs[i].getTag().toString());
					oldSwitchId = i;
					actionbar_title.setText(getResources().getText(titleResIds[oldSwitchId]));
				}
			}
		}
		// Tab 0 shows the search icon, tab 1 shows the navbtn_normal icon, and tabs 2 and 3 hide
		// the action-bar item.
		switch (oldSwitchId) {
		case 0:
			findViewById(R.id.actionbar_item).setVisibility(View.GONE);
			findViewById(R.id.actionbar_item).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.actionbar_handle_icon)).setImageResource(R.drawable.search_button);
			break;
		case 1:
			findViewById(R.id.actionbar_item).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.actionbar_handle_icon)).setImageResource(R.drawable.navbtn_normal);
			break;
		default:
			findViewById(R.id.actionbar_item).setVisibility(View.GONE);
			break;
		}

	}
	public void exit(){
	    new AlertDialog.Builder(this)
	    .setTitle("提示")
	    .setMessage( "您确定要退出吗？")
	    .setPositiveButton( "退出" , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The activity finishes before the application's release call runs.
				MainTabActivity.this.finish();
				mApp.release();
			}
	    })
	    .setNegativeButton( "取消" ,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    })
	    .show();
	}
	/**
	 * Activity切换跳转(无参数传递)
	 * 
	 * @param window
	 *            显示窗口
	 * @param clazz
	 *            要切换跳转的Activity.class
	 * @param id
	 *            窗口标签
	 */
	private void switchActivity(Window window, Class<?> clazz, String id) {
		switchActivity(window, clazz, id, null);
	}

	/**
	 * Activity切换跳转(带有数据传递)
	 * 
	 * @param window
	 *            显示窗口
	 * @param clazz
	 *            要切换跳转的Activity.class
	 * @param id
	 *            窗口标签
	 * @param bundle
	 *            传递数据
	 */
	private void switchActivity(Window window, Class<?> clazz, String id, Bundle bundle) {
		// Looks up a child activity already started under this id.
		Activity activity = getLocalActivityManager().getActivity(id);
		Intent intent = null;
		if (activity != null) {// 指定窗口以存在
			// Reusing the child's own intent, with any new extras merged in, lets the manager
			// return that same child instead of creating a fresh one.
			intent = activity.getIntent();// intent沿用打开存在窗口，所携带的上次intent数据
			if (bundle != null) {// 新的数据继续传递
				intent.putExtras(bundle);
			}
			window = getLocalActivityManager().startActivity(id, intent);
		} else {
			intent = new Intent(this, clazz);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			window = getLocalActivityManager().startActivity(id, intent);
		}
		// The child's decor view fills the flipper. Because the flipper was emptied beforehand,
		// this view is its only child, so showNext wraps back to it.
		vf_container.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vf_container.showNext();
	}

}
