/*
 * Robolectric tests of the third tab, which lists video types and opens a grid of each type's
 * items. The first test follows a type row into its grid and checks the logo and grid texts. It
 * also covers paging with one failed request retried, pictures staying with their rows after
 * recycling, and the login gate on opening an item. The second test serves ten types and checks
 * that reaching the end reloads the list without adding duplicates.
 */
package com.android.gztvmobile.module.clicksowing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztvmobile.AppHarness;
import com.android.gztvmobile.common.utils.SDTool;
import com.android.gztvmobile.model.NEW_ITEM;
import com.android.gztvmobile.model.TYPE_ITEM;
import com.android.gztvmobile.module.MainTabActivity;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.module.more.LoginActivity;
import com.android.gztvmobile.service.MemeryCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoOnDemandTest extends AppHarness {

	@Test
	public void typesOpenTheirGridWhichPagesAndAsksForLogin() {
		MainTabActivity tabs = startTabs();
		tabs.getWindow().getDecorView().findViewWithTag("rb_tab2").performClick();
		VideoOnDemandActivity types = tab(tabs, "rb_tab2");
		ListView list = (ListView) types.findViewById(R.id.video_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getChildAt(0);
		assertEquals("新闻回放", ((TextView) row.findViewById(R.id.video_type_items_title)).getText().toString());
		TYPE_ITEM type = (TYPE_ITEM) list.getAdapter().getItem(0);
		String picture = SDTool.getInstance().getMerchantDir(type.getTypeID(), type.getTypePic());
		ImageView logo = (ImageView) row.findViewById(R.id.video_type_items_logo);
		// The logo must show the very Bitmap instance held in MemeryCache for that picture path,
		// not merely an equal one.
		waitFor(() -> MemeryCache.getInstance().getEasyTomBitmap(picture) != null
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap() == MemeryCache.getInstance().getEasyTomBitmap(picture));

		list.performItemClick(row, 0, 0);
		VIdeoItemListActivity grid = next(types, VIdeoItemListActivity.class);
		assertEquals("新闻回放", ((TextView) grid.findViewById(R.id.actionbar_title)).getText().toString());
		GridView items = (GridView) grid.findViewById(R.id.video_item_list_gridview);
		// Ten items fill the first page; after the failed page is asked for again, the second page
		// brings the total to twelve.
		waitFor(() -> items.getAdapter().getCount() == 10);
		assertEquals("点播节目61-12", ((NEW_ITEM) items.getAdapter().getItem(0)).getTitle());
		assertEquals("点播节目61-12",
				((TextView) items.getChildAt(0).findViewById(R.id.ItemText_Name)).getText().toString());
		// a page that failed is asked for again by the next scroll
		scrollToEndWhileFailing(items, "GetNewsList");
		scrollToEnd(items);
		waitFor(() -> items.getAdapter().getCount() == 12);
		NEW_ITEM second = (NEW_ITEM) items.getAdapter().getItem(1);
		NEW_ITEM third = (NEW_ITEM) items.getAdapter().getItem(2);
		// Each position's image is compared against the path SDTool gives for that item's id and
		// picture address.
		assertRecycledRowKeepsItsPicture(items.getAdapter(), items, R.id.ItemImage,
				1, SDTool.getInstance().getMerchantDir(second.getNewsId(), second.getPic1()),
				2, SDTool.getInstance().getMerchantDir(third.getNewsId(), third.getPic1()));

		items.performItemClick(items.getChildAt(0), 0, 0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFullTypeListReloadsWithoutDuplicatesAndRowsKeepTheirPictures() throws Exception {
		JSONArray types = mServer.data().getJSONArray("types");
		// Seven more types under ParentID 6, ids 64 to 70, bring the served list from three to ten
		// rows.
		for (int id = 64; id <= 70; id++) {
			types.put(new JSONObject().put("ParentID", 6).put("TypeID", id).put("TypeName", "节目" + id)
					.put("TypePic", "http://files.example/pic/type.png"));
		}
		MainTabActivity tabs = startTabs();
		tabs.getWindow().getDecorView().findViewWithTag("rb_tab2").performClick();
		VideoOnDemandActivity screen = tab(tabs, "rb_tab2");
		ListView list = (ListView) screen.findViewById(R.id.video_listview);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// A one-element array lets the anonymous observer set a flag that the waitFor lambda
		// reads, since captured locals must be effectively final.
		boolean[] reloaded = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloaded[0] = true;
			}
		});
		// Reaching the end fires a data change, yet the count stays at ten, so the reload replaced
		// the rows instead of appending them again.
		scrollToEnd(list);
		waitFor(() -> reloaded[0]);
		assertEquals(10, list.getAdapter().getCount());

		TYPE_ITEM first = (TYPE_ITEM) list.getAdapter().getItem(0);
		TYPE_ITEM second = (TYPE_ITEM) list.getAdapter().getItem(1);
		assertRecycledRowKeepsItsPicture(list.getAdapter(), list, R.id.video_type_items_logo,
				0, SDTool.getInstance().getMerchantDir(first.getTypeID(), first.getTypePic()),
				1, SDTool.getInstance().getMerchantDir(second.getTypeID(), second.getTypePic()));
	}
}
