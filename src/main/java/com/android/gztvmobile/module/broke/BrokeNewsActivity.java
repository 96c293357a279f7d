/*
 * Shows a scrolling list of reported news items, loaded a page at a time and topped up with newer
 * items when the user pulls down. onCreate builds the empty list and the views, then asks
 * NetManager for page 0. Results come back later as messages to handleMessage, which drops any
 * whose taskFlag is not the current mTaskFlag. A page result is appended to mDataForBroke, a
 * newest-items result is put in front of it, and in both cases the adapter is told to redraw.
 * Scrolling to the bottom requests the next page, and tapping a row opens the item's detail
 * screen, or the login screen when not logged in.
 */
package com.android.gztvmobile.module.broke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.RefreshableView;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.NewInfoActivity;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BrokeNewsActivity extends BaseActivity {
	private static String TAG = "BrokeNewsActivity";
	/**
	 * Static, so it is shared by every instance of this activity. initData and each load at the
	 * bottom of the list replace it with the current time in milliseconds, and handleMessage
	 * ignores replies tagged with any older value.
	 */
	private static String mTaskFlag = "";
	private ListView mBrokeNewsListView;
	private Adapter_BrokeList mListViewAdapter;
	private List<NEW_ITEM> mDataForBroke;
	private int currentPage = 1;
	private int pageMax = 1;
	int maxNewsId = 0;
	/**
	 * Zero-based page index sent with each list request; onCreate asks for page 0 and each load at
	 * the bottom of the list adds one before sending.
	 */
	private int pageNo = 0;
	private boolean isClearList = false;
	/**
	 * Becomes false once a page comes back with fewer than PAGE_SIZE items, which stops the scroll
	 * listener from asking for more.
	 */
	private boolean mHasNextData = true;
	RefreshableView refreshableView;
	
	/**
	 * 当前屏幕中最后一个Item的ID
	 */
	private int visibleLastIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogControl.i(TAG, "启动了BrokeNewsActivity-----oncreate()");
		super.onCreate(savedInstanceState);
		ApplicationGZTV.getInstance().addActivity(BrokeNewsActivity.this);
		setContentView(R.layout.activity_broke_news);
		initData();
		initView();
		// initData must run first, because netQuest and the listeners set up in initView read
		// mTaskFlag and mDataForBroke.
		netQuest();
	}
	public void initData() {
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		mDataForBroke = new ArrayList<NEW_ITEM>();
	}
	public void initView() {
		mBrokeNewsListView = ((ListView) findViewById(R.id.broke_listview));
		mBrokeNewsListView.setVisibility(View.VISIBLE);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		mBrokeNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mApp.isLogin()) {
					Intent mIntent = new Intent(BrokeNewsActivity.this, NewInfoActivity.class);
					Bundle mBundle = new Bundle();
					// position indexes mDataForBroke directly, since no header rows are added to
					// this list, and the whole item is passed as a Serializable extra.
					mBundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA,
							mDataForBroke.get(position));
					mIntent.putExtras(mBundle);
					BrokeNewsActivity.this.startActivity(mIntent);
				} else {
					BrokeNewsActivity.this.startActivity(LoginActivity.class);
				}
			}
		});
		mBrokeNewsListView.setOnScrollListener(new MyOnScrollListener());
		mListViewAdapter = new Adapter_BrokeList();
		mBrokeNewsListView.setAdapter(mListViewAdapter);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			public void onRefresh() {
				try {
					// An empty list gives 0 as the newest id; otherwise the highest numeric newsId
					// in the list is sent as the newest known id.
					if (mDataForBroke.toString().equals("[]")||mDataForBroke == null||mDataForBroke.equals("")) {
						maxNewsId = 0;
					}else {
						int temp[] = data2int(mDataForBroke);
						maxNewsId = maxId(temp);
					}
					showLoadingDialog("请稍等...");
					// The current task flag is reused rather than renewed, so a page load still in
					// flight keeps its reply valid.
					NetManager.doGetNewestNewsList(mTaskFlag, GZTVMobileContants.TYPE_BROKE_LIST_TYPE_ID, maxNewsId);
					// finishRefreshing runs only after this one-second sleep, whatever the state
					// of the request.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshableView.finishRefreshing();
			}
		}, 1);
	 }
	/**
	 * Parses each item's trimmed newsId as an int, in list order. A blank or non-numeric id throws
	 * NumberFormatException, which propagates because onRefresh catches only InterruptedException.
	 */
	public int[] data2int(List<NEW_ITEM> newsList){
		
		int[] newsListInt = new int[newsList.size()]; 
		for (int i = 0; i < newsList.size(); i++) {
			String testNum = newsList.get(i).getNewsId().trim();
			int temp = Integer.parseInt(testNum);
			newsListInt[i] = temp;
		}
		return newsListInt;
	}


	/**
	 * Starts from 0, so an empty array, or one whose ids are all 0 or below, gives 0; for example
	 * {12, 40, 7} gives 40.
	 */
	public  int maxId(int[] id) {
		int maxId=0;
		for(int i=0;i<id.length;i++){
			if(id[i]>maxId)
				 maxId=id[i];
		}
		return maxId;
	}
 
	
	/**
	 * Requests page pageNo (0 on the first call) of PAGE_SIZE items under the current task flag,
	 * with a loading dialog that handleMessage dismisses.
	 */
	public void netQuest() {
		showLoadingDialog("请稍等...");
		NetManager.doGetNewsList(mTaskFlag,GZTVMobileContants.TYPE_BROKE_LIST_TYPE_ID, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
	};
	

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		// Replies tagged with an earlier flag are skipped, for example a page requested before a
		// later scroll replaced mTaskFlag. The method returns false in every case.
		if (mTaskFlag.equals(lBundle.getString("taskFlag"))) {

			// A reply with no returnCode counts as a failure.
			int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
			switch (msg.what) {
			case GZTVMobileContants.ON_GET_NEWS_LIST://获取新闻列表
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					@SuppressWarnings("unchecked")
					ArrayList<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle
							.getSerializable("list");
					// With a PAGE_SIZE of 10, a reply of 7 items sets this false and ends paging.
					// Exactly 10 leaves it true, even if the next page turns out to be empty.
					mHasNextData = tmpList.size() == GZTVMobileContants.PAGE_SIZE;
					if(isClearList == true){
						mDataForBroke.clear();
					}
					LogControl.v(TAG + "::handler", "tmpList:::::" + tmpList);
					mDataForBroke.addAll(tmpList);
					// Both fields record the last page that loaded. The failure branches step
					// pageNo back to it, so the next scroll asks for the failed page again.
					currentPage = pageMax = pageNo;
					
					mListViewAdapter.notifyDataSetChanged();
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					this.dismissLoadingDialog("网络太差，操作失败",
							OpResult.FAIL, true);
					if (pageNo > pageMax)
						--pageNo;

				} else {
					this.dismissLoadingDialog("操作失败",
							OpResult.FAIL, true);
					if (pageNo > pageMax)
						--pageNo;

				}

				break;
			case GZTVMobileContants.ON_GET_NEWEST_NEWS_LIST://获取更新新闻列表
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					@SuppressWarnings("unchecked")
					ArrayList<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle
							.getSerializable("list");
					LogControl.v(TAG + "::handler", "tmpList:::::" + tmpList);
					// A null list means nothing newer arrived, and the current list is left as it
					// is.
					if (tmpList==null) {
						showToast("您已经是最新数据了...");
					}else {
						showToast("更新了"+tmpList.size()+"条信息...");
						// New items go ahead of the existing ones: existing ids [40, 38] and new
						// ids [42, 41] give [42, 41, 40, 38]. tmpList serves as the scratch list,
						// so mDataForBroke stays the same object the adapter reads.
						tmpList.addAll(mDataForBroke);
						mDataForBroke.clear();
						mDataForBroke.addAll(tmpList);
						currentPage = pageMax = pageNo;
						mListViewAdapter.notifyDataSetChanged();
					}
					
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					this.dismissLoadingDialog("网络太差，操作失败",
							OpResult.FAIL, true);
					if (currentPage > pageMax)
						--currentPage;

				} else {
					this.dismissLoadingDialog("操作失败",
							OpResult.FAIL, true);
					if (currentPage > pageMax)
						--currentPage;

				}

				break;

			default:
				break;
			}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown---keyCode:"+keyCode+":::"+KeyEvent.KEYCODE_BACK);
		// The search key is consumed. Back returns false without reaching super.onKeyDown, and
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		 else if (keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads straight from mDataForBroke, so its count and rows follow each change to that list
	 * once notifyDataSetChanged is called.
	 */
	private class Adapter_BrokeList extends BaseAdapter {
		private DecimalFormat df = new DecimalFormat("##0.0");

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
			ViewHolder viewHolder;
			// Each row is inflated once, and its child views are cached in a ViewHolder stored as
			// the row's tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(BrokeNewsActivity.this)
						.inflate(
								R.layout.act_merchant_merchantlist_lv_items,
								null);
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
				viewHolder.createUser = (TextView) convertView.findViewById(R.id.list_create_user);
				viewHolder.createUser.setVisibility(View.VISIBLE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NEW_ITEM mData = mDataForBroke.get(position);
			viewHolder.cmpName.setText(mData.getTitle());
			viewHolder.cmpSummary.setText(mData.getDescription());
			// The row's distance box is used to show the click count, so 125 clicks shows as "125
			// 次".
			viewHolder.cmpDistanceBox.setVisibility(View.VISIBLE);
			viewHolder.cmpDistance.setText(mData.getClickNum()+" 次");
			viewHolder.releaseDate.setText(mData.getReleaseDate());
			viewHolder.createUser.setText("爆料人："+mData.getCreateUser());
			// The default image is set first, so a recycled row does not show the previous item's
			// picture while the new one loads.
			viewHolder.cmpLogo
					.setImageResource(R.drawable.act_merchant_default_merchant);

			String fileurl = mData.getPic1();
			String filepath = SDTool.getInstance().getMerchantDir(
					mData.getNewsId(), fileurl);

			// The memory cache is keyed by the local file path that SDTool builds from the news id
			// and the picture URL.
			Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
			// The view is tagged with its file path so onEnd can find it with findViewWithTag.
			// If the row has been recycled for another item, the tag differs and no bitmap is
			// set.
			// Set for a cached picture too, so a recycled row never keeps an old path.
			viewHolder.cmpLogo.setTag(filepath);
			if (bm != null) {
				viewHolder.cmpLogo.setImageBitmap(bm);
			} else {
				final View headView = convertView;
				// On a cache miss the picture is fetched to filepath. The callback looks it up by
				// tag inside the row view captured when the request was made.
				NetManager.doGetMerchantImage(fileurl, filepath, mHandler,
						new INetManagerDownload() {

							@Override
							public void onError() {

							}

							@Override
							public void onEnd(String aFilePath, Bitmap bm) {
								try {
									if (headView != null) {
										ImageView lHead = (ImageView) headView
												.findViewWithTag(aFilePath);
										if (lHead != null) {
											lHead.setImageBitmap(bm);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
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
			TextView createUser;
		}
	}
/**
 * 滚动监听类
 *
 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index one past the last visible row: with the first visible row at 15 and 5 rows
		// visible, this gives 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 滚动时状态改变调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the item count. With 20 items, the load fires only when
		// visibleLastIndex is 20 (the last row is on screen), the list has stopped scrolling, and
		// the last page came back full.
		int itemsLastIndex = mListViewAdapter.getCount() - 1;
		final int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && mHasNextData) {
			// A fresh flag makes handleMessage ignore replies to any earlier request, including a
			// pull-to-refresh that is still pending.
			mTaskFlag = String.valueOf(System.currentTimeMillis());
			BrokeNewsActivity.this
					.showLoadingDialog("请稍等...");
			pageNo = pageNo + 1;

			NetManager.doGetNewsList(mTaskFlag,GZTVMobileContants.TYPE_BROKE_LIST_TYPE_ID, 0, pageNo,
					GZTVMobileContants.PAGE_SIZE);

			isClearList = false;

		}
	}
}

}
