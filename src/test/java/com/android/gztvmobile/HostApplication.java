/*
 * Keeps the app's Application unchanged except that onTerminate does nothing, so the test JVM
 * survives the end of each test.
 */
package com.android.gztvmobile;

/**
 * Host side: Robolectric ends every test by calling Application.onTerminate(), which a device never
 * calls, and ApplicationGZTV's ends the whole JVM there (System.exit). This is the app's own
 * Application in every other respect; only that emulated end of the process leaves the JVM running.
 */
public class HostApplication extends ApplicationGZTV {

	@Override
	public void onTerminate() {
	}
}
