/*
 * Horizontal pager: onMeasure sizes every child to the container, onLayout places child i at i
 * times the width, and scrolling selects the visible page. Touches are intercepted once a
 * horizontal move passes the touch slop; onTouchEvent then drags the content and, on release,
 * picks a page from the fling velocity or the nearest page and animates there with the Scroller,
 * which computeScroll advances frame by frame. setAllPage must match the number of children
 * because validPage clamps to it, and a release without dragging reports doClick.
 */
package com.android.gztvmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：子视图一页一个并排摆放，拖动或快速滑动后停在整页上
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * 翻页和点击的回调
	 */
	public interface IScrollLayout {
		/** 每次停到一页后回调 */
		void doFinish(int page);

		/** 点击当前页 */
		void doClick(int page);
	}

	/** 快速滑动翻页的最小速度（像素/秒） */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private IScrollLayout mIScrollLayout;
	/**
	 * Page being shown or animated to; validPage keeps it within 0 to mAllPage - 1.
	 */
	private int mCurScreen;
	private int mAllPage;
	private int mTouchSlop;
	private float mDownX;
	private float mLastMotionX;
	private boolean mIsDragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAllPage(int aAllPage) {
		mAllPage = aAllPage;
	}

	public void setIScrollLayout(IScrollLayout aIScrollLayout) {
		mIScrollLayout = aIScrollLayout;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * 直接显示第aPage页
	 */
	public void setDefaultWindow(int aPage) {
		mCurScreen = validPage(aPage);
		// Jumps without animation; before the first layout getWidth is 0, so onLayout repeats the
		// scroll once the width is known.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * 滑动到第aPage页
	 */
	public void snapToScreen(int aPage) {
		mCurScreen = validPage(aPage);
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration equals the distance in pixels, so a 720-pixel move animates for 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (mIScrollLayout != null) {
			// Reported as soon as the target is chosen, before the animation ends.
			mIScrollLayout.doFinish(mCurScreen);
		}
	}

	private int validPage(int aPage) {
		// Example: with 3 pages, 5 clamps to 2 and -1 to 0; with mAllPage 0 the result is 0.
		return Math.max(0, Math.min(aPage, mAllPage - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while animating so a relayout does not cut the animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller reports it is done.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev.getX());
			break;
		}
		// Returning true takes the rest of the gesture away from the children and sends it to
		// onTouchEvent.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, and the drag continues from there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(x);
			if (mIsDragging) {
				// Moving the finger left gives a positive delta and scrolls toward later pages.
				scrollBy((int) (mLastMotionX - x), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive X velocity is a rightward fling and goes back one page. Example: 800
				// px/s on page 2 snaps to page 1, while 300 px/s falls through to the nearest
				// page.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < mAllPage - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
			} else if (mIScrollLayout != null) {
				// A release without a drag counts as a tap on the current page.
				mIScrollLayout.doClick(mCurScreen);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				snapToDestination();
			}
			endTouch();
			break;
		}
		// Always consumes the event, so the view keeps receiving the gesture after the down event.
		return true;
	}

	/**
	 * 横向移动超过系统的滑动距离后开始拖动，并且不让外层列表拦截触摸
	 */
	private void startDragIfMoved(float aX) {
		if (!mIsDragging && Math.abs(aX - mDownX) > mTouchSlop) {
			mIsDragging = true;
			mLastMotionX = aX;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page. Example: width 720 and scrollX 1100 give (1100 + 360) / 720
		// = 2; a width of 0 keeps the current page.
		snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
	}

	private void endTouch() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			// Recycled after every gesture; the next event obtains a new tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
