/*
 * Walks a first launch end to end and prints the visible text of each screen's view tree as it
 * goes. It resets the base address the harness set, opens the splash screen, then follows it to
 * the guide. It swipes the guide left until its next button shows, taps it, and waits on the tab
 * screen until the news list holds more than one row. With the screenshot property set, it draws
 * the final window into a PNG file.
 */
package com.android.gztvmobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.common.view.ScrollLayout;
import com.android.gztvmobile.module.ActivityWelcom;
import com.android.gztvmobile.module.MainActivity;
import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher on a first launch, against the service
 * stand-in, and prints each screen it reaches. -Dscreenshot=FILE saves a picture of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

	@Test
	public void start() throws Exception {
		ApplicationGZTV.getInstance().setmNetChange("");
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(splash);
		// 3.5 seconds of looper time pass before the splash screen's next started intent is read.
		idleFor(3500);
		ActivityWelcom guide = next(splash, ActivityWelcom.class);
		print(guide);
		ScrollLayout pages = (ScrollLayout) guide.findViewById(R.id.scrollLayout);
		while (guide.findViewById(R.id.nextBtn).getVisibility() != View.VISIBLE) {
			// Each drag runs from 90% to 10% of the width at one height, a leftward swipe.
			drag(pages, pages.getWidth() * 0.9f, 100, pages.getWidth() * 0.1f, 100);
			System.out.println("guide page " + (pages.getCurScreen() + 1));
		}
		print(guide);
		guide.findViewById(R.id.nextBtn).performClick();
		MainTabActivity tabs = next(guide, MainTabActivity.class);
		ListView news = (ListView) tab(tabs, "rb_tab0").findViewById(R.id.news_listview);
		waitFor(() -> news.getAdapter().getCount() > 1);
		// After more than one row appears, a further second of looper time passes before printing.
		idleFor(1000);
		print(tabs);
		String file = System.getProperty("screenshot");
		if (file != null) {
			View decor = tabs.getWindow().getDecorView();
			// The bitmap is ARGB_8888 at the decor's laid-out size; native graphics mode makes the
			// drawing real.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + file);
		}
	}

	private static void print(Activity aActivity) {
		System.out.println("== " + aActivity.getClass().getSimpleName());
		print(aActivity.getWindow().getDecorView(), "  ");
	}

	private static void print(View aView, String aIndent) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (aView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
			System.out.println(aIndent + ((TextView) aView).getText());
		}
		if (aView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) aView;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children of a list get a row label with their child index, so the third child
				// prints after "row 2: ".
				print(group.getChildAt(i), group instanceof AbsListView ? aIndent + "row " + i + ": " : aIndent);
			}
		}
	}
}
