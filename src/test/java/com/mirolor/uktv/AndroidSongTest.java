package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidSongTest {

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceSoftwareVersion("1.0");
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent);
	}

	@Test
	public void launcherShowsLoginOrNoWifiAlert() throws Exception {
		Activity login = launcher().setup().get();
		assertNotNull(login.findViewById(R.id.LoginPassword));
		assertNotNull(login.findViewById(R.id.LoginButton));

		ActivityController<Activity> off = launcher();
		((WifiManager) off.get().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		off.setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.message_nowifi), shadowOf(alert).getMessage().toString());
		assertEquals(login.getString(R.string.title_error), shadowOf(alert).getTitle().toString());
	}
}
