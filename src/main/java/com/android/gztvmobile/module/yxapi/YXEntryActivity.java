/*
 * Takes all of its behaviour from the social library's YXCallbackActivity; the empty body adds no
 * overrides.
 */
package com.android.gztvmobile.module.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
