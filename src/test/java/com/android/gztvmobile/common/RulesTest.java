/*
 * Host tests of small app rules. They check the picture cache's least-recently-used order and its
 * release, and the mobile number check. They check which loading message a list screen shows for
 * an unusable reply versus a refused connection. They check that pictures from network or card
 * leave no file descriptor open under the image folder, and that an HTTP 204 reply gives a null
 * stream.
 */
package com.android.gztvmobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.utils.ChaceMap;
import com.android.gztvmobile.common.utils.PhoneNumValidate;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.interfaces.INetManagerDownload;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.HomeListActivity;
import com.android.gztvmobile.network.AsyncHttpClient;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHarness {

	@Test
	public void pictureCacheDropsTheLeastRecentlyUsedAndEmptiesOnRelease() {
		// With capacity 2, reading a makes b the least recently used, so putting c evicts b.
		ChaceMap<String> cache = new ChaceMap<String>(2);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.get("a");
		cache.put("c", 3);
		assertNull(cache.get("b"));
		assertEquals(1, cache.get("a"));
		assertEquals(3, cache.get("c"));
		cache.release();
		assertEquals(0, cache.size());
	}

	@Test
	public void mobileNumbersHaveElevenDigitsStartingWithOne() {
		// The cases cover a good number, a wrong first digit, ten digits, twelve digits and a
		// letter.
		assertTrue(PhoneNumValidate.checkPhoneNumber("13912345678"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("23912345678"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("1391234567"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("139123456789"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("1391234567a"));
	}

	@Test
	public void aBadReplyAndAnUnreachableServerShowTheirMessages() throws Exception {
		// With a base path the stub does not serve, the screen must end on the generic failure
		// text.
		ApplicationGZTV.getInstance().setmNetChange("http://api.example/Unknown/");
		assertEquals("操作失败", loadingMessageOfAFocusList());
		// Binding and closing a socket gives a local port that nothing listens on, so the proxy
		// connection is refused and the poor-network message is expected.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertEquals("网络太差，操作失败", loadingMessageOfAFocusList());
	}

	@Test
	public void picturesFromTheServerOrTheCardLeaveNoFileOpen() throws Exception {
		String url = "http://files.example/pic/news.png";
		// Two card paths are derived from one address with id 1, one for each download kind.
		String merchant = SDTool.getInstance().getMerchantDir(1, url);
		String ad = SDTool.getInstance().getAdDir(1, url);
		Handler main = new Handler(Looper.getMainLooper());
		INetManagerDownload ignore = new INetManagerDownload() {
			@Override
			public void onEnd(String aFilePath, Bitmap aBitmap) {
			}

			@Override
			public void onError() {
			}
		};
		// downloaded first, then read from the card
		for (int pass = 0; pass < 2; pass++) {
			MemeryCache.getInstance().clear();
			NetManager.doGetMerchantImage(url, merchant, main, ignore);
			NetManager.doGetEasyTomImage(url, ad, main, ignore);
			waitFor(() -> MemeryCache.getInstance().getEasyTomBitmap(merchant) != null
					&& MemeryCache.getInstance().getEasyTomBitmap(ad) != null);
			// Each symbolic link in /proc/self/fd names a file this process holds open; any target
			// under the image folder counts as still open.
			List<String> open = new ArrayList<>();
			for (File fd : new File("/proc/self/fd").listFiles()) {
				try {
					String target = Files.readSymbolicLink(fd.toPath()).toString();
					if (target.contains("/gztv/image/")) {
						open.add(target);
					}
				} catch (IOException e) {
					// closed while listed
				}
			}
			// Comparing with an empty list makes a failure print the open paths.
			assertEquals(new ArrayList<String>(), open);
		}
	}

	@Test
	public void aPictureAnsweredWithoutABodyGivesNoStream() throws Exception {
		HttpServer noContent = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		noContent.createContext("/", exchange -> {
			// A length of -1 sends the 204 status with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		noContent.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(noContent.getAddress().getPort()));
			// The proxy setting sends this request to the local server whatever its host.
			assertNull(new AsyncHttpClient().execute("http://files.example/pic/news.png"));
		} finally {
			noContent.stop(0);
		}
	}

	private String loadingMessageOfAFocusList() {
		NEW_ITEM item = new NEW_ITEM();
		item.setTitle("专题");
		// The item travels under the model-item key with only a title set.
		Robolectric.buildActivity(HomeListActivity.class, new Intent().putExtra("com.gztv.android.model_item_data", item))
				.setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		TextView message = (TextView) loading.findViewById(R.id.dlg_loading_tv);
		// The loading dialog starts with the waiting text, so any change means the request
		// finished, and the new text is its result.
		waitFor(() -> !"请稍等...".equals(message.getText().toString()));
		return message.getText().toString();
	}
}
