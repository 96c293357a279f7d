/*
 * Runs a home screen that shows a picture carousel in the list header and a paged news list below
 * it, with a row of category buttons that switch both. onCreate builds the views, starts a version
 * check and requests the focus items and the first news page. Every reply reaches handleMessage
 * and is acted on only when its taskFlag matches mTaskFlag. A news reply replaces or extends
 * mDataForMerchant. A focus reply is stored in the database, and the carousel is then rebuilt from
 * the database rows. Paging and category state (pageNo, Type_Id, Focus_Id, isClearList, btn_tmp,
 * mTaskFlag) is static, so the static onsResume and setAlpha can reset it without an instance.
 */
package com.android.gztvmobile.module.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.common.view.ScrollLayout;
import com.android.gztvmobile.db.DB_NEWS_ITEM;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.VERSION_RESULT;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.bean.Class_Update;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("ResourceAsColor")
public class HomeActivity extends BaseActivity implements Animation.AnimationListener {
	private static String TAG = "HomeActivity";

	/**
	 * Marks the current batch of requests and is passed with each one. It is set to the current
	 * time in milliseconds in onCreate and again before each next-page request.
	 */
	private static String mTaskFlag = "";
	private View headerView;
	/**
	 * Index of the carousel page that is selected and highlighted each time the carousel is
	 * rebuilt; nothing here changes it from 0.
	 */
	private int defaultPage = 0;
	private int isSpecial = 0;
	/* 焦点数据请求的剩余次数 */
	private int getAdListCnt = 2;

	/* 轮播显示的控件 */
	private ScrollLayout mScrollLayout;
	private LinearLayout pageFocusContainer;
	/**
	 * One indicator dot per focus item. The array is filled only when there are at least two
	 * items, so its entries stay null otherwise, and every use checks allPage > 1 first.
	 */
	private ImageView[] focuses;
	/**
	 * Number of focus rows read from the database when the carousel was last built; the auto-flip
	 * runnable stops once it is below 2.
	 */
	private int allPage;
	private List<NEW_ITEM> mFocusDataList;
	/**
	 * Local store of focus items. Each successful focus reply replaces its rows, and
	 * initScrollLayout reads the carousel only from getRow().
	 */
	private DB_NEWS_ITEM mDBFocusNew;
	private FrameLayout focusLayout;

	private Button btn_bxgz, btn_ttlbm, btn_jljw, btn_xwjrt, btn_bxgs, btn_spbl;
	/**
	 * Category button that is currently highlighted. It is static so the static setAlpha can clear
	 * it, and onDestroy drops it when it belongs to this activity.
	 */
	private static Button btn_tmp = null;

	/**
	 * Category for news list requests and for focus requests. Both start at the home defaults, and
	 * each category button sets both to its own id.
	 */
	private static int Type_Id = GZTVMobileContants.TYPE_JRTJ_ID, Focus_Id = GZTVMobileContants.TYPE_GCW_ID;
	/* listview商户列表节点相关 */
	private List<NEW_ITEM> mDataForMerchant;
	private int mDownPos = -1;
	private int mDeltaY;
	// static so that onsResume can restart the paging
	private static int pageNo = 0;
	/**
	 * pageMax holds the page number of the last successful news reply. On a failed request, pageNo
	 * is stepped back only when it has gone beyond this value.
	 */
	private int currentPage = 1, pageMax = 1;
	/**
	 * False after a reply with fewer than PAGE_SIZE items, which stops the scroll listener from
	 * asking for more pages; every successful reply sets it again.
	 */
	private boolean mHasNextData = true;
	private ListView mMerchantListView;
	private Adapter_MerchantList mListViewAdapter;
	/**
	 * Category switches and onsResume set this to true so the next news reply replaces the list; a
	 * next-page request sets it to false so later pages append.
	 */
	private static boolean isClearList = false;// 加载数据前是否清空列表
	/**
	 * Created on the main thread in onCreate and used only to schedule the carousel auto-flip
	 * runnable.
	 */
	private Handler handler;
	private Runnable mRunnable;
	
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount, a count that includes the header
	 * row.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Carousel header height in pixels, one third of the screen height; for example, a 1920-pixel
	 * screen gives 640.
	 */
	private int DevHeight;
	private String message; // 提示消息

