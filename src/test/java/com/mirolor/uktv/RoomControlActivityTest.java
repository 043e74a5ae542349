/*
 * Opens room control from the menu and checks that its thirteen buttons send, in order, the
 * thirteen commands the box logs, one command each.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RoomControlActivityTest extends KtvTest {

	@Test
	public void eachButtonSendsItsCommand() throws Exception {
		SelectItemActivity menu = menu();
		menu.openOptionsMenu();
		shadowOf(menu).getOptionsMenu().performIdentifierAction(SelectItemActivity.MENU_ROOMCONTROL, 0);
		RoomControlActivity control = (RoomControlActivity) next(menu);
		int sent, played;
		synchronized (box) {
			// Two songs are queued so the cut-song button has something to skip, because the box
			// advances played only while it is below the queue size.
			box.queue.addAll(Arrays.asList(1006, 1007));
			// The log length and the played count are taken as a baseline, since the static box
			// keeps commands from earlier tests.
			sent = box.commands.size();
			played = box.played;
		}
		int[] buttons = {R.id.btn_musicup, R.id.btn_musicdown, R.id.btn_toneup, R.id.btn_tonestandard, R.id.btn_tonedown,
				R.id.btn_cutsong, R.id.btn_pause, R.id.btn_mute, R.id.btn_switch,
				R.id.btn_effect1, R.id.btn_effect2, R.id.btn_effect3, R.id.btn_effect4};
		for (int button : buttons)
			control.findViewById(button).performClick();
		// Waits for all queued AsyncTasks so every click's request has reached the box before its
		// log is read.
		drain();
		List<String> received;
		synchronized (box) {
			received = new ArrayList<String>(box.commands.subList(sent, box.commands.size()));
			assertEquals(played + 1, box.played);
		}
		assertEquals(Arrays.asList("MusicControl_musicup", "MusicControl_musicdn", "MusicControl_toneup",
				"MusicControl_tonest", "MusicControl_tonedn", "downtab_group_CutSong", "downtab_group_Pause",
				"downtab_group_Mute", "downtab_group_Switch", "LightControl_ZhangSheng", "LightControl_HuanHu",
				"LightControl_XuSheng", "LightControl_ChaoXiao").stream().map(c -> "CALLXMLOBJECT " + c).toList(), received);
	}
}
