/*
 * Shows a paged news list for one category, with the action-bar title taken from the item passed
 * in the launching Intent. onCreate builds the empty list and adapter and then requests page 0
 * through NetManager. Replies arrive in handleMessage, which accepts only those tagged with the
 * current mTaskFlag. Scrolling to the bottom requests the next page and appends it, and
 * pull-to-refresh asks for items newer than the largest loaded newsId and puts them on top. The
 * adapter draws each row and loads its picture from a memory cache or a download.
 */
package com.android.gztvmobile.module.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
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

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.RefreshableView;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeListActivity extends BaseActivity {

	/** class universal name */
	private static final String TAG = "HomeActivity";

	// 分页
	private int currentPage = 1;
	/**
	 * Holds the page number of the last successful load; the failure branches compare pageNo or
	 * currentPage with it to undo an advance.
	 */
	private int pageMax = 1;

	// 最新的新闻的id
	private int maxNewsId = 0;

	/**
	 * 当前现实页码
	 */
	private int pageNo = 0;

	/**
	 * 是否清空列表
	 */
	private boolean isClearList = false;
	/**
	 * 是否还有下一页
	 */
	private boolean mHasNextData = true;

	/**
	 * 当前请求的任务标识
	 */
	private static String mTaskFlag = "";

	/**
	 * defind list view Adapter
	 */
	private Adapter_BrokeList mListViewAdapter;

	/**
	 * list view in page
	 */
	private ListView listView;

	/**
	 * defind list content
	 */
	private List<NEW_ITEM> mDataForBroke;

	/**
	 * 最后一个可见项之后的位置
	 */
	private int visibleLastIndex = 0;

	/**
	 * Init values
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_list);

		/* **************** Setup ActionBar Start *********** */
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon))
				.setImageResource(R.drawable.base_action_bar_back_normal);
		// The launching Intent must carry a NEW_ITEM under MSG_MODEL_ITEM_DATA in its extras; only
		// its title is used here.
		NEW_ITEM tmpBean = (NEW_ITEM) this.getIntent().getExtras()
				.getSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA);
		((TextView) findViewById(R.id.actionbar_title)).setText(tmpBean
				.getTitle());
		/* **************** Setup ActionBar End *********** */

		initData();
		// initData must run first, because the adapter created in initView reads mDataForBroke;
		// netQuest runs last, so its reply finds an adapter to notify.
		initView();
		netQuest();
	}

	/**
	 * A fresh timestamp flag makes handleMessage ignore replies that carry any earlier flag.
	 */
	public void initData() {

		// set mTaskFlag
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		mDataForBroke = new ArrayList<NEW_ITEM>();
	}

	/**
	 * Pull-to-refresh container; its refresh listener is registered in initView.
	 */
	RefreshableView refreshableView;

	public void initView() {

		// 刷新功能
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view_home);

		listView = (ListView) findViewById(R.id.gcw_list_view);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {

				// The clicked position indexes mDataForBroke directly, and that item is handed to
				// NewInfoActivity along with isOpen set to true.
				Intent intent = new Intent(HomeListActivity.this,
						NewInfoActivity.class);
				Bundle lBundle = new Bundle();
				lBundle.putBoolean("isOpen", true);
				lBundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA,
						mDataForBroke.get(paramInt));

				intent.putExtras(lBundle);
				startActivity(intent);
			}

		});

		// OnScrollListener() 监听，当滚动到底端时，加载更多内容
		listView.setOnScrollListener(new MyOnScrollListener());

		mListViewAdapter = new Adapter_BrokeList();

		listView.setAdapter(mListViewAdapter);

		// 实现下拉重新刷新
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// An empty list sends 0 as the newest id; otherwise the largest parsed newsId
					// is sent, e.g. ids "12", "40", "7" give 40.
					if (mDataForBroke.toString().equals("[]")
							|| mDataForBroke == null
							|| mDataForBroke.equals("")) {
						maxNewsId = 0;
					} else {
						int[] newsIds = data2int(mDataForBroke);
						maxNewsId = maxId(newsIds);
					}

					HomeListActivity.this.showLoadingDialog("请稍等...");
					NetManager.doGetNewestNewsList(mTaskFlag, GZTVMobileContants.TYPE_GCW_ID, maxNewsId);

					// The refresh header stays up for one second after the request is sent;
					// finishRefreshing still runs if the sleep is interrupted, because the catch
					// block falls through.
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshableView.finishRefreshing();
			}
		}, 0);
	}

	/**
	 * listData to int ID
	 */
	public int[] data2int(List<NEW_ITEM> listData) {

		// Each id is trimmed and parsed; a newsId that is not an integer makes parseInt throw
		// NumberFormatException.
		int[] newsIds = new int[listData.size()];

		for (int i = 0; i < listData.size(); i++) {

			String newsIdStr = listData.get(i).getNewsId();

			int newsId = Integer.parseInt(newsIdStr.trim());

			newsIds[i] = newsId;
		}

		return newsIds;
	}

	/*
	获取数组中的最大的id
	*/
	public int maxId(int[] obj) {

		// Starting from 0 means an empty array, or one holding only values of 0 or less, returns
		// 0; {12, 40, 7} returns 40.
		int id = 0;
		
		for (int i = 0; i < obj.length; i++) {

			if (obj[i] > id) {
				id = obj[i];
			}
		}
		return id;
	}

	/**
	 * init数据
	 */
	public void netQuest() {
		showLoadingDialog("请稍等...");
		// The first load uses pageNo 0, so page numbers count from 0, and later pages are
		// requested by the scroll listener.
		NetManager.doGetNewsList(mTaskFlag, GZTVMobileContants.TYPE_GCW_ID, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		/* 返回主页面 */
		case R.id.actionbar_home:
			this.finish();
			break;
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		// Replies whose taskFlag differs from the current flag are dropped without closing the
		// loading dialog.
		if (mTaskFlag.equals(lBundle.getString("taskFlag"))) {
			// A missing returnCode counts as RET_FAIL and falls through to the generic failure
			// branch.
			int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
			switch (msg.what) {
			/*
			 * 获取资讯列表
			 */
			case GZTVMobileContants.ON_GET_NEWS_LIST:
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();

					List<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle
							.getSerializable("list");

					// A page shorter than PAGE_SIZE is taken as the last one, which stops further
					// bottom-of-list loads.
					if (tmpList.size() == GZTVMobileContants.PAGE_SIZE) {
						mHasNextData = true;
					} else {
						mHasNextData = false;
					}

					if (isClearList) {
						mDataForBroke.clear();
					}

					LogControl.v(TAG + "::handler", "tmpList:::::"
							+ tmpList);

					mDataForBroke.addAll(tmpList);

					// After a success currentPage and pageMax both equal the page just loaded, so
					// a later failure rolls pageNo back only if it has run past this page.
					currentPage = pageMax = pageNo;

					mListViewAdapter.notifyDataSetChanged();
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
					// On failure, pageNo is rolled back so it never runs ahead of the last
					// page that loaded.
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

			case GZTVMobileContants.ON_GET_NEWEST_NEWS_LIST:

				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();

					List<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle
							.getSerializable("list");

					LogControl.v(TAG + "::handler", "tmpList:::::"
							+ tmpList);

					// A null list means the server had nothing newer; the loading dialog is
					// already dismissed above.
					if (tmpList == null) {

						showToast("您已经是最新数据了...");
					}else{
						showToast("更新了"+tmpList.size()+"条信息...");
						// Newer items go first: e.g. new [50, 45] plus current [40, 12] becomes
						// [50, 45, 40, 12], which then replaces the contents of mDataForBroke.
						tmpList.addAll(mDataForBroke);

						mDataForBroke.clear();

						mDataForBroke.addAll(tmpList);

						currentPage = pageMax = pageNo;

						mListViewAdapter.notifyDataSetChanged();	
					}

				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
					// Refresh failures roll back currentPage only when it is past pageMax, leaving
					// pageNo untouched.
					if (currentPage > pageMax) {
						currentPage--;
					}
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL, true);
					if (currentPage > pageMax) {
						currentPage--;
					}
				}
				break;
			}

		}

		// Returns false for every message, whether or not it was handled.
		return false;
	}

	/**
	 * 新闻列表适配器，按需下载并显示图片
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
			// Row ids are simply positions in mDataForBroke.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View headView;
			ViewHolder viewHolder;

			// Inflates a row only when there is no recycled view; the found child views are cached
			// in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeListActivity.this)
						.inflate(R.layout.act_merchant_merchantlist_lv_items,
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

				viewHolder.releaseDate = (TextView) convertView
						.findViewById(R.id.list_item_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NEW_ITEM mData = mDataForBroke.get(position);

			LogControl.i(TAG+"::: ",  mData.getTitle());
			viewHolder.cmpName.setText(mData.getTitle());
			viewHolder.cmpSummary.setText(mData.getDescription());
			viewHolder.releaseDate.setText(mData.getReleaseDate());

			viewHolder.cmpDistanceBox.setVisibility(View.VISIBLE);
			viewHolder.cmpDistance.setText(mData.getClickNum() + " 次");

			// The default image is set first, so a recycled row does not show the previous item's
			// picture while a download is pending.
			viewHolder.cmpLogo
					.setImageResource(R.drawable.act_merchant_default_merchant);
			String fileurl = mData.getPic1();
			// The local file path comes from the item's newsId and picture URL; that path is the
			// key for the memory cache lookup and the download target.
			String filepath = SDTool.getInstance().getMerchantDir(
					mData.getNewsId(), fileurl);
			Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);

			// The logo is tagged with its file path so the download callback can find it. If
			// the row has since been reused for another item, the tag no longer matches and
			// the bitmap is not applied.
			// Set for a cached picture too, so a recycled row never keeps an old path.
			viewHolder.cmpLogo.setTag(filepath);
			if (bm != null) {
				viewHolder.cmpLogo.setImageBitmap(bm);
			} else {
				// The final copy lets the download callback search this row for the ImageView.
				headView = convertView;
				NetManager.doGetMerchantImage(fileurl, filepath, mHandler,
						new INetManagerDownload() {

							// A failed download leaves the default image in place.
							@Override
							public void onError() {
							}

							@Override
							public void onEnd(String aFilePath, Bitmap bm) {
								try {
									if (headView != null) {
										// Searches the row for a view whose tag equals the
										// downloaded file path, so the bitmap lands only on a logo
										// still showing that item.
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

		/**
		 * Caches a row's child views so getView does not look them up again on every bind.
		 */
		private class ViewHolder {
			private ImageView cmpLogo;
			private TextView cmpName;
			private TextView cmpSummary;
			private TextView cmpDistance;
			private LinearLayout cmpDistanceBox;

			private TextView releaseDate;
		}
	}

	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastIndex equals the item count, and visibleLastIndex is one past the last visible
			// row; e.g. 20 items with first visible 15 and 5 visible gives 20 == 20, so the list
			// is at its end.
			int itemsLastIndex = mListViewAdapter.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {

				if (mHasNextData) {

					// A new flag is issued before the request, so replies to any earlier request
					// are ignored.
					mTaskFlag = String.valueOf(System.currentTimeMillis());

					showLoadingDialog("请稍等...");
					// pageNo advances before the request; handleMessage rolls it back if the load
					// fails.
					pageNo++;

					NetManager.doGetNewsList(mTaskFlag, GZTVMobileContants.TYPE_GCW_ID, 0, pageNo,
							GZTVMobileContants.PAGE_SIZE);

					isClearList = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Saved for onScrollStateChanged, which acts only once scrolling goes idle.
			visibleLastIndex = firstVisibleItem + visibleItemCount;
		}
	}

}
