/*
 * Robolectric tests of the broke tab, run against the harness's fake server in mServer. They check
 * how the report list renders, refreshes, pages and gates opening behind a login. They also walk a
 * report through the edit screen: field checks, a picture picked through the Gallery provider,
 * sending, the report coming back in the list with its picture, and a camera photo read from its
 * capture target. startBrokeTab runs first in each test because pull() and the assertions read the
 * fields it fills.
 */
package com.android.gztvmobile.module.broke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.NewInfoActivity;
import com.android.gztvmobile.module.more.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrokeTest extends AppHarness {

	/** Host side: the device's gallery, which answers a picked item's DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path written into the single DATA row of every query; the test sets it before the
		 * provider is built and the pick result delivered.
		 */
		static String sPath;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Answers any URI, projection or selection with one row whose only column is
			// MediaStore DATA, so a picked content URI resolves to the file at sPath.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { sPath });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MainTabActivity mTabs;
	private BrokeNewsActivity mBroke;
	private ListView mList;

	/**
	 * Selects the second tab by its radio tag, takes the activity that tab() returns, and blocks
	 * until the first asynchronous list load has produced rows.
	 */
	private void startBrokeTab() {
		mTabs = startTabs();
		mTabs.getWindow().getDecorView().findViewWithTag("rb_tab1").performClick();
		mBroke = tab(mTabs, "rb_tab1");
		mList = (ListView) mBroke.findViewById(R.id.broke_listview);
		waitFor(() -> mList.getAdapter().getCount() > 0);
	}

	private void pull() {
		pull((ViewGroup) mBroke.findViewById(R.id.refreshable_view), mList);
	}

	@Test
	public void brokeListShowsReportsAndOpensThemForLoggedInUsers() {
		startBrokeTab();
		assertEquals(4, mList.getAdapter().getCount());
		View row = mList.getChildAt(0);
		NEW_ITEM first = (NEW_ITEM) mList.getAdapter().getItem(0);
		assertEquals("市民爆料4：道路积水", text(row, R.id.act_merchant_merchantlist_lv_name));
		assertEquals(first.getDescription(), text(row, R.id.act_merchant_merchantlist_lv_summary));
		assertEquals(first.getClickNum() + " 次", text(row, R.id.act_merchant_merchantlist_lv_distance));
		assertEquals(first.getReleaseDate(), text(row, R.id.list_item_time));
		assertEquals("爆料人：李小姐", text(row, R.id.list_create_user));

		// With no new reports on the server, the pull ends in the up-to-date toast instead of
		// adding rows.
		pull();
		waitFor(() -> "您已经是最新数据了...".equals(ShadowToast.getTextOfLatestToast()));

		// Without a login the row opens the login screen; getNextStartedActivity pops the intent,
		// so the later check sees only the one started after logging in as a subscribed user.
		mList.performItemClick(row, 0, 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(mBroke).getNextStartedActivity().getComponent().getClassName());
		String phone = "13800000003";
		mServer.markSubscribed(phone);
		login(phone);
		mList.performItemClick(row, 0, 0);
		assertEquals(NewInfoActivity.class.getName(),
				shadowOf(mBroke).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brokeListPagesAndAsksForAFailedPageAgain() throws Exception {
		// Seven extra reports on top of the four already served make eleven: the first page holds
		// ten, and the one left for the second page is the earliest of the original four.
		for (int nid = 3001; nid <= 3007; nid++) {
			mServer.addNews(new JSONObject().put("NID", nid).put("TypeID", 14).put("Title", "市民爆料" + nid)
					.put("Description", "").put("NewsUrl", "http://news.example/14/" + nid + ".html").put("Pic1", "")
					.put("VideoAndroid", "").put("ClickNum", 0).put("CreateDate", "2013-06-01").put("CreateUser", "读者"));
		}
		startBrokeTab();
		assertEquals(10, mList.getAdapter().getCount());
		// The first end-of-list scroll is answered with a failure, and the next scroll must ask
		// for the same page again instead of skipping it.
		scrollToEndWhileFailing(mList, "GetNewsList");
		scrollToEnd(mList);
		waitFor(() -> mList.getAdapter().getCount() == 11);
		assertEquals("市民爆料1：路灯不亮", ((NEW_ITEM) mList.getAdapter().getItem(10)).getTitle());
	}

	/** Native graphics: the camera's photo is shown through ImageView.setImageURI, which decodes a file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportWithAPictureIsCheckedSentAndShownInTheList() throws Exception {
		startBrokeTab();
		mTabs.findViewById(R.id.actionbar_handle).performClick();
		BrokeEditNewsActivity edit = next(mTabs, BrokeEditNewsActivity.class);

		edit.findViewById(R.id.actionbar_handle_icon).performClick();
		PopupWindow notice = shadowOf(edit.getApplication()).getLatestPopupWindow();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) notice.getContentView().findViewById(R.id.tv_title)).getText().toString()
				.contains("请认真填写你的手机号"));

		View submit = edit.findViewById(R.id.btn_submit);
		// The checks stop at the first failure: an empty nickname is reported first, and once the
		// names are filled the five-digit number is rejected.
		submit.performClick();
		assertEquals("昵称不能为空!!!", ShadowToast.getTextOfLatestToast());
		fill(edit, R.id.et_nickname, "路人甲");
		fill(edit, R.id.et_realname, "张三");
		fill(edit, R.id.et_phonenum, "12345");
		submit.performClick();
		assertEquals("您输入的电话号码不正确！！！", ShadowToast.getTextOfLatestToast());
		fill(edit, R.id.et_phonenum, "13912345678");
		fill(edit, R.id.et_title, "桥下积水");
		fill(edit, R.id.et_description, "下雨后桥下积水很深");

		edit.findViewById(R.id.iv_filename).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		String[] items = new String[5];
		for (int i = 0; i < 5; i++) {
			items[i] = choose.getListView().getAdapter().getItem(i).toString();
		}
		assertEquals("本地相册,本地视频,拍摄照片,拍摄视频,取消", String.join(",", items));
		shadowOf(choose).clickOnItem(0);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File picture = new File(edit.getCacheDir(), "report.png");
		Files.copy(Paths.get("stubs/data/pic/news.png"), picture.toPath());
		Gallery.sPath = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		ImageView preview = (ImageView) edit.findViewById(R.id.iv_filename);
		assertTrue(preview.getDrawable() instanceof BitmapDrawable);

		// A successful send clears the form: the nickname field is empty again and the preview
		// keeps a BitmapDrawable whose bitmap is gone.
		submit.performClick();
		waitFor(() -> "您已经爆料成功！！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.et_nickname));
		assertNull(((BitmapDrawable) preview.getDrawable()).getBitmap());

		pull();
		waitFor(() -> "更新了1条信息...".equals(ShadowToast.getTextOfLatestToast()));
		NEW_ITEM report = (NEW_ITEM) mList.getAdapter().getItem(0);
		assertEquals("桥下积水", report.getTitle());
		// substring(4) drops the four-character label that precedes the reporter's name, as in the
		// first test's row.
		assertEquals("路人甲", text(mList.getChildAt(0), R.id.list_create_user).substring(4));
		assertTrue(report.getPic1().startsWith("http://files.example/upload/"));
		// the uploaded picture comes back from its own address
		String saved = SDTool.getInstance().getMerchantDir(report.getNewsId(), report.getPic1());
		waitFor(() -> new File(saved).isFile());
		// Files.mismatch returns -1 when the two files are byte-identical, so the downloaded copy
		// must equal the uploaded picture.
		assertTrue(Files.mismatch(picture.toPath(), Paths.get(saved)) < 0);

		// the next report, without media, does not send the sent picture again
		fill(edit, R.id.et_nickname, "路人乙");
		fill(edit, R.id.et_realname, "李四");
		fill(edit, R.id.et_phonenum, "13912345679");
		fill(edit, R.id.et_title, "路灯不亮");
		fill(edit, R.id.et_description, "路口的路灯坏了");
		submit.performClick();
		Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(() -> !sending.isShowing());
		// Once the sending dialog closes the request has finished; the count of /CreateBL/
		// requests is still one, so this report added none.
		assertEquals(1, reportsSent().size());

		// a photo taken with the camera is read from where the camera was told to write it
		edit.findViewById(R.id.iv_filename).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is read back from the path in the capture intent's EXTRA_OUTPUT, so the test
		// writes the picture there before delivering RESULT_OK with no data intent.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try {
			Files.copy(picture.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
			assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
			submit.performClick();
			waitFor(() -> "您已经爆料成功！！！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(2, reportsSent().size());
			assertTrue(reportsSent().get(1).endsWith("_jpg"));
		} finally {
			// File.delete removes a directory only when it is empty, so the photo goes first, then
			// its folder, then that folder's parent.
			photo.delete();
			photo.getParentFile().delete();
			photo.getParentFile().getParentFile().delete();
		}
	}

	/**
	 * Filters the fake server's request log down to the /CreateBL/ calls, keeping their order, so
	 * index 1 is the later of two.
	 */
	private List<String> reportsSent() {
		List<String> sent = new ArrayList<>();
		for (String request : mServer.requests()) {
			if (request.contains("/CreateBL/")) {
				sent.add(request);
			}
		}
		return sent;
	}
}
