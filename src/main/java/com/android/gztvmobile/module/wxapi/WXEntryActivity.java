/*
 * Takes all of its behaviour from the social library's WXCallbackActivity; the empty body adds no
 * overrides.
 */
package com.android.gztvmobile.module.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
