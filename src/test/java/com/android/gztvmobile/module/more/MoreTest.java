/*
 * Robolectric tests for the "More" tab and the screens it opens: login, logout, quick register,
 * carrier choice, About, cache clearing, update check, videos and feedback. Each test clicks real
 * views and then checks the latest toast or dialog, the intents started, and the app-wide
 * ApplicationGZTV and MemeryCache singletons. Screens that call the service get their answers from
 * mServer; tests change its data or mark phones as subscribed before clicking. Tests that read the
 * More tab must call startMoreTab first, because mMore is only set there.
 */
package com.android.gztvmobile.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.MemeryCache;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppHarness {

	/**
	 * Holds the More tab's activity once startMoreTab has run, and is null before that, so
	 * userButton must not be called earlier.
	 */
	private MoreActivity mMore;

	/**
	 * Clicks the third tab's radio button, found by its tag, before asking tab() for the activity,
	 * so the tab is already selected when the test fetches it.
	 */
	private void startMoreTab() {
		MainTabActivity tabs = startTabs();
		tabs.getWindow().getDecorView().findViewWithTag("rb_tab3").performClick();
		mMore = tab(tabs, "rb_tab3");
	}

	/**
	 * This label shows the login state: "您尚未登录" when logged out, or the phone number followed by
	 * four spaces and "点击退出" when logged in, as the assertions below expect.
	 */
	private String userButton() {
		return ((Button) mMore.findViewById(R.id.more_user_button)).getText().toString();
	}

	@Test
	public void loginListsPackagesRefusesUnsubscribedAndLogsInASubscribedPhone() {
		startMoreTab();
		assertEquals("您尚未登录", userButton());
		mMore.findViewById(R.id.more_user_button).performClick();
		// When logged out, the user button starts LoginActivity for a result. The recorded intent
		// both builds that activity and, at the end, routes its result back.
		ShadowActivity.IntentForResult started = shadowOf(mMore).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

		ListView packages = (ListView) login.findViewById(R.id.login_business_listview);
		// The package list fills after a request, so the test waits until the adapter holds both
		// rows before reading them.
		waitFor(() -> packages.getAdapter().getCount() == 2);
		assertEquals("联通手机电视包月，每月5元",
				((TextView) packages.getChildAt(0).findViewById(R.id.act_login_business_name)).getText().toString());
		assertEquals("暂未开通此业务",
				((TextView) packages.getChildAt(1).findViewById(R.id.act_login_business_name)).getText().toString());
		ImageView picture = (ImageView) packages.getChildAt(0).findViewById(R.id.act_login_business_logo);
		// The logo also arrives later; the test waits until the first row shows a bitmap 128
		// pixels wide.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 128);

		View loginButton = login.findViewById(R.id.btn_login);
		// Validation runs in a fixed order. An empty field gives "电话号码不能为空!" and the 7-digit
		// "1380000" gives "请输入正确的手机号码!". Only the 11-digit number gets past both checks and
		// reaches the server.
		loginButton.performClick();
		assertEquals("电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.et_phonenum, "1380000");
		loginButton.performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.et_phonenum, "13800000004");
		loginButton.performClick();
		// Login answers Result false for a phone that markSubscribed has not marked, so the app
		// shows "登录失败！" and stays logged out.
		waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ApplicationGZTV.getInstance().isLogin());

		// The random 8-character code returned here is what Login hands back, and the app is
		// expected to keep it as its user message.
		String code = mServer.markSubscribed("13800000004");
		loginButton.performClick();
		waitFor(() -> "登录成功!!!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		ApplicationGZTV app = ApplicationGZTV.getInstance();
		assertTrue(app.isLogin());
		assertEquals("13800000004", app.getUserPhoneNum());
		assertEquals(code, app.getUserMessage());
		// The expected root is the address the Login answer carries in AtherMsg, so a successful
		// login also switches the service address the app uses.
		assertEquals("http://carrier.example/GZTVService/", app.getmNetChange());
		// Robolectric does not deliver activity results by itself. This passes LoginActivity's
		// result code and intent to MoreActivity, which then relabels the button.
		shadowOf(mMore).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("13800000004    点击退出", userButton());
	}

	@Test
	public void logoutAsksAndClearsTheLogin() {
		mServer.markSubscribed("13800000005");
		// Logging in before the tab starts means the button shows the phone number at once.
		login("13800000005");
		startMoreTab();
		assertEquals("13800000005    点击退出", userButton());
		mMore.findViewById(R.id.more_user_button).performClick();
		// When logged in, the same button asks for confirmation instead of opening LoginActivity.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label is read again only after idleFor(10), once the confirmed logout has been
		// handled.
		idleFor(10);
		assertEquals("您尚未登录", userButton());
		assertFalse(ApplicationGZTV.getInstance().isLogin());
	}

	@Test
	public void quickRegisterTextsTheUnicomNumberOnly() {
		// LoginActivity is built directly without an intent, because registering does not depend
		// on the More tab.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		QuickRegister register = next(login, QuickRegister.class);
		register.findViewById(R.id.register_lt).performClick();
		// Only register_lt starts an intent: an SMS with body "V" to the fixed number. register_yd
		// just shows the "暂未开通此业务." toast.
		Intent sms = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:106000000", sms.getData().toString());
		assertEquals("V", sms.getStringExtra("sms_body"));
		register.findViewById(R.id.register_yd).performClick();
		assertEquals("暂未开通此业务.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carrierChoiceIsSavedAtOnceAndUsedByTheNextRequest() {
		String unicom = "http://uspservice.mobiletv.example/GZTVService/";
		// Presetting the unicom root is what makes radio_liant start out checked.
		ApplicationGZTV.getInstance().setmNetChange(unicom);
		startMoreTab();
		mMore.findViewById(R.id.act_more_main_btn_netchange).performClick();
		NetChangeActivity carriers = next(mMore, NetChangeActivity.class);
		assertTrue(((RadioButton) carriers.findViewById(R.id.radio_liant)).isChecked());
		((RadioButton) carriers.findViewById(R.id.radio_yid)).performClick();
		assertEquals("http://mspservice.mobiletv.example/GZTVService/", ApplicationGZTV.getInstance().getmNetChange());
		carriers.findViewById(R.id.btn_ok).performClick();
		assertTrue(carriers.isFinishing());

		// The next service call must use the new root. Requests are recorded as the app sent them,
		// so the last entry is the full AboutUs address under the msp root.
		mMore.findViewById(R.id.act_more_main_btn_about).performClick();
		AboutActivity about = next(mMore, AboutActivity.class);
		waitFor(() -> shadowOf(about.aboutUs_web_view_info).getLastLoadedUrl() != null);
		List<String> requests = mServer.requests();
		assertEquals("http://mspservice.mobiletv.example/GZTVService/AboutUs", requests.get(requests.size() - 1));
	}

	@Test
	public void aboutLoadsTheServersPage() {
		// AboutUs answers with the page address in its Message field, and the activity loads that
		// address into its WebView.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ShadowWebView page = shadowOf(about.aboutUs_web_view_info);
		waitFor(() -> page.getLastLoadedUrl() != null);
		assertEquals("http://about.example/about.html", page.getLastLoadedUrl());
	}

	@Test
	public void cacheClearingEmptiesThePictureFoldersAndTheMemoryCache() throws Exception {
		startMoreTab();
		// One file goes in each picture folder, and one bitmap goes in the memory cache under the
		// merchant file's path, so each thing the help button's dialog clears can be checked
		// afterwards.
		File ad = new File(SDTool.getInstance().getSdFullPath("gztv/image/ad/1_x"));
		File merchant = new File(SDTool.getInstance().getSdFullPath("gztv/image/merchant/1_x"));
		ad.getParentFile().mkdirs();
		merchant.getParentFile().mkdirs();
		assertTrue(ad.createNewFile() && merchant.createNewFile());
		MemeryCache.getInstance().setMerchantsBitmap(merchant.getPath(), Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
		mMore.findViewById(R.id.act_more_main_btn_help).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertFalse(ad.exists());
		assertFalse(merchant.exists());
		// The memory cache is expected to give nothing for that path once the clearing has run.
		assertNull(MemeryCache.getInstance().getEasyTomBitmap(merchant.getPath()));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manualUpdateCheckSaysCurrentOrAsks() throws Exception {
		startMoreTab();
		// The installed version, shown as "V 1.0", is what the server's version entry is compared
		// with.
		assertEquals("V 1.0",
				((TextView) mMore.findViewById(R.id.act_more_main_item_update_version)).getText().toString());
		mMore.findViewById(R.id.act_more_main_item_update).performClick();
		waitFor(() -> "当前已是最新版本 V 1.0".equals(ShadowToast.getTextOfLatestToast()));

		// a forced update to the version already installed asks nothing
		JSONObject version = mServer.data().getJSONObject("version");
		// The server reads this JSON object for every GetUpdateInfo call, so an edit here changes
		// its next answer. Resetting toasts first keeps waitFor from matching the earlier
		// identical toast.
		version.put("IsForced", 1);
		ShadowToast.reset();
		mMore.findViewById(R.id.act_more_main_item_update).performClick();
		waitFor(() -> "当前已是最新版本 V 1.0".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// IsForced goes back to 0 so the next step checks a plain, non-forced newer version.
		version.put("IsForced", 0);

		// Version 1.2 is newer than 1.0, so the check now opens a dialog that names 1.2 and can be
		// cancelled.
		version.put("UpdateToVersion", "1.2");
		mMore.findViewById(R.id.act_more_main_item_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.2"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

		// Clearing the last dialog makes waitFor wait for a new one. A forced update must give a
		// dialog that cannot be cancelled.
		ShadowAlertDialog.reset();
		version.put("IsForced", 1);
		mMore.findViewById(R.id.act_more_main_item_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
	}

	@Test
	public void videosPlayInTheDevicesPlayer() {
		startMoreTab();
		mMore.findViewById(R.id.act_more_main_btn_mv).performClick();
		VideoActivity videos = next(mMore, VideoActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.listview_video);
		// The list waits for all three videos; the first row is expected to be "精彩视频3".
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("精彩视频3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://video.example/mv/3.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void feedbackIsCheckedAndKeptByTheServer() throws Exception {
		// The intent names the class explicitly, by package and full class name.
		Intent explicit = new Intent().setClassName("com.android.gztvmobile.module",
				"com.android.gztvmobile.module.more.FeedbackActivity");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, explicit).setup().get();
		View submit = feedback.findViewById(R.id.btn_submit);
		// The checks run in order: empty phone, the too-short "2345", empty name, then empty
		// feedback. Each step fills one more field, so the next check is reached.
		submit.performClick();
		assertEquals("电话号码不能为空！！！", ShadowToast.getTextOfLatestToast());
		fill(feedback, R.id.et_phonenum, "2345");
		submit.performClick();
		assertEquals("请输入正确的电话号码！！！", ShadowToast.getTextOfLatestToast());
		fill(feedback, R.id.et_phonenum, "13700000000");
		submit.performClick();
		assertEquals("用户姓名不能为空！！！", ShadowToast.getTextOfLatestToast());
		fill(feedback, R.id.et_realname, "王五");
		submit.performClick();
		assertEquals("反馈意见不能为空！！！", ShadowToast.getTextOfLatestToast());
		fill(feedback, R.id.et_feedback, "希望增加更多体育节目");
		submit.performClick();
		waitFor(() -> "您的意见已经反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		// SaveSuggest stores a suggestion only when CustomerName, Memo and PhoneNo are all
		// non-empty, so index 0 is the one just sent, provided nothing was stored earlier.
		JSONObject kept = mServer.suggestions().get(0);
		assertEquals("王五", kept.getString("CustomerName"));
		assertEquals("希望增加更多体育节目", kept.getString("Memo"));
		assertEquals("13700000000", kept.getString("PhoneNo"));
	}
}
