/*
 * Shared base for the app's Robolectric tests. One KtvBox, kept in a static field, serves every
 * test, and the helpers walk from the launcher through login to the activities that follow.
 * Activities ask for others with startActivity, and next reads that recorded intent and builds the
 * activity it names. Tests that touch the box's public lists lock on the box, since its HTTP
 * handler is synchronized on the same object.
 */
package com.mirolor.uktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ktvbox.KtvBox;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the KTV box stand-in once, and walks the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class KtvTest {
	static final String PASSWORD = "8888";
	static KtvBox box;

	@Before
	public void setUpRoom() throws Exception {
		// The box binds fixed ports, so it is made only once per JVM and kept for all later tests.
		if (box == null)
			box = new KtvBox(PASSWORD, 1);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceSoftwareVersion("1.0");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone's touch screen is
	}

	/** AndroidSong as the launcher starts it: the intent is the package manager's. */
	static ActivityController<Activity> launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> start(Intent intent) throws Exception {
		// Builds the activity whose class the intent names but does not create it; callers run
		// setup() to go through onCreate, onStart and onResume.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Starts the activity that {@code from} asked for last. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity also removes the intent it returns, so each started activity can
		// be followed only once.
		return start(shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The activity that {@code from} asked for last: its class, and the room password handed on. */
	static Intent opened(Activity from, Class<?> next) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		assertEquals(PASSWORD, intent.getStringExtra("Password"));
		return intent;
	}

	/** Waits until the tasks that the app queued so far have run: AsyncTask runs them in order. */
	@After
	public void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A task queued behind all earlier ones on the serial executor counts the latch down only
		// after they finish. After 10 seconds the assertion fails instead of hanging the run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, which is about 5 seconds. It idles the main looper
		// each time so results posted back from background work reach the UI.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more, so a condition that is never met fails the test instead of returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	/** Launches the app, waits until it has found the box, and logs in with the password. */
	static Activity login(String password) throws Exception {
		// Clears the static address so the wait below sees the value set by the new discovery, not
		// one left from an earlier test.
		AndroidSong.m_strServerIP = "";
		Activity login = launcher().setup().get();
		waitFor(() -> AndroidSong.m_strServerIP.equals("127.0.0.1"));
		((EditText) login.findViewById(R.id.LoginPassword)).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		return login;
	}

	static SelectItemActivity menu() throws Exception {
		return (SelectItemActivity) next(login(PASSWORD));
	}

	static void tap(Activity activity, float x, float y) {
		// Down and up share one point, so the view there takes them as a tap. Positions are window
		// pixels, so callers' coordinates depend on the layout.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
