/*
 * Search entry screen: tapping the search icon opens SearchResultActivity with the trimmed query
 * and stores that query in DBManager's history. Tapping a history row reruns its stored query.
 * History is read from the database in onCreate and again in onResume, so a query added before
 * opening the results screen is listed on return.
 */
package com.android.gztvmobile.module.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.model.SearchHistory;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.DBManager;

import java.util.List;

public class SearchActivity extends BaseActivity {

	private List<SearchHistory> list;
	private EditText et_search;
	private ImageView iv_search;
	private String content;
	private ListView lv_data;
	private DBManager mDbManager;
	private SearchHistoryAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		mDbManager = DBManager.getInstance(this);
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView) findViewById(R.id.actionbar_icon))
				.setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("搜索");
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_data = (ListView) findViewById(R.id.lv_data);
		
		iv_search.setOnClickListener(this);
		
		// The item click handler indexes this same field, so it must hold the same entries as the
		// adapter.
		list = mDbManager.getSearchHistoryList();
		
		mAdapter = new SearchHistoryAdapter(mContext, list);
		lv_data.setAdapter(mAdapter);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				intent.putExtra("content", list.get(position).content);
				startActivity(intent);
			}
		});
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigning list and handing it to update keeps the click handler's positions matching
		// the rows shown.
		list = mDbManager.getSearchHistoryList();
		mAdapter.update(list);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_home:
			SearchActivity.this.finish();
			break;
		case R.id.iv_search:
			// Trimmed so that input of only spaces counts as empty and is rejected with the toast.
			content = et_search.getText().toString().trim();
			if(StringUtils.isNullOrEmpty(content)){
				toast("搜索内容不能为空!!!");
			}else{
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
				//插入数据库
				if(list.size()>20){
					//大于20,就删除最后一个
					mDbManager.delete(list.get(list.size()-1).id);
				}
				mDbManager.addSearchHistory(content);
			}
		break;
		default:
			break;
		}
	}

}
