/*
 * Drives the launcher activity against the running KtvBox. It checks the login screen, the
 * no-Wi-Fi alert, discovery of the box's address, and what a right or wrong password leads to.
 * Each test builds fresh activities through the KtvTest helpers. AndroidSong.m_strServerIP is
 * static, so tests clear it before they rely on discovery.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AndroidSongTest extends KtvTest {

	/**
	 * Reads the latest dialog Robolectric recorded, so it must run right after the action that
	 * shows the alert. It checks both the message resource and the shared error title.
	 */
	static void assertAlert(Activity activity, int message) {
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(message), alert.getMessage().toString());
		assertEquals(activity.getString(R.string.title_error), alert.getTitle().toString());
	}

	@Test
	public void launcherShowsLoginOrNoWifiAlert() throws Exception {
		Activity login = launcher().setup().get();
		assertNotNull(login.findViewById(R.id.LoginPassword));
		assertNotNull(login.findViewById(R.id.LoginButton));
		// a rotation recreates the screen, and the app lives on
		assertNotNull(launcher().setup().recreate().get().findViewById(R.id.LoginButton));

		// Wi-Fi is switched off on the controller's activity before setup() runs its lifecycle, so
		// the very first start already sees no Wi-Fi.
		ActivityController<Activity> off = launcher();
		((WifiManager) off.get().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertAlert(off.setup().get(), R.string.message_nowifi);
	}

	@Test
	public void findsTheBoxByMulticast() throws Exception {
		AndroidSong.m_strServerIP = "";
		Activity login = launcher().setup().get();
		waitFor(() -> AndroidSong.m_strServerIP.equals("127.0.0.1"));
		assertEquals(true, login.findViewById(R.id.LoginButton).isEnabled());
	}

	@Test
	public void rightPasswordOpensTheMenuInTheBoxsScript() throws Exception {
		try {
			// Tries chs 1 and then chs 0. The finally block puts chs back to 1, because box is
			// static and shared by every test class.
			for (int chs : new int[] {1, 0}) {
				box.setChs(chs);
				Intent intent = shadowOf(login(PASSWORD)).getNextStartedActivity();
				assertEquals(SelectItemActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(PASSWORD, intent.getStringExtra("Password"));
				UIItem ui = (UIItem) intent.getSerializableExtra("UI");
				// The menu's second client name follows the script the box served: chs 1 gives the
				// simplified form and chs 0 the traditional one.
				assertEquals(chs != 0 ? "语种" : "語種", ui.m_clients.get(1).m_strName);
			}
		} finally {
			box.setChs(1);
		}
	}

	@Test
	public void wrongPasswordOrNoBoxShowsAnError() throws Exception {
		Activity login = login("0000");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertAlert(login, R.string.message_errorpassword);

		login = launcher().setup().get();
		// Cleared after setup and before the click, so the login runs with no box address and ends
		// in message_noserver.
		AndroidSong.m_strServerIP = "";
		((EditText) login.findViewById(R.id.LoginPassword)).setText(PASSWORD);
		login.findViewById(R.id.LoginButton).performClick();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertAlert(login, R.string.message_noserver);
	}
}
