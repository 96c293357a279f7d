/*
 * Shared base for the Robolectric tests. Before each test it mounts external storage, starts the
 * stub service on a local port, points the JVM's HTTP proxy at it, sets the app's base address and
 * empties the memory cache; after each test it stops the service. The static helpers drive the UI
 * as a user would: waitFor steps the paused main looper until a condition holds, and the others
 * build activities, follow started intents, send touches and scroll lists, relying on waitFor or
 * idleFor to let replies and layout happen.
 */
package com.android.gztvmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;

import gztvservice.GztvServiceStub;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host side of the tests: a device with a mounted card whose HTTP proxy is the service stand-in.
 */
public abstract class AppHarness {

	/** The base address that the guide sets on a first launch. */
	public static final String BASE = "http://api.example/GZTVService/";

	protected GztvServiceStub mServer;

	@Before
	public void startHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mServer = new GztvServiceStub(new File("stubs/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start returns the port it listens on; sending all HTTP through this proxy routes every
		// request, whatever its host, to the stub.
		System.setProperty("http.proxyPort", String.valueOf(mServer.start()));
		ApplicationGZTV.getInstance().setmNetChange(BASE);
		// each test is a new process: its memory cache starts empty
		MemeryCache.getInstance().clear();
	}

	@After
	public void stopHost() {
		mServer.stop();
	}

	/**
	 * Runs the main looper, its clock going with real time, until the condition holds, then lets the
	 * screen draw its next frame.
	 */
	public static void waitFor(BooleanSupplier aCondition) {
		// Fifteen seconds of real time are allowed. Each round sleeps 10 ms so background threads
		// can finish, then advances the looper clock by the same 10 ms to deliver what they
		// posted.
		long end = System.currentTimeMillis() + 15000;
		while (!aCondition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idleFor(10);
		}
		// A final 50 ms lets layout and drawing run after the condition turns true.
		idleFor(50);
	}

	public static void idleFor(long aMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}

	public static MainTabActivity startTabs() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** Logs a phone in through the login screen, as More's user button does. */
	public static void login(String aPhone) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phonenum)).setText(aPhone);
		login.findViewById(R.id.btn_login).performClick();
		// The wait ends only when the login screen is finishing, so a login that never closes it
		// fails the test by timeout.
		waitFor(login::isFinishing);
	}

	public static <T extends Activity> T tab(MainTabActivity aTabs, String aTag) {
		@SuppressWarnings("unchecked")
		T child = (T) aTabs.getLocalActivityManager().getActivity(aTag);
		return child;
	}

	/** Starts the activity that aFrom started last, with that intent. */
	public static <T extends Activity> T next(Activity aFrom, Class<T> aClass) {
		Intent intent = shadowOf(aFrom).getNextStartedActivity();
		// The next started intent is consumed here, so calling next twice for one start fails the
		// second time.
		assertTrue("started " + intent, intent != null && aClass.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(aClass, intent);
		return controller.setup().get();
	}

	/** Drags a finger from (x0, y0) to (x1, y1) in steps, as a person swipes. */
	public static void drag(View aView, float x0, float y0, float x1, float y1) {
		// All events share a down time of 1000, and moves are 30 ms apart, so the gesture spans
		// 330 ms. For example, dragging x from 180 to 20, step 3 sits at 180 + (20 − 180)·3/10 =
		// 132.
		long t = 1000;
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			aView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Pulls a RefreshableView's list down from its top, once the last refresh has put its header away. */
	public static void pull(ViewGroup aRefreshable, AbsListView aList) {
		View header = aRefreshable.getChildAt(0);
		waitFor(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin < 0);
		// The list is reset to its first row before a 400-pixel downward drag, from y 20 to y 420.
		aList.setSelection(0);
		idleFor(100);
		drag(aList, 100, 20, 100, 420);
	}

	public static void fill(Activity aActivity, int aId, String aText) {
		((EditText) aActivity.findViewById(aId)).setText(aText);
	}

	public static String text(View aRow, int aId) {
		return ((TextView) aRow.findViewById(aId)).getText().toString();
	}

	/** Asserts that the dots in aDots highlight page aPage. */
	public static void assertDot(ViewGroup aDots, int aPage) {
		for (int i = 0; i < aDots.getChildCount(); i++) {
			int expected = i == aPage ? R.drawable.act_welcome_focuse : R.drawable.act_welcome_normal;
			assertEquals(expected, shadowOf(((ImageView) aDots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
	}

	public static void tap(View aView) {
		long t = 1000;
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Scrolls a list to its end and lets it come to rest, which is when the screens load their next page. */
	public static void scrollToEnd(AbsListView aList) {
		aList.setSelection(aList.getCount() - 1);
		// Idling first lets the selection lay out before the idle scroll state is reported
		// straight to the list's scroll listener.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(aList).getOnScrollListener().onScrollStateChanged(aList, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls a list to its end while the service fails aCall, and waits until the screen says so. */
	public void scrollToEndWhileFailing(AbsListView aList, String aCall) {
		// The failure is switched off after the message appears, so the next scroll loads
		// normally.
		mServer.setFailing(aCall, true);
		scrollToEnd(aList);
		waitFor(() -> {
			Dialog loading = ShadowDialog.getLatestDialog();
			View message = loading == null ? null : loading.findViewById(R.id.dlg_loading_tv);
			// The wait succeeds when the latest dialog's message turns to the generic failure
			// text.
			return message != null && "操作失败".equals(((TextView) message).getText().toString());
		});
		mServer.setFailing(aCall, false);
	}

	/**
	 * Binds a row to item aLoading, whose picture is neither in memory nor on the card, then, while that
	 * picture downloads, binds the same row to item aCached, whose picture is in memory, as a list does when
	 * it recycles a row; asserts that the row still shows aCached's picture once the download has ended.
	 */
	public static void assertRecycledRowKeepsItsPicture(Adapter aAdapter, ViewGroup aParent, int aLogoId,
			int aLoading, String aLoadingPicture, int aCached, String aCachedPicture) {
		// Both caches are reset so the first item's picture must come over the network while the
		// second's comes from memory.
		MemeryCache.getInstance().clear();
		new File(aLoadingPicture).delete();
		Bitmap cached = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
		MemeryCache.getInstance().setMerchantsBitmap(aCachedPicture, cached);
		View row = aAdapter.getView(aLoading, null, aParent);
		aAdapter.getView(aCached, row, aParent);
		// The download has ended once its picture appears in the memory cache under its card path.
		waitFor(() -> MemeryCache.getInstance().getEasyTomBitmap(aLoadingPicture) != null);
		assertSame(cached, ((BitmapDrawable) ((ImageView) row.findViewById(aLogoId)).getDrawable()).getBitmap());
	}
}
