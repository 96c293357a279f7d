/*
 * Pull-to-refresh container that puts an inflated header above its own ListView child and moves it
 * by changing the header's top margin. The constructor hides the header at a negative margin equal
 * to its height; onFinishInflate then takes child 1, the list, since the header is child 0, and
 * routes its touches to onTouch. A downward drag while the list is at its top lowers the header by
 * half the finger distance, switching between pull and release states; releasing in the release
 * state starts onRefresh on a background thread, and finishRefreshing restores the hidden idle
 * state.
 */
package com.android.gztvmobile.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gztvmobile.module.R;

/**
 * 下拉刷新容器：内含一个ListView，列表在顶部时向下拉出头部，拉过头部高度后松手即开始刷新。
 * 刷新在后台线程调用PullToRefreshListener.onRefresh()，完成后调用finishRefreshing()收起头部。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * 下拉刷新的监听
	 */
	public interface PullToRefreshListener {
		/** 在后台线程中执行刷新 */
		void onRefresh();
	}

	/**
	 * REFRESH_FINISHED is the hidden idle state, PULL_TO_REFRESH and RELEASE_TO_REFRESH are shown
	 * while dragging, and REFRESHING holds the header fully open until finishRefreshing.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private PullToRefreshListener mListener;
	private View mHeader;
	private TextView mDescription;
	private ProgressBar mProgressBar;
	private LinearLayout.LayoutParams mHeaderLayoutParams;
	private int mHideHeaderHeight;
	private ListView mListView;
	private int mStatus = STATUS_REFRESH_FINISHED;
	private float mYDown;
	private boolean mAbleToPull;
	private int mTouchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		mDescription = (TextView) mHeader.findViewById(R.id.description);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.progress_bar);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部默认藏在上方
		mHeaderLayoutParams = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Measured once here so the hidden margin is known before the first layout;
		// mHideHeaderHeight does not change afterwards.
		mHeader.measure(MeasureSpec.UNSPECIFIED, getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, mHeaderLayoutParams.height));
		mHideHeaderHeight = -mHeader.getMeasuredHeight();
		mHeaderLayoutParams.topMargin = mHideHeaderHeight;
		addView(mHeader, 0);
		updateHeaderView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ListView) getChildAt(1);
		mListView.setOnTouchListener(this);
	}

	/**
	 * aId区分使用下拉刷新的界面
	 */
	public void setOnRefreshListener(PullToRefreshListener aListener, int aId) {
		mListener = aListener;
	}

	/**
	 * 刷新结束，收起头部，可在任意线程调用
	 */
	public void finishRefreshing() {
		// Posted to the view's queue because onRefresh runs off the UI thread, while layout params
		// and header text must change on the main thread.
		post(new Runnable() {
			@Override
			public void run() {
				mStatus = STATUS_REFRESH_FINISHED;
				setHeaderTopMargin(mHideHeaderHeight);
				updateHeaderView();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs on every event so mAbleToPull follows the list's scroll position during the
		// gesture.
		checkAbleToPull(event);
		if (!mAbleToPull) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - mYDown);
			// 向上滑动或移动距离太小时交给列表处理
			if ((distance <= 0 && mHeaderLayoutParams.topMargin <= mHideHeaderHeight) || distance < mTouchSlop) {
				return false;
			}
			if (mStatus != STATUS_REFRESHING) {
				// The state is read from the margin before this move is applied. Example: a header
				// 100 pixels tall gives a hidden margin of -100; a 240-pixel pull sets the margin
				// to 20, so the next move reports release-to-refresh.
				mStatus = mHeaderLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				// 头部跟随手指移动一半的距离
				setHeaderTopMargin(distance / 2 + mHideHeaderHeight);
				updateHeaderView();
			}
			break;
		default:
			// Any action other than down and move, such as up or cancel, ends the drag: the
			// release state starts refreshing and the pull state snaps back to hidden.
			if (mStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (mStatus == STATUS_PULL_TO_REFRESH) {
				mStatus = STATUS_REFRESH_FINISHED;
				setHeaderTopMargin(mHideHeaderHeight);
				updateHeaderView();
			}
			break;
		}
		// The event is consumed only while the header is being dragged, so the list does not
		// scroll at the same time.
		if (mStatus == STATUS_PULL_TO_REFRESH || mStatus == STATUS_RELEASE_TO_REFRESH) {
			// 拉动头部时列表不能再响应点击
			mListView.setPressed(false);
			return true;
		}
		return false;
	}

	private void startRefreshing() {
		mStatus = STATUS_REFRESHING;
		setHeaderTopMargin(0);
		updateHeaderView();
		// A new thread runs each refresh; the only way back to the idle state is finishRefreshing,
		// so the header stays open until the listener calls it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		}, "RefreshableView").start();
	}

	/**
	 * 列表为空或第一行完整显示在顶部时才能下拉
	 */
	private void checkAbleToPull(MotionEvent aEvent) {
		View firstChild = mListView.getChildAt(0);
		boolean able = firstChild == null
				|| (mListView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0);
		// When the list first reaches its top during a gesture, the down point moves to the
		// current position, so the pull distance counts from there and not from where the finger
		// first touched.
		if (able && !mAbleToPull) {
			mYDown = aEvent.getRawY();
		}
		mAbleToPull = able;
	}

	private void setHeaderTopMargin(int aTopMargin) {
		mHeaderLayoutParams.topMargin = aTopMargin;
		mHeader.setLayoutParams(mHeaderLayoutParams);
	}

	private void updateHeaderView() {
		if (mStatus == STATUS_REFRESHING) {
			mDescription.setText(R.string.refreshing);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mDescription.setText(mStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
