/*
 * Robolectric shadow that reports every intent as not being an SDK sandbox activity, so tab
 * activities can start under the test runtime. It only takes effect once it is registered as a
 * shadow for the tests.
 */
package com.android.gztvmobile;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: a device has no SDK sandbox for this app, so no intent is an SDK sandbox activity.
 * Without this, LocalActivityManager (MainTabActivity's tabs) fails under Robolectric at SDK 35,
 * whose package manager can't answer the sandbox package name.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
