/*
 * Splash screen that fades the logo in over three seconds. When the fade ends, it opens either the
 * welcome guide or the tab screen, depending on the application's guide flag, and finishes so that
 * back does not return to it.
 */
package com.android.gztvmobile.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.BaseActivity;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		ImageView iv_logo = (ImageView) this.findViewById(R.id.iv_logo);
		// Alpha runs from 0.1 to 1.0, so the logo starts faint rather than fully invisible.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				if (ApplicationGZTV.getInstance().isShowGuideView()) {
					startActivity(new Intent(MainActivity.this, ActivityWelcom.class));
				} else{
					startActivity(new Intent(MainActivity.this, MainTabActivity.class));
				}
				finish();
				}
		});
		iv_logo.startAnimation(animation);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

}
