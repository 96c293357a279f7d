/*
 * Robolectric tests of the launch path, driven through the shared AppHarness helpers. The first
 * test leaves the guide on and follows the splash, the three-page guide and the tab host down to
 * the home news list. Along the way it swipes page by page, checks that the indicator dots follow
 * and that the enter button appears only on the last page. The second test turns the guide off and
 * expects the splash to open the tab host directly.
 */
package com.android.gztvmobile.module;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.view.ScrollLayout;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.homepage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

	@Test
	public void firstLaunchGoesFromSplashThroughGuideToHome() {
		ApplicationGZTV.getInstance().setmNetChange("");
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the splash screen's delayed start fire before next() looks for the activity it
		// launched.
		idleFor(3500);
		ActivityWelcom guide = next(splash, ActivityWelcom.class);
		ScrollLayout pages = (ScrollLayout) guide.findViewById(R.id.scrollLayout);
		View enter = guide.findViewById(R.id.nextBtn);
		assertEquals(3, pages.getChildCount());
		assertEquals(View.GONE, enter.getVisibility());
		int width = pages.getWidth();
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.pageFocusContainer);
		assertDot(dots, 0);
		// A drag from 90% to 10% of the width is a leftward swipe, which advances exactly one
		// screen.
		drag(pages, width * 0.9f, 100, width * 0.1f, 100);
		assertEquals(1, pages.getCurScreen());
		assertDot(dots, 1);
		assertEquals(View.GONE, enter.getVisibility());
		drag(pages, width * 0.9f, 100, width * 0.1f, 100);
		assertEquals(2, pages.getCurScreen());
		assertDot(dots, 2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		MainTabActivity tabs = next(guide, MainTabActivity.class);
		HomeActivity home = tab(tabs, "rb_tab0");
		ListView list = (ListView) home.findViewById(R.id.news_listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("广州塔观光指南", ((NEW_ITEM) list.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void laterLaunchGoesFromSplashStraightToTabs() {
		ApplicationGZTV.getInstance().setShowGuideView(false);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(3500);
		next(splash, MainTabActivity.class);
	}
}
