package com.android.gztvmobile.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.other.BaseListAdapter;
import com.android.gztvmobile.service.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表：点击后交给系统的播放器播放
 */
public class VideoActivity extends BaseActivity {

	private String mTaskFlag = "";
	/**
	 * Shared with the adapter by reference; replacing this list instead of changing it in place
	 * would leave the adapter showing the old one.
	 */
	private List<NEW_ITEM> mDataForVideo = new ArrayList<NEW_ITEM>();
	private BaseListAdapter<NEW_ITEM> mListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_video);

		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("视频");

		ListView listView = (ListView) findViewById(R.id.listview_video);
		mListViewAdapter = new BaseListAdapter<NEW_ITEM>(this, mDataForVideo) {
			@Override
			protected View getItemView(View convertView, int position) {
				if (convertView == null) {
					// Rows are inflated only when the list has none to recycle; a recycled row
					// just has its title reset for the new position.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.video_more_list_item, null);
				}
				((TextView) convertView.findViewById(R.id.tv_title)).setText(mValues.get(position).getTitle());
				return convertView;
			}
		};
		listView.setAdapter(mListViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(mDataForVideo.get(position).getVideo()), "video/*");
				startActivity(intent);
			}
		});

		// Set before the request so that handleMessage can compare each reply's taskFlag with it.
		mTaskFlag = String.valueOf(System.currentTimeMillis());
		showLoadingDialog("请稍等...");
		NetManager.doGetNewsList(mTaskFlag, GZTVMobileContants.TYPE_VIDEO_LIST_TYPE_ID, 0, 0,
				GZTVMobileContants.PAGE_SIZE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.actionbar_home) {
			finish();
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle lBundle = msg.getData();
		if (!mTaskFlag.equals(lBundle.getString("taskFlag"))) {
			return false;
		}
		int lRetCode = lBundle.getInt("returnCode", GZTVMobileContants.RET_FAIL);
		switch (msg.what) {
		case GZTVMobileContants.ON_GET_NEWS_LIST:
			if (lRetCode == GZTVMobileContants.RET_SUCCESS) {
				dismissLoadingDialog();
				@SuppressWarnings("unchecked")
				ArrayList<NEW_ITEM> tmpList = (ArrayList<NEW_ITEM>) lBundle.getSerializable("list");
				// Items are appended, not replaced: a second successful reply with the same flag
				// would add its items after the first ones.
				mDataForVideo.addAll(tmpList);
				mListViewAdapter.notifyDataSetChanged();
			} else if (lRetCode == GZTVMobileContants.RET_NET_ERROR) {
				dismissLoadingDialog("网络太差，操作失败", OpResult.FAIL, true);
			} else {
				dismissLoadingDialog("操作失败", OpResult.FAIL, true);
			}
			break;
		}
		return false;
	}
}
