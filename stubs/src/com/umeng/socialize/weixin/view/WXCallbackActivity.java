/*
 * Stand-in for the Umeng share SDK's WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity),
 * which no registry serves. It only lets WXEntryActivity run: with no share in progress it has nothing to
 * show, so it closes as soon as it is created.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
