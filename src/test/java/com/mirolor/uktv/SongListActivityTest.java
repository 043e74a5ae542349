package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
		waitFor(() -> list.lstSongItems.size() == 20);
		return list;
	}

	static ListView listView(SongListActivity list) {
		return (ListView) list.findViewById(R.id.SongListView);
	}

	static void scrollToEnd(SongListActivity list) throws InterruptedException {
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
		waitFor(() -> list.lstSongItems.size() == 25);
		assertEquals(View.INVISIBLE, list.m_footerView.getVisibility());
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
		waitFor(() -> list.lstSongItems.size() == 2);
		assertEquals("红豆", list.lstSongItems.get(0).get("SongName"));
		assertEquals("红玫瑰", list.lstSongItems.get(1).get("SongName"));
	}

	@Test
	public void tapOrdersTheSongAndLongPressAddsOrInsertsIt() throws Exception {
		SongListActivity list = charts();
		ListView view = listView(list);
		Object tapped = number(list, 0), added = number(list, 1), inserted = number(list, 2);
		synchronized (box) {
			box.played = box.queue.size(); // nothing waits
		}
		view.performItemClick(view.getChildAt(0), 0, 0);
		view.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, SongListActivity.MENU_ADDSONG, 0);
		view.getChildAt(2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, SongListActivity.MENU_INSERTSONG, 0);
		drain();
		assertEquals(Arrays.asList(inserted, tapped, added), waiting());
	}

	@Test
	public void orderedSongsShowTheQueueFromPlayedOn() throws Exception {
		synchronized (box) {
			box.queue.addAll(Arrays.asList(1001, 1002, 1003));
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
