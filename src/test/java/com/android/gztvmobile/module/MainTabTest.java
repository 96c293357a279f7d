/*
 * UI tests of the tab screen and of search. The first test walks all four tabs, checking each
 * one's child activity, title and action-bar button. It then checks that back raises an exit
 * prompt, and that cancelling the prompt keeps the tabs open. The second test searches from the
 * action bar. It covers empty input, a Chinese word paged by scrolling with one failed page
 * retried, and a recycled row keeping its picture. It also covers opening a result, a word with no
 * hits, and the search history's order and cap.
 */
package com.android.gztvmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.broke.BrokeEditNewsActivity;
import com.android.gztvmobile.module.broke.BrokeNewsActivity;
import com.android.gztvmobile.module.clicksowing.VideoOnDemandActivity;
import com.android.gztvmobile.module.homepage.HomeActivity;
import com.android.gztvmobile.module.homepage.NewInfoActivity;
import com.android.gztvmobile.module.more.MoreActivity;
import com.android.gztvmobile.module.other.SearchActivity;
import com.android.gztvmobile.module.other.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends AppHarness {

	@Test
	public void tabsShowTheirScreensTitlesAndActionBarButtonAndBackAsksBeforeExit() {
		MainTabActivity tabs = startTabs();
		Class<?>[] screens = { HomeActivity.class, BrokeNewsActivity.class, VideoOnDemandActivity.class,
				MoreActivity.class };
		String[] titles = { "首页", "爆料", "点播", "更多" };
		// An icon of 0 marks a tab whose action-bar item must be gone; the others must show that
		// icon and start a screen when tapped.
		int[] icons = { R.drawable.search_button, R.drawable.navbtn_normal, 0, 0 };
		for (int i = 0; i < 4; i++) {
			// Tabs are found by their view tag, the same string used as the local activity id.
			tabs.getWindow().getDecorView().findViewWithTag("rb_tab" + i).performClick();
			assertEquals(screens[i], tabs.getLocalActivityManager().getActivity("rb_tab" + i).getClass());
			assertEquals(titles[i], ((TextView) tabs.findViewById(R.id.actionbar_title)).getText().toString());
			View item = tabs.findViewById(R.id.actionbar_item);
			assertEquals(icons[i] == 0 ? View.GONE : View.VISIBLE, item.getVisibility());
			if (icons[i] != 0) {
				ImageView icon = (ImageView) tabs.findViewById(R.id.actionbar_handle_icon);
				assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
				tabs.findViewById(R.id.actionbar_handle).performClick();
				// Tab 0's button must start SearchActivity and tab 1's BrokeEditNewsActivity.
				Class<?> opened = i == 0 ? SearchActivity.class : BrokeEditNewsActivity.class;
				assertEquals(opened.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
			}
		}

		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(exit).getMessage().toString());
		// The negative button dismisses the dialog; 10 ms of idling lets the dismissal run before
		// checking that the tabs stay open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		assertFalse(exit.isShowing());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void searchFindsAChineseWordPagesAndKeepsTheHistory() throws Exception {
		MainTabActivity tabs = startTabs();
		tabs.findViewById(R.id.actionbar_handle).performClick();
		ActivityController<SearchActivity> controller = Robolectric
				.buildActivity(SearchActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
		SearchActivity search = controller.get();
		EditText word = (EditText) search.findViewById(R.id.et_search);
		View go = search.findViewById(R.id.iv_search);
		ListView history = (ListView) search.findViewById(R.id.lv_data);

		// An empty word must be refused with a toast and start nothing.
		go.performClick();
		assertEquals("搜索内容不能为空!!!", ShadowToast.getTextOfLatestToast());
		word.setText("专题报道");
		go.performClick();
		SearchResultActivity results = next(search, SearchResultActivity.class);
		ListView found = (ListView) results.findViewById(R.id.search_result_list);
		waitFor(() -> found.getAdapter().getCount() == 10);
		// The word reaches the service percent-encoded as UTF-8 in the request path, ending in
		// /0/10 for the first page of 10 rows.
		assertTrue(mServer.requests().contains(BASE + "SearchNews/%E4%B8%93%E9%A2%98%E6%8A%A5%E9%81%93/0/10"));
		// The first attempt at page two fails and shows the generic failure; scrolling again must
		// still load it, giving 12 rows in all.
		scrollToEndWhileFailing(found, "SearchNews");
		scrollToEnd(found);
		waitFor(() -> found.getAdapter().getCount() == 12);
		NEW_ITEM first = (NEW_ITEM) found.getAdapter().getItem(0);
		NEW_ITEM second = (NEW_ITEM) found.getAdapter().getItem(1);
		assertRecycledRowKeepsItsPicture(found.getAdapter(), found, R.id.act_merchant_merchantlist_lv_logo,
				0, SDTool.getInstance().getMerchantDir(first.getNewsId(), first.getPic1()),
				1, SDTool.getInstance().getMerchantDir(second.getNewsId(), second.getPic1()));
		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent open = shadowOf(results).getNextStartedActivity();
		assertEquals(NewInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("专题报道第12期", ((NEW_ITEM) open.getSerializableExtra("com.gztv.android.model_item_data")).getTitle());

		word.setText("不存在的词");
		go.performClick();
		next(search, SearchResultActivity.class);
		// A word with no hits must end in the not-found toast.
		waitFor(() -> "没有找到您要搜索的视频.".equals(ShadowToast.getTextOfLatestToast()));

		// back on the search screen, the history lists the words newest first, and a row searches again
		waitFor(() -> {
			// The history is checked after a pause and resume on each round, so the screen gets to
			// reread it.
			controller.pause().resume();
			return history.getAdapter().getCount() == 2;
		});
		assertEquals("不存在的词", text(history, 0));
		assertEquals("专题报道", text(history, 1));
		// Tapping a history row must start the results screen again, with that word as the content
		// extra.
		history.performItemClick(null, 1, 1);
		assertEquals("专题报道", shadowOf(search).getNextStartedActivity().getStringExtra("content"));

		// past 20 entries the oldest goes
		for (int i = 0; i < 19; i++) {
			word.setText("词" + i);
			go.performClick();
			// Two words are already stored, so after word i the list should hold 3 + i; at i = 18
			// it reaches 21.
			int expected = 3 + i;
			waitFor(() -> {
				controller.pause().resume();
				return history.getAdapter().getCount() == expected;
			});
		}
		// With 21 words stored, the first searched word sits at the last index, 20.
		assertEquals("专题报道", text(history, 20));
		word.setText("最后");
		go.performClick();
		waitFor(() -> {
			controller.pause().resume();
			return "最后".equals(text(history, 0));
		});
		// One more word keeps the count at 21 and leaves 不存在的词 as the last entry.
		assertEquals(21, history.getAdapter().getCount());
		assertEquals("不存在的词", text(history, 20));
	}

	private static String text(ListView aList, int aPosition) {
		// getView is called directly with no recycled row, and the returned row itself is cast to
		// TextView.
		return ((TextView) aList.getAdapter().getView(aPosition, null, aList)).getText().toString();
	}
}
