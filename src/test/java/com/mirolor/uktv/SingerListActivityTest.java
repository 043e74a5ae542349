/*
 * Opens all singers from the menu, checks both sort orders offered by the options menu, and
 * follows one singer into a list of their songs. Rows arrive from the box in the background, so
 * each check polls with waitFor.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SingerListActivityTest extends KtvTest {

	/**
	 * Takes one field from every loaded row in list order. A SingerListActivity is passed here as
	 * a SongListActivity, so it shares lstSongItems.
	 */
	static List<Object> column(SongListActivity list, String key) {
		return list.lstSongItems.stream().map(row -> row.get(key)).collect(Collectors.toList());
	}

	@Test
	public void singersSortAndOpenTheirSongs() throws Exception {
		SelectItemActivity menu = menu();
		tap(menu, 50, 60); // 歌星
		tap(menu, 80, 60); // 全部歌星
		SingerListActivity singers = (SingerListActivity) next(menu);
		List<Object> byName = Arrays.asList("周杰伦", "张学友", "王菲", "邓丽君", "陈奕迅");
		waitFor(() -> column(singers, "SingerName").equals(byName));
		singers.openOptionsMenu();
		Menu options = shadowOf(singers).getOptionsMenu();
		options.performIdentifierAction(SingerListActivity.MENU_PLAYCOUNTORDER, 0);
		// The play-count order differs from the name order, so each wait proves the list was
		// queried again.
		waitFor(() -> column(singers, "SingerName").equals(Arrays.asList("周杰伦", "陈奕迅", "邓丽君", "王菲", "张学友")));
		options.performIdentifierAction(SingerListActivity.MENU_NAMEORDER, 0);
		waitFor(() -> column(singers, "SingerName").equals(byName));

		ListView view = (ListView) singers.findViewById(R.id.SongListView);
		// Position 4 is the last singer in name order, so the list must be back in name order
		// before this click.
		view.performItemClick(view.getChildAt(4), 4, 4); // 陈奕迅
		SongListActivity songs = (SongListActivity) next(singers);
		waitFor(() -> songs.lstSongItems.size() == 5);
		assertEquals(Arrays.asList("十年", "浮夸", "红玫瑰", "好久不见", "富士山下"), column(songs, "SongName"));
		// Every row of the singer's list must carry that singer's name.
		assertEquals(5, column(songs, "SingerName").stream().filter("陈奕迅"::equals).count());

		options.performIdentifierAction(SingerListActivity.MENU_ROOMCONTROL, 0);
		opened(singers, RoomControlActivity.class);
	}
}
