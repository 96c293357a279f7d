/*
 * Shows the news items of one video type in a grid and loads them a page at a time. onCreate takes
 * the TYPE_ITEM passed in the intent and requests page 0, tagging the request with a flag built
 * from the current time. handleMessage accepts only replies that carry the current flag, and
 * appends their items to mDataForBroke, which the adapter reads. The scroll listener asks for the
 * next page once the grid comes to rest on its last item and the previous page was full. Tapping
 * an item opens its details when the user is logged in, otherwise the login screen.
 */
package com.android.gztvmobile.module.clicksowing;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.NewInfoActivity;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VIdeoItemListActivity extends BaseActivity {
	private static String 				TAG = VIdeoItemListActivity.class.getSimpleName();

	/**
	 * Static, so one flag is shared by every instance of this activity. Each new request replaces
	 * it, and handleMessage drops any reply whose flag differs, so a reply to an earlier request
	 * is ignored.
	 */
	private static String 				mTaskFlag = "";
	/**
	 * Every item loaded so far, in the order the replies arrived; the adapter and the click
	 * handler index it directly by grid position.
	 */
	private List<NEW_ITEM> 				mDataForBroke;
	private Adapter_BrokeList 			mListViewAdapter;
	/**
	 * pageNo is the page index sent to the server. It starts at 0 and is raised before each
	 * further request. A successful reply copies it into currentPage and pageMax; a failed one
	 * steps it back, so the next scroll asks for the same page again.
	 */
	private int 						currentPage = 1, pageMax = 1, pageNo = 0;
	/**
	 * Only ever set to false in this class, so each successful reply is appended to the list
	 * rather than replacing it.
	 */
	private boolean 					isClearList = false;
	/**
	 * Stays true while each reply fills a whole page; a reply shorter than PAGE_SIZE turns it
	 * false and stops further scroll requests.
	 */
	private boolean 					mHasNextData = true;
	private long						typeId = 0;
	
	private GridView 					gridview;
	/**
	 * Holds one past the last visible position, as onScroll computes it, so it can be compared
	 * directly with the item count.
	 */
	private int 	visibleLastIndex = 0;   //最后的可视项索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_item_list);
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		gridview = (GridView) findViewById(R.id.video_item_list_gridview);
		// getExtras() is null when the intent has no extras, so the caller must put a TYPE_ITEM
		// under MSG_MODEL_ITEM_DATA, as VideoOnDemandActivity does.
		TYPE_ITEM mData = (TYPE_ITEM)getIntent().getExtras().getSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA);
		typeId = mData.getTypeID();
		String typeName = mData.getTypeName();
		((TextView) findViewById(R.id.actionbar_title)).setText(mData.getTypeName());
		LogControl.i(TAG, "typeId:::"+mData.getTypeID()+"----typeName:::"+mData.getTypeName());
		mDataForBroke = new ArrayList<NEW_ITEM>();
		mListViewAdapter = new Adapter_BrokeList();
		
		gridview.setAdapter(mListViewAdapter);
		gridview.setOnScrollListener(new MyOnScrollListener());
		
		// The flag is set before the request so that handleMessage can match the reply to it.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		showLoadingDialog("请稍等...");
		// Requests page 0 of this type's news; the third argument is 0 in both requests this class
		// makes.
		NetManager.doGetNewsList(mTaskFlag, typeId, 0, pageNo, GZTVMobileContants.PAGE_SIZE);	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
				// Position indexes mDataForBroke directly because the grid has no header rows.
				if (mApp.isLogin()) {
					Intent intent = new Intent(VIdeoItemListActivity.this, NewInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA, mDataForBroke.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					startActivity(LoginActivity.class);
				}
		}
		
	});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_home:
			finish();
			break;
		default:
			break;
		}
	}
	 
	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		if (!mTaskFlag.equals(lBundle.getString("taskFlag")))
			return false;
		int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
			case GZTVMobileContants.ON_GET_NEWS_LIST:
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					List<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle.getSerializable("list");
					// A full page means another may follow; a shorter one shows the server has run
					// out of items.
					mHasNextData = (tmpList.size() == GZTVMobileContants.PAGE_SIZE);
					if (isClearList)
						mDataForBroke.clear();
					LogControl.v(TAG+"::handler", "tmpList:::::"+tmpList);
					mDataForBroke.addAll(tmpList);					
					// After pages 0 and 1 succeed, both fields hold 1. If the request for page 2
					// then fails, pageNo 2 is above pageMax 1 and steps back to 1, so the next
					// scroll asks for page 2 again.
					currentPage = pageMax = pageNo;
					mListViewAdapter.notifyDataSetChanged();
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("\u7f51\u7edc\u592a\u5dee\uff0c\u64cd\u4f5c\u5931\u8d25", OpResult.FAIL, true);
					// If the very first request fails, pageNo 0 is not above the initial pageMax
					// 1, so it stays at 0.
					if (pageNo > pageMax)
						pageNo--;
				} else {
					dismissLoadingDialog("\u64cd\u4f5c\u5931\u8d25", OpResult.FAIL, true);
					if (pageNo > pageMax)
						pageNo--;
				}
				break;
		}
		return false;
	}
	private class MyOnScrollListener implements AbsListView.OnScrollListener  {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With 6 items visible from position 14, this gives 20, one past the last visible
			// position.
			visibleLastIndex = firstVisibleItem + visibleItemCount;  
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastIndex equals the item count. With 20 items, the test passes once
			// visibleLastIndex reaches 20, meaning the last item is on screen.
			int itemLastIndex = mListViewAdapter.getCount() - 1;
			int lastIndex = itemLastIndex + 1; 
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && mHasNextData){  
                //如果是自动加载,可以在这里放置异步加载数据的代码  
				mTaskFlag = String.valueOf(System.currentTimeMillis());
				showLoadingDialog("请稍等...");
				// pageNo is raised before the call because the request reads it; handleMessage
				// steps it back if the request fails.
				pageNo = pageNo + 1;
				NetManager.doGetNewsList(mTaskFlag, typeId, 0, pageNo, GZTVMobileContants.PAGE_SIZE);
				isClearList = false;
            }  
		}
		
	}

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
			ViewHolder viewHolder = null;
			if (convertView == null){
				convertView = LayoutInflater.from(VIdeoItemListActivity.this).inflate(R.layout.video_gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cmpLogo = (ImageView) convertView.findViewById(R.id.ItemImage);
				viewHolder.cmpName = (TextView) convertView.findViewById(R.id.ItemText_Name);			
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NEW_ITEM mData = mDataForBroke.get(position);
			LogControl.i(TAG+"::: ", mData.getTitle());
			viewHolder.cmpName.setText(mData.getTitle());
				// The placeholder is set first so a recycled cell never shows the previous item's
				// picture while this one loads.
				viewHolder.cmpLogo.setImageResource(R.drawable.act_merchant_default_merchant);
				String fileurl = mData.getPic1();
				// The path comes from the news id and picture URL, and it is passed both to the
				// memory-cache lookup and to the download.
				String filepath = SDTool.getInstance().getMerchantDir(mData.getNewsId(), fileurl);
				Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
				// The path is stored as the ImageView's tag. If the row is recycled before the
				// download ends, the lookup in onEnd finds no view with that path and the
				// bitmap is dropped.
				// Set for a cached picture too, so a recycled row never keeps an old path.
				viewHolder.cmpLogo.setTag(filepath);
				if (bm != null)
					viewHolder.cmpLogo.setImageBitmap(bm);
				else {
					// The callback searches only inside this cell, so it can update no view
					// outside the row that started the download.
					final View headView = convertView;
					NetManager.doGetMerchantImage(fileurl, filepath, mHandler, new INetManagerDownload() {
						public void onEnd(String aFilePath, Bitmap bitmap) {
							try {
								if (headView != null) {
									ImageView lHead = (ImageView) 
										headView.findViewWithTag(aFilePath);
									if (lHead != null)
										lHead.setImageBitmap(bitmap);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A failed download leaves the placeholder in place.
						public void onError() {}
					});
				}
			
			return convertView;
		}

		private class ViewHolder {
			ImageView cmpLogo;
			TextView cmpName;
			LinearLayout cmpDistanceBox;
		}

	}

}
