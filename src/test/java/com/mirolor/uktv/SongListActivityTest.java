/*
 * Exercises song lists against the box's catalogue: paging in chunks of twenty, search, ordering
 * by tap and long press, the loading row, and the played-songs view. Lists load rows in the
 * background, so tests poll for row counts and drain queued tasks before they read the box. The
 * box's queue and played counter are shared by all tests, so they are read and set under the box
 * lock.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SongListActivityTest extends KtvTest {

	static SongListActivity charts() throws Exception {
		SelectItemActivity menu = menu();
		tap(menu, 260, 60); // 排行榜
		SongListActivity list = (SongListActivity) next(menu);
		// Twenty rows is the first page; waiting for them means the list is filled before the
		// caller uses it.
		waitFor(() -> list.lstSongItems.size() == 20);
		return list;
	}

	static ListView listView(SongListActivity list) {
		return (ListView) list.findViewById(R.id.SongListView);
	}

	static void scrollToEnd(SongListActivity list) throws InterruptedException {
		// Selecting the last row brings the list to its end. The looper is idled, then idled again
		// after a short sleep, so rows loaded in the background are delivered.
		listView(list).setSelection(listView(list).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object number(SongListActivity list, int row) {
		return list.lstSongItems.get(row).get("Number");
	}

	static List<Integer> waiting() {
		synchronized (box) {
			// The numbers after the first played ones are the songs still waiting. They are copied
			// under the lock, so later changes to the box's queue don't alter the result.
			return new ArrayList<Integer>(box.queue.subList(box.played, box.queue.size()));
		}
	}

	@Test
	public void pagesOfTwentyUntilAShortOne() throws Exception {
		SongListActivity list = charts();
		ListView view = listView(list);
		assertEquals("十年", ((TextView) view.getChildAt(0).findViewById(R.id.SongName)).getText().toString());
		assertEquals("陈奕迅", ((TextView) view.getChildAt(0).findViewById(R.id.SingerName)).getText().toString());
		scrollToEnd(list);
		// The charts hold 25 rows: the second page brings only five, which ends paging and hides
		// the footer.
		waitFor(() -> list.lstSongItems.size() == 25);
		assertEquals(View.INVISIBLE, list.m_footerView.getVisibility());
		// Two more scrolls past the end must fetch nothing. The distinct count also checks that no
		// page was added twice.
		scrollToEnd(list);
		scrollToEnd(list);
		assertEquals(25, list.lstSongItems.size());
		assertEquals(25, list.lstSongItems.stream().map(row -> row.get("Number")).distinct().count());
	}

	@Test
	public void searchRequeriesWithTheFilter() throws Exception {
		SongListActivity list = charts();
		((EditText) list.findViewById(R.id.SearchText)).setText("红");
		list.findViewById(R.id.SearchButton).performClick();
		// The box matches the filter as a substring of any listed field, so the search leaves two
		// rows.
		waitFor(() -> list.lstSongItems.size() == 2);
		assertEquals("红豆", list.lstSongItems.get(0).get("SongName"));
		assertEquals("红玫瑰", list.lstSongItems.get(1).get("SongName"));
	}

	@Test
	public void tapOrdersTheSongAndLongPressAddsOrInsertsIt() throws Exception {
		SongListActivity list = charts();
		ListView view = listView(list);
		Object tapped = number(list, 0), added = number(list, 1), inserted = number(list, 2);
		int orders;
		synchronized (box) {
			// Marking every queued song as played empties the waiting part, so only this test's
			// three orders are compared.
			box.played = box.queue.size(); // nothing waits
			orders = box.orders;
		}
		view.performItemClick(view.getChildAt(0), 0, 0);
		view.getChildAt(1).performLongClick();
		// The menu constants double as positions in the long-press dialog's list.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, SongListActivity.MENU_ADDSONG, 0);
		view.getChildAt(2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, SongListActivity.MENU_INSERTSONG, 0);
		drain();
		// Insert puts a song at the first unplayed place, ahead of the tapped and added songs,
		// which both went to the end. The result is [inserted, tapped, added].
		assertEquals(Arrays.asList(inserted, tapped, added), waiting());
		// orders counts every request, repeats included, so three actions give exactly three more.
		assertEquals(orders + 3, box.orders); // one request each
	}

	/** Opens a list from the menu and taps its loading row before the box answers. */
	static void tapLoadingRow(SelectItemActivity menu, float x, float y) throws Exception {
		// Holding the box lock blocks its synchronized HTTP handler, so no answer can arrive while
		// the loading row is tapped.
		synchronized (box) { // the box answers when the tap is over
			tap(menu, x, y);
			SongListActivity list = (SongListActivity) next(menu);
			int[] at = new int[2];
			// The footer's window position gives the tap point, one pixel inside its corner.
			list.m_footerView.getLocationInWindow(at);
			tap(list, at[0] + 1, at[1] + 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// A tap on the loading row must open nothing, for songs and for singers alike.
			assertNull(shadowOf(list).getNextStartedActivity());
		}
	}

	@Test
	public void loadingRowIsNoSongOrSinger() throws Exception {
		tapLoadingRow(menu(), 260, 60); // 排行榜
		SelectItemActivity menu = menu();
		tap(menu, 50, 60); // 歌星
		tapLoadingRow(menu, 80, 60); // 全部歌星
	}

	@Test
	public void orderedSongsShowTheQueueFromPlayedOn() throws Exception {
		synchronized (box) {
			box.queue.addAll(Arrays.asList(1001, 1002, 1003));
			// With three songs added and played set two short of the end, exactly the last two are
			// waiting, and the list must show only those.
			box.played = box.queue.size() - 2;
		}
		SelectItemActivity menu = menu();
		tap(menu, 50, 170); // 已点歌曲
		SongListActivity list = (SongListActivity) next(menu);
		waitFor(() -> list.lstSongItems.size() == 2);
		assertEquals("甜蜜蜜", list.lstSongItems.get(0).get("SongName"));
		assertEquals("小城故事", list.lstSongItems.get(1).get("SongName"));
		assertEquals(View.GONE, list.findViewById(R.id.RelativeLayout01).getVisibility());
	}

	@Test
	public void optionsMenuOpensRoomControl() throws Exception {
		SongListActivity list = charts();
		list.openOptionsMenu();
		shadowOf(list).getOptionsMenu().performIdentifierAction(SongListActivity.MENU_ROOMCONTROL, 0);
		opened(list, RoomControlActivity.class);
	}
}
