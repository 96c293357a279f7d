/*
 * Robolectric tests of the home tab and the screens it opens, all against the harness's fake
 * server. They cover the news list's rendering, picture caching and paging that stops after a
 * short page, and the category buttons that swap the list and the focus carousel. They also cover
 * the carousel's storage, swiping, self-turning and taps, the focus list's paging and pull
 * refresh, and which items open without a login. The last tests check how the news page decides
 * whether to load its address, and the update prompt at start. startHome fills the three fields
 * the helpers and assertions read.
 */
package com.android.gztvmobile.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.common.view.ScrollLayout;
import com.android.gztvmobile.db.DB_NEWS_ITEM;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

	private MainTabActivity mTabs;
	private HomeActivity mHome;
	private ListView mList;

	/**
	 * Waits for more than one row because the first load is asynchronous and later assertions read
	 * rows by position.
	 */
	private void startHome() {
		mTabs = startTabs();
		mHome = tab(mTabs, "rb_tab0");
		mList = (ListView) mHome.findViewById(R.id.news_listview);
		waitFor(() -> mList.getAdapter().getCount() > 1);
	}

	private ScrollLayout carousel() {
		return (ScrollLayout) mHome.findViewById(R.id.act_merchant_slayout);
	}

	private LinearLayout dots() {
		return (LinearLayout) mHome.findViewById(R.id.act_merchant_focus);
	}

	private NEW_ITEM row(int aPosition) {
		return (NEW_ITEM) mList.getAdapter().getItem(aPosition);
	}

	@Test
	public void newsListShowsRowsWithPicturesAndPagesUntilAShortPage() {
		startHome();
		// Row 1 is the one whose home_list_mf marker is shown and row 2 hides it; row 1 is also
		// the position that opens without a login in onlyTheFreeFirstItemOpensWithoutLogin.
		assertEquals(11, mList.getAdapter().getCount());
		NEW_ITEM first = row(1);
		assertEquals("广州塔观光指南", first.getTitle());
		View firstRow = mList.getChildAt(1);
		assertEquals("广州塔观光指南", text(firstRow, R.id.act_merchant_merchantlist_lv_name));
		assertEquals(first.getDescription(), text(firstRow, R.id.act_merchant_merchantlist_lv_summary));
		assertEquals(first.getClickNum() + " 次", text(firstRow, R.id.act_merchant_merchantlist_lv_distance));
		assertEquals(first.getReleaseDate(), text(firstRow, R.id.list_item_time));
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.home_list_mf).getVisibility());
		assertEquals(View.GONE, mList.getChildAt(2).findViewById(R.id.home_list_mf).getVisibility());

		// The row picture lives under SDTool's merchant folder; the test waits for it in
		// MemeryCache and on disk, then for the row's ImageView to show that exact cached Bitmap.
		String picture = SDTool.getInstance().getMerchantDir(first.getNewsId(), first.getPic1());
		assertTrue(picture.contains("/gztv/image/merchant/"));
		waitFor(() -> MemeryCache.getInstance().getEasyTomBitmap(picture) != null);
		assertTrue(new File(picture).isFile());
		ImageView logo = (ImageView) firstRow.findViewById(R.id.act_merchant_merchantlist_lv_logo);
		waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() == MemeryCache.getInstance()
				.getEasyTomBitmap(picture));

		// After one failed page and its retry the list grows from 11 to 14; those three rows make
		// a short page, which brings the load-finished toast.
		scrollToEndWhileFailing(mList, "GetNewsList");
		scrollToEnd(mList);
		waitFor(() -> mList.getAdapter().getCount() == 14);
		assertEquals("加载完毕...", ShadowToast.getTextOfLatestToast());
		// the short page ends the paging: scrolling to the end again asks for nothing
		ShadowToast.reset();
		scrollToEnd(mList);
		idleFor(500);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(14, mList.getAdapter().getCount());

		// the home tab's reset pages again from the first page
		mTabs.findViewById(R.id.rg_tab_click1).performClick();
		// Going back to 11 rows means the paging state was reset, so the next scroll fetches the
		// same three rows again.
		waitFor(() -> mList.getAdapter().getCount() == 11);
		scrollToEnd(mList);
		waitFor(() -> mList.getAdapter().getCount() == 14);
	}

	@Test
	public void newsListStillLoadsWhenTheFocusRequestFails() {
		// Only the focus request fails; the list still loads, no dialog is left showing and the
		// carousel falls back to a text placeholder.
		mServer.setFailing("GetFocusNewsList", true);
		startHome();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> carousel().getChildAt(0) instanceof TextView);
		assertEquals("暂无焦点数据...", ((TextView) carousel().getChildAt(0)).getText().toString());
	}

	@Test
	public void categoryButtonsReloadListAndFocusAndHomeTabGoesBack() {
		startHome();
		View bxgz = mHome.findViewById(R.id.title_bxgz);
		// The bxgz button brings four rows and two focus items, and is painted with the pressed
		// colour.
		bxgz.performClick();
		waitFor(() -> mList.getAdapter().getCount() == 4 && dots().getChildCount() == 2);
		assertEquals("报修新闻3", row(1).getTitle());
		assertEquals(2, carousel().getChildCount());
		assertEquals(mHome.getColor(R.color.act_more_main_item_pressed), ((ColorDrawable) bxgz.getBackground()).getColor());

		mHome.findViewById(R.id.title_ttlbm).performClick();
		waitFor(() -> "投票新闻3".equals(row(1).getTitle()) && carousel().getChildAt(0) instanceof TextView);
		assertEquals("暂无焦点数据...", ((TextView) carousel().getChildAt(0)).getText().toString());
		// Switching to ttlbm drops bxgz's highlight to alpha 0, and with no focus items the
		// carousel shows the placeholder text.
		assertEquals(0, bxgz.getBackground().getAlpha());

		mTabs.findViewById(R.id.rg_tab_click1).performClick();
		waitFor(() -> "广州塔观光指南".equals(row(1).getTitle()) && carousel().getChildAt(0) instanceof ImageView);
		assertEquals(11, mList.getAdapter().getCount());
	}

	@Test
	public void focusCarouselIsStoredFlipsAndOpensItsItems() {
		startHome();
		waitFor(() -> carousel().getChildCount() == 1 && carousel().getChildAt(0) instanceof ImageView);
		// A single focus item gets no dots, while the two-item category gets two.
		assertEquals(0, dots().getChildCount());
		// Tapping the single default focus item opens HomeListActivity titled with that item.
		tap(carousel());
		HomeListActivity focusList = next(mHome, HomeListActivity.class);
		assertEquals("广州塔观光指南", ((TextView) focusList.findViewById(R.id.actionbar_title)).getText().toString());

		mHome.findViewById(R.id.title_bxgz).performClick();
		waitFor(() -> dots().getChildCount() == 2);
		// the reply replaced the stored focus rows, and the pictures went to the card's ad folder
		assertEquals(2, new DB_NEWS_ITEM(mHome).getRow().size());
		NEW_ITEM focus = new DB_NEWS_ITEM(mHome).getRow().get(0);
		// Focus pictures go to the ad folder from SDTool.getAdDir, not the merchant folder the
		// list rows use.
		String picture = SDTool.getInstance().getAdDir(focus.getNewsId(), focus.getPic1());
		assertTrue(picture.contains("/gztv/image/ad/"));
		waitFor(() -> new File(picture).isFile() && MemeryCache.getInstance().getEasyTomBitmap(picture) != null);

		int width = carousel().getWidth();
		drag(carousel(), width * 0.9f, 50, width * 0.1f, 50);
		assertEquals(1, carousel().getCurScreen());
		assertDot(dots(), 1);

		// with the pictures at hand, the rebuilt carousel turns the page by itself every two seconds
		mHome.findViewById(R.id.title_bxgz).performClick();
		// Reselecting bxgz rebuilds the carousel at screen 0; idling 2100 passes one turn to
		// screen 1, and 2000 more wraps back to 0 because there are only two screens.
		waitFor(() -> dots().getChildCount() == 2 && carousel().getCurScreen() == 0);
		idleFor(2100);
		assertEquals(1, carousel().getCurScreen());
		assertDot(dots(), 1);
		idleFor(2000);
		assertEquals(0, carousel().getCurScreen());
		assertDot(dots(), 0);

		// a category without focus items, left while the carousel turns, keeps running and says so
		mHome.findViewById(R.id.title_ttlbm).performClick();
		waitFor(() -> "投票新闻3".equals(row(1).getTitle()) && carousel().getChildAt(0) instanceof TextView);
		// Idling past a turn after switching to ttlbm checks that the running turn leaves the
		// placeholder in place.
		idleFor(2100);
		assertEquals("暂无焦点数据...", ((TextView) carousel().getChildAt(0)).getText().toString());

		mHome.findViewById(R.id.title_bxgz).performClick();
		waitFor(() -> dots().getChildCount() == 2);
		tap(carousel());
		// A tap on a focus item opens the news page with isOpen true, the flag under which
		// newsPageAsksTheServerUnlessOpenAndCountsTheView shows the address loading at once.
		Intent open = shadowOf(mHome).getNextStartedActivity();
		assertEquals(NewInfoActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isOpen", false));
		mTabs.findViewById(R.id.rg_tab_click1).performClick();
		waitFor(() -> dots().getChildCount() == 0);
	}

	@Test
	public void focusListPagesAndPullsNewerItemsOnTop() throws Exception {
		NEW_ITEM focus = new NEW_ITEM();
		focus.setTitle("专题");
		// The screen is built directly, with the focus item passed under the model_item_data
		// extra; its title becomes the action bar title.
		HomeListActivity screen = Robolectric
				.buildActivity(HomeListActivity.class,
						new Intent().putExtra("com.gztv.android.model_item_data", focus))
				.setup().get();
		assertEquals("专题", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.gcw_list_view);
		waitFor(() -> list.getAdapter().getCount() == 10);
		scrollToEndWhileFailing(list, "GetNewsList");
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 12);

		ViewGroup refreshable = (ViewGroup) screen.findViewById(R.id.refreshable_view_home);
		pull(refreshable, list);
		waitFor(() -> "您已经是最新数据了...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());

		// One newer item on the server makes the next pull report one update and place it above
		// the previous first row.
		mServer.addNews(new JSONObject().put("NID", 5000).put("TypeID", 36).put("Title", "最新专题").put("Description", "")
				.put("NewsUrl", "http://news.example/36/5000.html").put("Pic1", "").put("VideoAndroid", "")
				.put("ClickNum", 0).put("CreateDate", "2013-06-01").put("CreateUser", ""));
		pull(refreshable, list);
		waitFor(() -> "更新了1条信息...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("最新专题", ((NEW_ITEM) list.getAdapter().getItem(0)).getTitle());
		assertEquals("专题报道第12期", ((NEW_ITEM) list.getAdapter().getItem(1)).getTitle());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewInfoActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isOpen", false));
	}

	@Test
	public void onlyTheFreeFirstItemOpensWithoutLogin() {
		startHome();
		// Row 2 needs a login, while row 1 opens without one and loads its news address.
		mList.performItemClick(mList.getChildAt(2), 2, 2);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
		mList.performItemClick(mList.getChildAt(1), 1, 1);
		NewInfoActivity page = next(mHome, NewInfoActivity.class);
		assertEquals("http://news.example/33/1013.html", shadowOf(webView(page)).getLastLoadedUrl());

		String phone = "13800000001";
		mServer.markSubscribed(phone);
		login(phone);
		mList.performItemClick(mList.getChildAt(2), 2, 2);
		assertEquals(NewInfoActivity.class.getName(),
				shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsPageAsksTheServerUnlessOpenAndCountsTheView() throws Exception {
		NEW_ITEM item = new NEW_ITEM();
		item.setNewsId("1012");
		item.setTitle("白云山登山步道维护");
		item.setNewsUrl("http://news.example/33/1012.html");
		// The click count is read before opening, so the later wait checks for an increase of
		// exactly one.
		int clicks = mServer.clickNum(1012);

		NewInfoActivity page = openPage(item, true);
		assertEquals("白云山登山步道维护", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(item.getNewsUrl(), shadowOf(webView(page)).getLastLoadedUrl());
		waitFor(() -> clickNum(1012) == clicks + 1);

		// With isOpen false and no login, the page shows the not-subscribed toast and loads
		// nothing.
		page = openPage(item, false);
		waitFor(() -> "您尚未订购该业务，请先登录订购".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(webView(page)).getLastLoadedUrl());

		String phone = "13800000002";
		mServer.markSubscribed(phone);
		login(phone);
		NewInfoActivity subscribed = openPage(item, false);
		// After logging in as a subscribed user, the same page loads its address only after a
		// delay, hence the wait.
		waitFor(() -> item.getNewsUrl().equals(shadowOf(webView(subscribed)).getLastLoadedUrl()));
	}

	private NewInfoActivity openPage(NEW_ITEM aItem, boolean aOpen) {
		Intent intent = new Intent().putExtra("com.gztv.android.model_item_data", aItem).putExtra("isOpen", aOpen);
		return Robolectric.buildActivity(NewInfoActivity.class, intent).setup().get();
	}

	/**
	 * Rethrows the fake server's checked exception as an AssertionError so the count can be read
	 * inside a waitFor lambda.
	 */
	private int clickNum(long aNewsId) {
		try {
			return mServer.clickNum(aNewsId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void updateCheckAtStartAsksForANewVersionAndInstallsIt() throws Exception {
		startHome();
		idleFor(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		mServer.data().getJSONObject("version").put("UpdateToVersion", "1.1");
		startHome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("1.1"));
		assertTrue(shadowOf(ask).isCancelable());
		// The install intent may arrive only after several looper turns, so the loop idles in
		// steps of 10 and polls the started intents for up to ten seconds of wall time.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		long end = System.currentTimeMillis() + 10000;
		while (install == null && System.currentTimeMillis() < end) {
			idleFor(10);
			install = shadowOf(mHome).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).isFile());

		// Resetting the dialog shadow keeps the earlier prompt from being taken for the forced
		// one.
		ShadowAlertDialog.reset();
		mServer.data().getJSONObject("version").put("IsForced", 1);
		startHome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update cannot be cancelled, and its negative button carries the exit label
		// checked here.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	private static WebView webView(NewInfoActivity aPage) {
		return (WebView) aPage.findViewById(R.id.new_info_webview);
	}
}
