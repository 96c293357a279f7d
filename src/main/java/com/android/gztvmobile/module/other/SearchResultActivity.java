/*
 * Shows paged search results for the query passed in the "content" extra and opens NewInfoActivity
 * for a tapped row. Each request to NetManager.doGetKeyNewsList carries a fresh mTaskFlag
 * timestamp, and handleMessage ignores any reply whose taskFlag differs, so only the latest
 * request is applied. Page 0 is requested on create. The scroll listener asks for the next page
 * when the list rests at its last row and the previous page was full. Replies are appended to
 * mDataForSearch, which the inner adapter reads directly. Row images come from MemeryCache or are
 * downloaded and matched back to their ImageView by a file path tag.
 */
package com.android.gztvmobile.module.other;

import android.annotation.SuppressLint;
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
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.NewInfoActivity;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

	private static final String TAG = "SearchResultActivity";
	/**
	 * Static, so it is shared by every instance of this screen; initData and each next-page
	 * request replace it.
	 */
	private static String mTaskFlag = "";
	private Adapter_BrokeList mListViewAdapter;
	private ListView mListView;
	private List<NEW_ITEM> mDataForSearch;
	private String content;
	private int currentPage = 1; // 当前页号
	private int pageMax = 1; // 最大页号
	/**
	 * pageNo is the page last requested, starting at 0; currentPage and pageMax are set to it only
	 * after that page returns data.
	 */
	private int pageNo = 0;
	// 自定义的Adapter是否需要执行clear方法
	private boolean isClearList = false;
	// 标识是否还有下一页数据
	private boolean mHasNextData = true;
	// 记录listview滚动到底部的参数
	private int visibleLastIndex = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Both launches shown in SearchActivity put this extra.
		content = this.getIntent().getExtras().getString("content");
		LogControl.i("SearchResultActivity", "搜索content::::" + content);
		// initData must run first: the adapter and click handler read mDataForSearch, and netQuest
		// sends the task flag it sets.
		initData();
		initView();
		netQuest();
	}

	/**
	 * 初始化数据.
	 */
	public void initData() {
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		mDataForSearch = new ArrayList<NEW_ITEM>();

	}

	/**
	 * 初始化视图组件.
	 */
	public void initView() {// 绑定按钮事件监听
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon))
				.setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("搜索结果列表");

		mListView = (ListView) findViewById(R.id.search_result_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入资讯详情
				Intent intent = new Intent(SearchResultActivity.this,
						NewInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA,
						mDataForSearch.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new MyOnScrollListener());

		// 初始化自定义的adapter
		mListViewAdapter = new Adapter_BrokeList();
		mListView.setAdapter(mListViewAdapter);
	}

	public void netQuest() {
		showLoadingDialog("请稍等...");
		// The first request uses pageNo 0; the scroll listener counts up from here.
		NetManager.doGetKeyNewsList(mTaskFlag, content, pageNo, GZTVMobileContants.PAGE_SIZE);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		// A reply for an earlier flag, such as a page requested before the flag was replaced, is
		// dropped without touching the dialog or the paging state.
		if (mTaskFlag.equals(lBundle.getString("taskFlag"))) {
			// A missing return code is treated as a failure.
			int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
			switch (msg.what) {
			case GZTVMobileContants.ON_GET_NEWS_LIST: {// 获取数据列表(成功)
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					ArrayList<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle
							.getSerializable("list");
					if (tmpList != null && !tmpList.equals("")
							&& tmpList.size() != 0) {
						// A page exactly PAGE_SIZE long means another page may exist; any shorter
						// page stops further loading.
						if(tmpList.size()==GZTVMobileContants.PAGE_SIZE)
							mHasNextData = true;
						else 
							mHasNextData = false;
						if (isClearList) {
							mDataForSearch.clear();
						}
						LogControl.i("SearchResultActivity", "tmpList:::::"
								+ tmpList + tmpList.size());
						mDataForSearch.addAll(tmpList);
						// Marks the requested page as loaded, so the failure branches below can
						// tell an unconfirmed page from a loaded one.
						currentPage = pageMax = pageNo;
						// 根据新的数据，更新自定义的adapter
						mListViewAdapter.notifyDataSetChanged();
					} else {
						// An empty next page only ends the paging; the results shown stay.
						mHasNextData = false;
						// The toast appears only when nothing has loaded at all, that is, when the
						// first page came back empty.
						if (mDataForSearch.isEmpty())
							showToast("没有找到您要搜索的视频.");
						LogControl.i("SearchResultActivity", "tmpList为空"
								+ tmpList);
					}
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("网络太差，操作失败",
							OpResult.FAIL, true);
					// Rolls back a failed next-page request: with pageMax 2, scrolling set pageNo
					// to 3, so it returns to 2 and the next scroll asks for page 3 again.
					if (pageNo > pageMax) {
						pageNo--;
					}
				} else {
					dismissLoadingDialog("操作失败", OpResult.FAIL,
							true);
					if (pageNo > pageMax) {
						pageNo--;
					}
				}
				break;
			}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_home:
			SearchResultActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private class Adapter_BrokeList extends BaseAdapter {
		@Override
		public int getCount() {
			// The adapter keeps no copy and reads mDataForSearch directly, so notifyDataSetChanged
			// after addAll is enough to show new rows.
			return mDataForSearch.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataForSearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			ImageView cmpLogo;
			LinearLayout cmpDistanceBox;
			TextView cmpDistance;
			TextView cmpName;
			TextView cmpSummary;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SearchResultActivity.this).inflate(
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
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NEW_ITEM mData = mDataForSearch.get(position);
			LogControl.i("SearchResultActivity::: ", mData.getTitle());
			viewHolder.cmpName.setText(mData.getTitle());
			viewHolder.cmpSummary.setText(mData.getDescription());
			viewHolder.cmpDistanceBox.setVisibility(View.VISIBLE);
			viewHolder.cmpDistance
					.setText(mData.getClickNum() + " 次");

			/* 首先设置图标为默认头像 */
			viewHolder.cmpLogo
					.setImageResource(R.drawable.act_merchant_default_merchant);
			String fileurl = mData.getPic1();
			/* 获取本地图片的实际路径，如果本地图片没有考虑网络图片 */
			final String filepath = SDTool.getInstance().getMerchantDir(
					mData.getNewsId(), fileurl);

			/* 先从内存中获取，若内存中不存在时，考虑服务器下载 */
			Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
			/* 首先设置界面视图中的tag */
			// Set for a cached picture too, so a recycled row never keeps an old path.
			viewHolder.cmpLogo.setTag(filepath);
			if (bm != null) {
				viewHolder.cmpLogo.setImageBitmap(bm);
			} else {
				final View headView = convertView;

				// The callback may arrive after the row was recycled for another item; the lookup
				// by path tag inside the row then returns null and nothing is drawn.
				NetManager.doGetMerchantImage(fileurl, filepath, mHandler,
						new INetManagerDownload() {
							@Override
							public void onError() {
							}

							@Override
							public void onEnd(final String aFilePath,
									final Bitmap bm) {
								try {
									if (headView != null) {
										ImageView lHead = (ImageView) headView
												.findViewWithTag(aFilePath);
										if (lHead != null)
											lHead.setImageBitmap(bm);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}
			return convertView;
		}

		private DecimalFormat df = new DecimalFormat("##0.0");

	}

	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// One past the last visible row; for example, first visible 15 with 5 visible gives
			// 20.
			visibleLastIndex = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mListViewAdapter.getCount() - 1; // 数据集最后一项的下标
			int lastIndex = itemsLastIndex + 1;
			// With 20 rows loaded, visibleLastIndex 20 equals lastIndex 20 once scrolling stops,
			// so page pageNo+1 is requested if the last page was full.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex && mHasNextData) {
				// A new flag makes handleMessage ignore any reply still pending for the earlier
				// request.
				mTaskFlag = String.valueOf(System.currentTimeMillis());
				showLoadingDialog("请稍等...");
				pageNo++;
				NetManager.doGetKeyNewsList(mTaskFlag, content,
						pageNo, GZTVMobileContants.PAGE_SIZE);
				isClearList = false;
			}
		}
	}
}
