/*
 * Lists the video types fetched from the server and opens VIdeoItemListActivity for the one
 * tapped. onCreate runs initData, initView and netQuest in that order. handleMessage accepts only
 * the reply that carries the current flag, and fills mDataForBroke, which the adapter renders as
 * rows of logo and name. Coming to rest at the end of the list after a full reply fetches the
 * whole type list again, and that reply replaces the rows.
 */
package com.android.gztvmobile.module.clicksowing;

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
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoOnDemandActivity extends BaseActivity {

	private static String 				TAG = "BrokeNewsActivity";
									
	/**
	 * A separate static field from the flag in VIdeoItemListActivity, with the same role: replies
	 * carrying any other flag are dropped.
	 */
	private static String 				mTaskFlag = "";
	private List<TYPE_ITEM> 			mDataForBroke;
	private ListView 					mBrokeNewsListView;
	private Adapter_BrokeList 			mListViewAdapter;
	/**
	 * On failure, only currentPage is stepped back. pageNo is raised on each scroll, but it is not
	 * passed to the type request.
	 */
	private int 						currentPage = 1, pageMax = 1, pageNo = 0;
	private boolean 					isClearList = false;
	private boolean 					mHasNextData = true;
	 
	private int 	visibleLastIndex = 0;   //最后的可视项索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogControl.i(TAG,"启动了BrokeNewsActivity-----oncreate()");
		super.onCreate(savedInstanceState);
		ApplicationGZTV.getInstance().addActivity(this);
		setContentView(R.layout.activity_video_on_demand);
		
		// initView must follow initData, because setAdapter asks the adapter for its count, which
		// reads mDataForBroke and would throw on null.
		initData();
		initView();
		netQuest();
	}
	public void initData(){
		// Set here so that netQuest can tag the first request with it.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		mDataForBroke = new ArrayList<TYPE_ITEM>();
	}
	public void initView(){
		mBrokeNewsListView = (ListView) findViewById(R.id.video_listview);
		mBrokeNewsListView.setVisibility(View.VISIBLE);
		mBrokeNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									 long id) {
				// Passes the tapped TYPE_ITEM under MSG_MODEL_ITEM_DATA, the key
				// VIdeoItemListActivity reads in onCreate to get the type id and title.
				Intent intent = new Intent(VideoOnDemandActivity.this, VIdeoItemListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(GZTVMobileContants.MSG_MODEL_ITEM_DATA, mDataForBroke.get(position));
				intent.putExtras(bundle);
				startActivity(intent);

			}
       
       }); 
	
		mBrokeNewsListView.setOnScrollListener(new MyOnScrollListener());
		mListViewAdapter = new Adapter_BrokeList();
		mBrokeNewsListView.setAdapter(mListViewAdapter);
	}
	public void netQuest(){
		showLoadingDialog("请稍等...");
		// The request is tagged with the current flag.
		NetManager.doGetVideoType(mTaskFlag, GZTVMobileContants.TYPE_VIDEO_LIST_TYPE_ID);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		if (!mTaskFlag.equals(lBundle.getString("taskFlag")))
			return false;
		int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
			case GZTVMobileContants.ON_GET_TYPE_LIST:
				if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
					dismissLoadingDialog();
					List<TYPE_ITEM> tmpList = (ArrayList<TYPE_ITEM>) lBundle.getSerializable("list");
					// A reply with fewer types than PAGE_SIZE marks the list as complete, which
					// turns off reloading on scroll.
					mHasNextData = (tmpList.size() == GZTVMobileContants.PAGE_SIZE);
					// isClearList stays false until the first scroll reload sets it, so the first
					// reply fills the empty list.
					if (isClearList)
						mDataForBroke.clear();
					LogControl.v(TAG+"::handler", "tmpList:::::"+tmpList);
					mDataForBroke.addAll(tmpList);					
					currentPage = pageMax = pageNo;
					mListViewAdapter.notifyDataSetChanged();
				} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
					dismissLoadingDialog("\u7f51\u7edc\u592a\u5dee\uff0c\u64cd\u4f5c\u5931\u8d25", OpResult.FAIL, true);
					if (currentPage > pageMax)
						currentPage--;
				} else {
					dismissLoadingDialog("\u64cd\u4f5c\u5931\u8d25", OpResult.FAIL, true);
					if (currentPage > pageMax)
						currentPage--;
				}
				break;
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown---keyCode:"+keyCode+":::"+KeyEvent.KEYCODE_BACK);
	    // Search presses are consumed so nothing else reacts to them; Back returns false without
	    // calling the superclass handler.
	    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	        return true;
	    }else if (keyCode == KeyEvent.KEYCODE_BACK){
	    	 return false;
	    }else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private class MyOnScrollListener implements AbsListView.OnScrollListener  {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount;  
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemLastIndex = mListViewAdapter.getCount() - 1;
			int lastIndex = itemLastIndex + 1; 
			// With 12 types in the list and all 12 visible from position 0, 12 equals 12, so the
			// list is fetched again if the last reply was a full page.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&& mHasNextData){  
                //如果是自动加载,可以在这里放置异步加载数据的代码  
				mTaskFlag = String.valueOf(System.currentTimeMillis());
				showLoadingDialog("请稍等...");
				pageNo = pageNo + 1;
				NetManager.doGetVideoType(mTaskFlag, GZTVMobileContants.TYPE_VIDEO_LIST_TYPE_ID);
				// The type list has no pages: the reply holds every type again, so it replaces
				// the list instead of being appended.
				isClearList = true;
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
				convertView = LayoutInflater.from(VideoOnDemandActivity.this).inflate(R.layout.video_type_items, null);
				viewHolder = new ViewHolder();
				viewHolder.cmpLogo = (ImageView) convertView.findViewById(R.id.video_type_items_logo);
				viewHolder.cmpName = (TextView) convertView.findViewById(R.id.video_type_items_title);			
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TYPE_ITEM mData = mDataForBroke.get(position);
			viewHolder.cmpName.setText(mData.getTypeName());
				// The placeholder is set first so a recycled row never shows another type's logo
				// while this one loads.
				viewHolder.cmpLogo.setImageResource(R.drawable.act_merchant_default_merchant);
				String fileurl = mData.getTypePic();
				// The path comes from the type id and picture URL, and it is used both as the
				// cache key and in the download call.
				String filepath = SDTool.getInstance().getMerchantDir(mData.getTypeID(), fileurl);
				Bitmap bm = MemeryCache.getInstance().getEasyTomBitmap(filepath);
				// The path tag lets the download callback skip a row that has since been
				// reused for another type.
				// Set for a cached picture too, so a recycled row never keeps an old path.
				viewHolder.cmpLogo.setTag(filepath);
				if (bm != null)
					viewHolder.cmpLogo.setImageBitmap(bm);
				else {
					// Only an ImageView inside this row whose tag equals the finished path
					// receives the bitmap.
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
		}

	}
}
