/*
 * Shows a swipeable guide of full-screen images in a ScrollLayout, with one dot indicator per
 * image. onCreate builds one page and one dot for each entry of welcomeImgs, then registers a
 * callback that ScrollLayout calls with the current page. That callback moves the dot highlight
 * and reveals nextBtn on the last page. Clicking nextBtn turns the guide off and opens
 * MainTabActivity.
 */
package com.android.gztvmobile.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.view.ScrollLayout;

/**
 * 欢迎引导页
 */
public class ActivityWelcom extends Activity {

	private ScrollLayout mScrollLayout;
	private ImageView[] focuses;
	private Button nextBtn;
	private LinearLayout pageFocusContainer;
	/**
	 * Page images in display order; the array's length sets allPage, so adding an entry adds both
	 * a page and a dot.
	 */
	private final int welcomeImgs[] = { R.drawable.yingdao_01,
			R.drawable.yingdao_02, R.drawable.yingdao_03 };
	private int allPage;
	private int defaultPage = 0;
	private String YD_URL = "http://api.example/GZTVService/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationGZTV.getInstance().addActivity(this);
		setContentView(R.layout.act_welcome);
		allPage = welcomeImgs.length;
		// Indexed by page number, so dot i belongs to page i.
		focuses = new ImageView[allPage];
		nextBtn = (Button) findViewById(R.id.nextBtn);
		pageFocusContainer = (LinearLayout) findViewById(R.id.pageFocusContainer);
		mScrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		mScrollLayout.setAllPage(allPage);
		// One LayoutParams object is shared by every page image, and each image fills the
		// ScrollLayout.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < allPage; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(imgParams);
			img.setImageResource(welcomeImgs[i]);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			mScrollLayout.addView(img);
			ImageView focuseIV = new ImageView(this);
			focuseIV
					.setImageResource(R.drawable.act_welcome_normal);
			focuseIV.setPadding(8, 0, 8, 0);
			pageFocusContainer.addView(focuseIV);
			focuses[i] = focuseIV;
		}
		mScrollLayout
				.setIScrollLayout(new ScrollLayout.IScrollLayout() {
					@Override
					public void doFinish(int page) {
						for (int i = 0; i < allPage; i++) {
							if (i == page) {
								focuses[i].setImageResource(R.drawable.act_welcome_focuse);
							} else {
								focuses[i].setImageResource(R.drawable.act_welcome_normal);
							}
						}
						// With three images, allPage - 1 is 2, so only the third page shows
						// nextBtn; swiping back to an earlier page hides it again.
						if (page == allPage - 1) {
							nextBtn.setVisibility(View.VISIBLE);
							nextBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Turning the guide flag off makes MainActivity open
									// MainTabActivity directly on later launches.
									ApplicationGZTV.getInstance().setShowGuideView(false);
									ApplicationGZTV.getInstance().setmNetChange(YD_URL);
									ActivityWelcom.this.startActivity(new Intent(
											ActivityWelcom.this,
											MainTabActivity.class));
									ActivityWelcom.this.finish();
								}
							});
						} else {
							nextBtn.setVisibility(View.GONE);
						}
					}

					@Override
					public void doClick(int page) {

					}
				});
		// doFinish is what moves the highlight, so the starting dot is lit here to match
		// defaultPage 0.
		focuses[defaultPage]
				.setImageResource(R.drawable.act_welcome_focuse);
		mScrollLayout.setDefaultWindow(defaultPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls release on the application and returns false without passing the key to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出程序
			ApplicationGZTV.getInstance().release();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
