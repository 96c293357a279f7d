/*
 * Stand-in for the Umeng share SDK's Yixin callback activity
 * (com.umeng.socialize.yixin.controller.activity.YXCallbackActivity), which no registry serves. It only lets
 * YXEntryActivity run: with no share in progress it has nothing to show, so it closes as soon as it is created.
 */
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