	/* 升级 */
	private Class_Update updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogControl.i(TAG, "启动了HomeActivity-----onCreate（）");
		super.onCreate(savedInstanceState);
		ApplicationGZTV.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		// Must exist before any carousel is built, because startFlipping posts mRunnable to it.
		handler = new Handler();
		// 焦点图自动轮播：翻到下一页，最后一页之后回到第一页；不足两页时停止轮播
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (allPage < 2) return;
				// With 3 pages the screens go 0, 1, 2, 0, because (current + 1) % 3 wraps the
				// index.
				mScrollLayout.snapToScreen((mScrollLayout.getCurScreen() + 1) % allPage);
				// The runnable re-posts itself, so a flip comes every 2 seconds until stopFlipping
				// removes the callback.
				handler.postDelayed(this, 2000);
			}
		};
		mFocusDataList = new ArrayList<NEW_ITEM>();
		mDataForMerchant = new ArrayList<NEW_ITEM>();
		mDBFocusNew = new DB_NEWS_ITEM(this);
		// A fresh flag for this screen; the startup requests below carry it, so their replies pass
		// the check in handleMessage.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		updateManager = new Class_Update(this);
		// The version reply comes back as ON_VERSION_UPDATE and is passed to
		// updateManager.initUpdate.
		updateManager.autoUpdate(mTaskFlag);
		// Builds the list, header and adapter that handleMessage uses when the replies arrive.
		initView();
		// pageNo is static and may still hold the value left by an earlier instance, so paging
		// restarts at page 0 here.
		pageNo = 0;
		// The count argument is 1 for the default category, the same value the retry in
		// handleMessage uses for TYPE_JRTJ_ID.
		NetManager.doGetFocusNewsList(mTaskFlag, Type_Id, 1);
		NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
		// Runs after initView because the button fields are only found there.
		btnListener();
	}

	/**
	 * Has an empty body, yet each category button still calls it.
	 */
	@SuppressLint("ResourceAsColor")
	public void initHeaderBg() {
	}

	/* 恢复默认分类并重新加载焦点和新闻列表 */
	public static void onsResume() {
		// Touches only static fields and static calls, so it can run without a reference to the
		// activity; the replies are acted on only if their flag still equals mTaskFlag.
		pageNo = 0;
		isClearList = true;
		Type_Id = GZTVMobileContants.TYPE_JRTJ_ID;
		Focus_Id = GZTVMobileContants.TYPE_GCW_ID;
		NetManager.doGetFocusNewsList(mTaskFlag, Type_Id, 1);
		// Page 0 together with isClearList = true makes the reply replace the current articles
		// instead of being appended.
		NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, 0, GZTVMobileContants.PAGE_SIZE);
		// Clears the highlight on the last pressed category button, since the category is reset to
		// the default.
		setAlpha();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// the static field must not keep this screen's button
		if (btn_tmp != null && btn_tmp.getContext() == this) {
			btn_tmp = null;
		}
		super.onDestroy();
	}

	public void initView() {
		// 分类按钮
		btn_bxgz = (Button) findViewById(R.id.title_bxgz);
		btn_ttlbm = (Button) findViewById(R.id.title_ttlbm);
		btn_jljw = (Button) findViewById(R.id.title_jljw);
		btn_bxgs = (Button) findViewById(R.id.title_bxgs);
		btn_xwjrt = (Button) findViewById(R.id.title_xwjrt);
		btn_spbl = (Button) findViewById(R.id.title_spbl);
		focusLayout = (FrameLayout) findViewById(R.id.act_merchant_main_ad);
		// ListView
		mMerchantListView = (ListView) findViewById(R.id.news_listview);
		// Inflated without a parent, so its layout params are set explicitly below, and
		// initScrollLayout later changes their height in place.
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_home_headerview, null);
		/**获取屏幕分辨率，焦点图高度为屏幕高度的1/3**/
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		DevHeight= height / 3;	
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DevHeight);
		headerView.setLayoutParams(lp);
		// The header takes list position 0, so every list position is one more than its index in
		// mDataForMerchant.
		mMerchantListView.addHeaderView(headerView);
		// The dialog is dismissed when a news or version reply arrives.
		showLoadingDialog("请稍等...");
		mMerchantListView.setVisibility(View.VISIBLE);
		mMerchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				LogControl.i("ls", "position=" + position);
				// 点击文章列表中的文章
				if((!mApp.isLogin()&&(!(Type_Id==GZTVMobileContants.TYPE_JRTJ_ID && position==1)))){
					startActivity(LoginActivity.class);
				}else{
					Intent intent = new Intent(HomeActivity.this, NewInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(GZTVMobileContants.MSG_MODEL_ITEM_TYPE, GZTVMobileContants.TYPE_NEWS_ID);
					// position - 1 turns the list position into the data index, skipping the
					// header row.
					bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA, mDataForMerchant.get(position - 1));
					if (Type_Id == GZTVMobileContants.TYPE_JRTJ_ID && position == 1 ) {
						// That same login-free first article is marked for NewInfoActivity with
						// isOpen and isSpecial = 1.
						bundle.putBoolean("isOpen", true);
						bundle.putInt("isSpecial", 1);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// 滑动列表，当滑到最底端时，自动加载下页
		mMerchantListView.setOnScrollListener(new MyOnScrollListener());
		mListViewAdapter = new Adapter_MerchantList();
		mMerchantListView.setAdapter(mListViewAdapter);
	}

	private void btnListener() {
		// All six handlers run the same steps with their own category id: highlight the button, go
		// back to page 0, mark the list for clearing, switch both ids, then request the first news
		// page and TOP_NUM focus items.
		this.btn_bxgz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_bxgz);
				// Restarting at page 0 with isClearList set makes the first reply replace the old
				// category's articles.
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_BXGZ_ID;
				Focus_Id = GZTVMobileContants.TYPE_BXGZ_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				// Both requests reuse the current mTaskFlag, so their replies still pass the check
				// in handleMessage.
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
		this.btn_ttlbm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_ttlbm);
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_TTLBM_ID;
				Focus_Id = GZTVMobileContants.TYPE_TTLBM_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
		this.btn_jljw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_jljw);
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_JLJW_ID;
				Focus_Id = GZTVMobileContants.TYPE_JLJW_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
		this.btn_bxgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_bxgs);
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_BXGS_ID;
				Focus_Id = GZTVMobileContants.TYPE_BXGS_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  Focus_Id
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
		this.btn_xwjrt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_xwjrt);
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_JRXW_ID;
				Focus_Id = GZTVMobileContants.TYPE_JRXW_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  Focus_Id
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
		this.btn_spbl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_background(btn_spbl);
				pageNo = 0;
				isClearList = true;
				Type_Id = GZTVMobileContants.TYPE_SPPL_ID;
				Focus_Id = GZTVMobileContants.TYPE_SPPL_ID;
				showLoadingDialog("请稍等...");
				initHeaderBg();
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				//  取焦点数据  Focus_Id
				NetManager.doGetFocusNewsList(mTaskFlag, Focus_Id, GZTVMobileContants.TOP_NUM);
			}
		});
	}

	/** 设置背景颜色 **/
	private void btn_background(Button btn) {
		// Moves the highlight: the previous button gets the transparent title colour with alpha 0,
		// then the new button gets the pressed colour and is remembered in btn_tmp.
		if (btn_tmp != null) {
			btn_tmp.setBackgroundColor(getResources().getColor(R.color.act_transparent_home_title));//动态改变背景颜色
			btn_tmp.getBackground().setAlpha(0);
		}
		btn_tmp = btn;
		btn_tmp.setBackgroundColor(getResources().getColor(R.color.act_more_main_item_pressed));
	}

	/**
	 * 改变透明度 
	 */
	public static void setAlpha() {
		if (btn_tmp != null) {
			// Takes the resources from the button itself, since a static method has no activity to
			// call getResources on.
			btn_tmp.setBackgroundColor(btn_tmp.getResources().getColor(R.color.act_transparent_home_title));// 动态改变背景颜色
			btn_tmp.getBackground().setAlpha(0);
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		// Only replies carrying the current mTaskFlag are handled; the flag is regenerated for
		// paging, so replies to earlier requests fall through and are ignored.
		if (mTaskFlag.equals(lBundle.getString("taskFlag"))) {
			// A reply without a returnCode is treated as RET_FAIL.
			int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
			LogControl.i(TAG, "收到消息了！msg==" + msg.what + "--lRetCode==" + lRetCode);
			switch (msg.what) {
			// 获取新闻列表
			case GZTVMobileContants.ON_GET_NEWS_LIST:
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					@SuppressWarnings("unchecked")
					ArrayList<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle.getSerializable("list");
					// 不足一页说明没有下一页
					mHasNextData = tmpList.size() == GZTVMobileContants.PAGE_SIZE;
					if (mHasNextData == false)
						showToast("加载完毕...");
					// Set by a category switch or onsResume, so the old articles are dropped;
					// after a next-page request it is false and the new page is appended.
					if (isClearList) {
						mDataForMerchant.clear();
					}
					LogControl.v(TAG + "::handler", "tmpList:::::" + tmpList);
					mDataForMerchant.addAll(tmpList);
					// Records the loaded page. For example, after page 2 loads, a failed request
					// for page 3 steps pageNo back from 3 to 2, so the next scroll asks for page 3
					// again.
					currentPage = pageMax = pageNo;
					mListViewAdapter.notifyDataSetChanged();
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					// On failure the list data is left as it was; only the dialog shows the error.
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
					// pageNo is lowered only when it has gone past the last page that loaded
					// successfully, so the next scroll asks for the failed page again.
					if (pageNo > pageMax) {
						pageNo--;
					}
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL, true);
					if (pageNo > pageMax) {
						pageNo--;
					}
				}
				break;
			// 获取焦点新闻列表
			case GZTVMobileContants.ON_GET_FOCUS_NEWS_LIST:
				// Only focus replies count down the focus requests that start at 2.
				getAdListCnt--;
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					@SuppressWarnings("unchecked")
					List<NEW_ITEM> tmpAdList = (ArrayList<NEW_ITEM>) lBundle.getSerializable("list");
					LogControl.i(TAG, ":::handler:case 1" + tmpAdList);
					// All stored rows are replaced, so the carousel then shows only the items from
					// this reply.
					mDBFocusNew.deleteAll();
					mDBFocusNew.insertList(tmpAdList);
					initScrollLayout();
				} else {
					// While retries remain, the request is sent again under the same task flag,
					// so news list and version replies still pending are not dropped; once they
					// run out, the carousel is built from whatever rows the database already holds.
					if (getAdListCnt > 0) {
						// The count starts at 2: a first failure leaves 1 and retries, a second
						// leaves 0 and falls back to stored rows. Nothing here resets it, so any
						// later failure goes straight to the fallback. The retry uses Type_Id, not
						// Focus_Id.
						NetManager.doGetFocusNewsList(mTaskFlag, Type_Id, Type_Id == GZTVMobileContants.TYPE_JRTJ_ID ? 1 : GZTVMobileContants.TOP_NUM);
					} else {
						initScrollLayout();
					}
				}
				break;
			// 版本检查
			case GZTVMobileContants.ON_VERSION_UPDATE:
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					VERSION_RESULT version = (VERSION_RESULT) lBundle
							.getSerializable("item");
					// The update manager decides from the version result whether to offer an
					// update.
					updateManager.initUpdate(version);
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL, true);
				}
				break;
			}
		}
		// Returns false for every message, whether it was acted on or not.
		return false;
	}

	/**
	 * Read once, at the end of initScrollLayout, to decide whether the carousel starts flipping.
	 * Cache hits and finished downloads set it, failed downloads clear it, and it is not reset
	 * between builds.
	 */
	boolean loadAd = false;
	/**
	 * Rebuilds the carousel from database rows rather than from a reply, so it also runs after
	 * focus requests have failed.
	 */
	private void initScrollLayout() {
		LogControl.i(TAG, "initScrollLayout()");
		this.mScrollLayout = (ScrollLayout) headerView.findViewById(R.id.act_merchant_slayout);
		this.pageFocusContainer = (LinearLayout) headerView.findViewById(R.id.act_merchant_focus);
		// Removes the previous pages and dots, so a rebuild does not stack a second set on top of
		// the first.
		this.mScrollLayout.removeAllViews();
		this.pageFocusContainer.removeAllViews();
		this.mFocusDataList.clear();
		// Replaces the list with the stored rows; the earlier clear only empties the list about to
		// be dropped.
		this.mFocusDataList = mDBFocusNew.getRow();
		LogControl.i(TAG, "initScrollLayout()::mFocusDataList:" +this.mFocusDataList.toString());
		
		this.allPage = this.mFocusDataList.size();
		LogControl.i(TAG, "allPage = " +allPage);
		//如果没有获取到焦点新闻数据
		if (this.allPage==0) {
			// With no focus data, the header shrinks to a 1-pixel height and shows only a text
			// notice instead of the carousel.
			// The header's own params keep the list's header view type; new params would let the list
			// recycle the header as a news row.
			headerView.getLayoutParams().height = 1;
			headerView.requestLayout();
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			TextView  img = new TextView(this);
			img.setLayoutParams(imgParams);
			img.setGravity(Gravity.CENTER);
			img.setText("暂无焦点数据...");
			img.setTextSize(18);
			mScrollLayout.addView(img);
		}else{
			headerView.getLayoutParams().height = DevHeight;//轮播默认高度
			headerView.requestLayout();
			// Tells the scroll layout how many pages it holds; the empty-data branch above never
			// calls this.
			mScrollLayout.setAllPage(allPage);
			focuses = new ImageView[allPage];
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			 for (int i = 0; i < this.allPage; i++) {
				final ImageView img = new ImageView(this);
				img.setLayoutParams(imgParams);
				// 设置焦点图片最开始默认焦点图片
				img.setImageResource(R.drawable.ad_1);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				mScrollLayout.addView(img);
				// 包含图片下载
				String fileurl = mFocusDataList.get(i).getPic1();
				LogControl.i(TAG, "fileurl::" +fileurl);
				// Local file path built from the news id and picture URL; it is also the key for
				// the memory cache lookup.
				final String filepath = SDTool.getInstance().getAdDir(mFocusDataList.get(i).getNewsId(), fileurl);
				Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
				if (bm != null) {
					img.setImageBitmap(bm);
					loadAd = true;
				} else {
					// On a cache miss the picture is downloaded to filepath. Each callback
					// captures its own final img, so it sets the page it was started for.
					NetManager.doGetEasyTomImage(fileurl, filepath, mHandler, new INetManagerDownload() {
						@Override
						public void onError() {
							loadAd = false;
						}
						@Override
						public void onEnd(String aFilePath, Bitmap aBitMap) {
							img.setImageBitmap(aBitMap);
							loadAd = true;
						}
					});
				}
				// Dots are only made for two or more pages; a single page shows no indicator.
				if (this.allPage > 1) {
					ImageView focuseIV = new ImageView(this);
					focuseIV.setImageResource(R.drawable.act_welcome_normal);
					focuseIV.setPadding(8, 0, 8, 0);
					pageFocusContainer.addView(focuseIV);
					this.focuses[i] = focuseIV;
				}

			}
			this.mScrollLayout.setIScrollLayout(new ScrollLayout.IScrollLayout() {
				@Override
				public void doFinish(int i) {
					// 每完成一次滑动，选中当前窗口
					if (allPage > 1) {
						// With 3 pages and i = 1, dot 1 gets the focused image and dots 0 and 2
						// the normal one.
						for (int j = 0; j < allPage; j++) {
							if (j == i) {
								focuses[j].setImageResource(R.drawable.act_welcome_focuse);
							} else {
								focuses[j].setImageResource(R.drawable.act_welcome_normal);
							}
						}
					}
				}
				@Override
				public void doClick(int position) {
					if (mFocusDataList.size() != 0) {
						// Auto-flip is stopped before the click opens another screen; in the code
						// shown, only a later carousel rebuild starts it again.
						stopFlipping();
						// Focus_Id TYPE_GCW_ID is the default home category, and its focus items open
						// HomeListActivity; every other category opens the article screen
						// directly.
						if(Focus_Id == GZTVMobileContants.TYPE_GCW_ID){ 
							Intent intent1 = new Intent(HomeActivity.this, HomeListActivity.class);
							Bundle bundle = new Bundle();
							// position indexes mFocusDataList directly, because the carousel pages
							// were added in the same order.
							bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA, mFocusDataList.get(position));
							intent1.putExtras(bundle);
							startActivity(intent1);
						}else{
							Intent intent = new Intent(HomeActivity.this, NewInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt(GZTVMobileContants.MSG_MODEL_ITEM_TYPE, GZTVMobileContants.TYPE_NEWS_ID);
							bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA, mFocusDataList.get(position));
							bundle.putBoolean("isOpen", true);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});
			if (this.allPage > 1) {
				// The default page's dot starts out focused, matching the window chosen next.
				focuses[defaultPage].setImageResource(R.drawable.act_welcome_focuse);
			}
			this.mScrollLayout.setDefaultWindow(defaultPage);

			if (this.allPage > 1 && loadAd) {
				// Stopping first removes any runnable already queued, for example from an earlier
				// build, so only one flip loop runs.
				stopFlipping();
				startFlipping();
			}
		}
		
	}
	/**
	 * The first flip comes 2 seconds after the call. If handler is null, a handler is created but
	 * nothing is posted, so flipping only starts on a later call.
	 */
	private void startFlipping() {
		if (handler != null) {
			handler.postDelayed(mRunnable, 2000);
		} else {
			handler = new Handler();
		}
	}

	/**
	 * Removes any queued auto-flip runnable; if handler is null, it only creates one.
	 */
	private void stopFlipping() {
		if (handler != null) {
			handler.removeCallbacks(mRunnable);
		} else {
			handler = new Handler();
		}
	}

	/* 系统按键监听，屏蔽Search键和Back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown---keyCode:" + keyCode + ":::" + KeyEvent.KEYCODE_BACK);
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 禁掉search键
			return true;
		}
		// Returns false for Back without calling super, so the superclass's key handling does not
		// run for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 禁掉back键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 新闻列表适配器
	 */
	private class Adapter_MerchantList extends BaseAdapter {
		private DecimalFormat df = new DecimalFormat("##0.0");

		@Override
		public int getCount() {
			// Counts articles only; the list header is not part of this adapter, so adapter
			// positions start at the first article.
			return mDataForMerchant.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataForMerchant.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View headView;
			ViewHolder viewHolder;

			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse the holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.act_merchant_merchantlist_lv_items, null);
				viewHolder = new ViewHolder();
				viewHolder.cmpLogo = (ImageView) convertView
						.findViewById(R.id.act_merchant_merchantlist_lv_logo);
				viewHolder.cmpName = (TextView) convertView
						.findViewById(R.id.act_merchant_merchantlist_lv_name);
				viewHolder.cmpSummary = (TextView) convertView
						.findViewById(R.id.act_merchant_merchantlist_lv_summary);
				viewHolder.cmpDistance = (TextView) convertView
						.findViewById(R.id.act_merchant_merchantlist_lv_distance);
				viewHolder.cmpDistanceBox = (LinearLayout) convertView
						.findViewById(R.id.act_merchant_merchantlist_lv_distance_box);
				viewHolder.releaseDate = (TextView) convertView.findViewById(R.id.list_item_time);
				viewHolder.home_list_mf = (TextView) convertView.findViewById(R.id.home_list_mf);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Keeps this row's view for the download callback, which searches it for the ImageView
			// tagged with the finished file path.
			headView = convertView;
			
			NEW_ITEM mData = mDataForMerchant.get(position);
			
			LogControl.i(TAG+"::: ", mData.getTitle());
			viewHolder.cmpName.setText(mData.getTitle());
			viewHolder.cmpSummary.setText(mData.getDescription());
			viewHolder.cmpDistanceBox.setVisibility(View.VISIBLE);
			// Shows the article's click count followed by " 次".
			viewHolder.cmpDistance.setText(mData.getClickNum() + " 次");
			viewHolder.releaseDate.setText(mData.getReleaseDate());
			// Adapter position 0 is list position 1 (the header takes position 0), so this marker
			// shows on the same first article of category TYPE_JRTJ_ID that needs no login.
			if(Type_Id == GZTVMobileContants.TYPE_JRTJ_ID && position == 0){
				viewHolder.home_list_mf.setVisibility(View.VISIBLE);
			}else{
				viewHolder.home_list_mf.setVisibility(View.GONE);
			}

			// Resets the picture first, so a recycled row does not show the previous article's
			// image while this one loads.
			viewHolder.cmpLogo.setImageResource(R.drawable.act_merchant_default_merchant);
			//  其它新闻列表取图片
			String fileurl = mData.getPic1();
			final String filepath = SDTool.getInstance().getMerchantDir(mData.getNewsId(), fileurl);
			Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
			// The target file path is stored as the tag, so the download callback finds the
			// ImageView by that path; a recycled row that now shows another article has a
			// different tag and is left unchanged.
			// Set for a cached picture too, so a recycled row never keeps an old path.
			viewHolder.cmpLogo.setTag(filepath);
			if (bm != null) {
				viewHolder.cmpLogo.setImageBitmap(bm);
			} else {
				NetManager.doGetMerchantImage(fileurl, filepath, mHandler,
						new INetManagerDownload() {
							@Override
							public void onEnd(String aFilePath, Bitmap aBitMap) {
								LogControl.i(TAG, "图片下载 成功！");
								try {
									if (headView != null) {
										// findViewWithTag compares tags with equals, so a row
										// whose tag was since changed to another path is not found
										// and keeps its picture.
										ImageView lHead = (ImageView) headView.findViewWithTag(aFilePath);
										if (lHead != null) {
											lHead.setImageBitmap(aBitMap);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onError() {
								LogControl.i(TAG, "图片下载 失败！");
							}
						});
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView cmpLogo;
			TextView cmpName;
			TextView cmpSummary;
			TextView cmpDistance;
			LinearLayout cmpDistanceBox;
			TextView releaseDate;
			TextView home_list_mf;
		}
	}

	/* listview滑动监听，滑到底部时加载下一页 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			/**
			 * 列表项数加上头部占的一位
			 */
			int itemsLastIndex = mListViewAdapter.getCount();
			// For example, with 10 articles lastIndex is 11; scrolling until the last row shows
			// makes firstVisibleItem + visibleItemCount 11, and the next page loads once scrolling
			// stops.
			int lastIndex = itemsLastIndex + 1;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && mHasNextData) {
				// The new flag makes handleMessage ignore replies to requests sent under the old
				// one.
				mTaskFlag = String.valueOf(System.currentTimeMillis());
				showLoadingDialog("请稍等...");
				// pageNo goes up before the request; a failed reply steps it back if it is beyond
				// pageMax.
				pageNo++;
				NetManager.doGetNewsList(mTaskFlag, Type_Id, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				// Cleared after the request is sent, so its reply is appended to the list.
				isClearList = false;
			}
		}

	}

	private boolean direction = false;
	/**
	 * Chooses the branch both animation callbacks take: true hides focusLayout after the
	 * animation, false keeps it visible and pushes the list below it.
	 */
	private boolean mIsTitleHide = false;
	@Override
	public void onAnimationEnd(Animation animation) {
		if(mIsTitleHide){
			focusLayout.setVisibility(View.GONE);
		}else{
			focusLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// focusLayout is made visible at the start in both cases, so the animation is seen before
		// the end callback may hide it.
		focusLayout.setVisibility(View.VISIBLE);
		if(mIsTitleHide){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMerchantListView.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			mMerchantListView.setLayoutParams(lp);
		}else{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusLayout.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			focusLayout.setLayoutParams(lp);
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mMerchantListView.getLayoutParams();
			// focusLayout and the list share a FrameLayout, so a top margin of title_height on the
			// list starts it below focusLayout instead of under it.
			lp1.setMargins(0, getResources().getDimensionPixelSize(R.dimen.title_height), 0, 0);
			mMerchantListView.setLayoutParams(lp1);
		}
	}
}
