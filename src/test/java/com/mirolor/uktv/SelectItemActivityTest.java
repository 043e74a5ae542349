/*
 * Checks the main menu built from the box's script. Taps at fixed window positions pick items,
 * folders open a submenu over a mask, and entries open song or singer lists with a query string.
 * The coordinates follow the menu layout, so moving items breaks these tests.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import org.junit.Test;

public class SelectItemActivityTest extends KtvTest {

	/**
	 * A submenu counts as shown only when both the mask and the submenu view are visible.
	 */
	static boolean submenuShown(Activity menu) {
		return menu.findViewById(R.id.maskView).getVisibility() == View.VISIBLE
				&& menu.findViewById(R.id.submenuView).getVisibility() == View.VISIBLE;
	}

	@Test
	public void folderShowsItsSubmenuAndEntriesOpenTheirLists() throws Exception {
		SelectItemActivity menu = menu();
		tap(menu, 50, 60); // 歌星
		assertTrue(submenuShown(menu));
		tap(menu, 80, 60); // 全部歌星
		// The query string goes to the box as given; here it lists the singer table sorted by
		// name.
		assertEquals("table=singer&fieldnames=singername&orderby=singername",
				opened(menu, SingerListActivity.class).getStringExtra("QueryString"));

		// Back hides the submenu before the next folder is tapped.
		menu.onBackPressed();
		tap(menu, 160, 60); // 语种
		assertTrue(submenuShown(menu));
		tap(menu, 160, 60); // 粤语
		Intent intent = opened(menu, SongListActivity.class);
		// The where clause travels percent-encoded inside the extra.
		assertEquals("fieldnames=number,name,artist&orderby=name&where=language%3D%27%E7%B2%A4%E8%AF%AD%27",
				intent.getStringExtra("QueryString"));
		// A language list is a plain query, so it sets no songlisttype extra.
		assertFalse(intent.hasExtra("songlisttype"));
	}

	@Test
	public void closeOutsideOrBackHidesTheSubmenu() throws Exception {
		SelectItemActivity menu = menu();
		tap(menu, 50, 60);
		tap(menu, 240, 60); // 关闭
		assertFalse(submenuShown(menu));
		tap(menu, 50, 60);
		tap(menu, 160, 300); // outside the submenu
		assertFalse(submenuShown(menu));
		tap(menu, 50, 60);
		// The first back only hides the submenu and starts nothing. Only a second back, with no
		// submenu showing, finishes the menu.
		menu.onBackPressed();
		assertFalse(submenuShown(menu));
		assertFalse(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void topLevelItemsOpenDirectly() throws Exception {
		SelectItemActivity menu = menu();
		tap(menu, 260, 60); // 排行榜
		assertEquals("fieldnames=number,name,artist&orderby=playcount+DESC",
				opened(menu, SongListActivity.class).getStringExtra("QueryString"));
		tap(menu, 50, 170); // 已点歌曲
		// The played-songs entry passes TYPE_PLAYED in songlisttype; if the extra were missing,
		// getIntExtra would return the default 0.
		assertEquals(SongListActivity.TYPE_PLAYED, opened(menu, SongListActivity.class).getIntExtra("songlisttype", 0));

		tap(menu, 160, 170); // 更多: a nested page
		// A nested page is another SelectItemActivity, and its own grid takes taps at the same
		// positions.
		SelectItemActivity more = (SelectItemActivity) next(menu);
		tap(more, 50, 60); // 全部歌曲
		assertEquals("fieldnames=number,name,artist&orderby=name_char_count,name_bihua,name",
				opened(more, SongListActivity.class).getStringExtra("QueryString"));
	}

	@Test
	public void optionsMenuOpensRoomControlOrExits() throws Exception {
		SelectItemActivity menu = menu();
		menu.openOptionsMenu();
		Menu options = shadowOf(menu).getOptionsMenu();
		options.performIdentifierAction(SelectItemActivity.MENU_ROOMCONTROL, 0);
		opened(menu, RoomControlActivity.class);
		options.performIdentifierAction(SelectItemActivity.MENU_EXIT, 0);
		assertTrue(menu.isFinishing());
	}
}
