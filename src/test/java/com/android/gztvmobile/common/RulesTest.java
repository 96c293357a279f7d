package com.android.gztvmobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.utils.ChaceMap;
import com.android.gztvmobile.common.utils.PhoneNumValidate;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.homepage.HomeListActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHarness {

	@Test
	public void pictureCacheDropsTheLeastRecentlyUsedAndEmptiesOnRelease() {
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
		assertTrue(PhoneNumValidate.checkPhoneNumber("13912345678"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("23912345678"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("1391234567"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("139123456789"));
		assertFalse(PhoneNumValidate.checkPhoneNumber("1391234567a"));
	}

	@Test
	public void aBadReplyAndAnUnreachableServerShowTheirMessages() throws Exception {
		ApplicationGZTV.getInstance().setmNetChange("http://api.example/Unknown/");
		assertEquals("操作失败", loadingMessageOfAFocusList());
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertEquals("网络太差，操作失败", loadingMessageOfAFocusList());
	}

	private String loadingMessageOfAFocusList() {
		NEW_ITEM item = new NEW_ITEM();
		item.setTitle("专题");
		Robolectric.buildActivity(HomeListActivity.class, new Intent().putExtra("com.gztv.android.model_item_data", item))
				.setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		TextView message = (TextView) loading.findViewById(R.id.dlg_loading_tv);
		waitFor(() -> !"请稍等...".equals(message.getText().toString()));
		return message.getText().toString();
	}
}
