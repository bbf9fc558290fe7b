/*
 * Launches the app's launcher activity as a launcher would, then checks the splash flow against
 * the test server. It covers a normal start into MainActivityGroup with the version, device,
 * session and package data stored, forced and optional upgrade dialogs, a start whose version
 * request cannot connect, and the no-network dialog. Tests that change server.data or the
 * raiders.server property restore them in finally, because later tests share them. The last test
 * checks that SharedStore and the platform API see the same preference files.
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.game.raiders.StandInTest;
import com.game.raiders.store.SharedStore;

public class WelcomeActivityTest extends StandInTest {

	/**
	 * The Robolectric application context, used both to resolve the launcher activity and to read
	 * what the app stored.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity as a launcher does and lets the splash's delay pass. */
	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The class is resolved from the manifest's MAIN/LAUNCHER entry rather than named, so the
		// test follows whatever activity is declared there.
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// Main-looper time only moves when the test moves it, so delayed messages posted during
		// creation would never run without this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return splash;
	}

	private Intent nextStarted(Activity activity) throws Exception {
		// Peeking leaves the intent queued until the wait ends; getNextStartedActivity then
		// removes it and returns it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheMainTabsThroughTheStandIn() throws Exception {
		Activity splash = launch();
		Intent next = nextStarted(splash);
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		SharedPreferences system = app.getSharedPreferences("system", 0);
		// The app is at 2.5.0, and the other tests restore the server's latestVersion to the same
		// value, so no upgrade dialog stands in the way.
		assertEquals("2.5.0", system.getString("ver", ""));
		assertFalse(system.getString("deviceid", "").isEmpty());
		// The open is logged asynchronously; the request must carry the stored session id and this
		// app's game code.
		waitFor(() -> server.logs().stream().anyMatch(r -> r.name.equals("saveAppOpen")
				&& r.params.get("session").equals(system.getString("sessionid", "")) && r.params.get("gamecode").equals("2220")));
		// the package list, one "code,visible,package" entry a package name
		waitFor(() -> app.getSharedPreferences("packages", 0).getString("packagelist", "").equals(
				"2220,可见,com.talvelin.starwatch/2220,可见,com.talvelin.starwatch.hd/3101,可见,com.example.mazechef/3102,不可见,com.example.ironwheel"));
		// Four entries but a count of 3, because game 2220 contributes two package names.
		assertEquals(3, app.getSharedPreferences("packages", 0).getInt("packagecount", 0));

		// Replays the captured intent. The group hosts its first tab through LocalActivityManager
		// under the id "0 subactivity".
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		assertTrue(group.getLocalActivityManager().getActivity("0 subactivity") instanceof HomeActivity);
		click(group.findViewById(R.id.bottom_nav_setting));
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof CommentActivity);
		// Back while on the settings tab must not finish the group.
		group.onBackPressed();
		assertFalse(group.isFinishing());
	}

	@Test
	public void forcedUpgradeOffersOnlyTheUpgrade() throws Exception {
		// By Api.compare, 2.5.0 is below 2.6.0, so getAppVersion answers status 2 with forced set
		// and 1 without it.
		server.data.latestVersion = "2.6.0";
		server.data.forced = true;
		try {
			Activity splash = launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A forced upgrade offers no way to skip it, because the negative button is not shown.
			assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
			click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			// The positive button starts Version with the reply's download URL.
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(Version.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getStringExtra("url").endsWith("/apk/app.apk"));
		} finally {
			server.data.latestVersion = "2.5.0";
			server.data.forced = false;
		}
	}

	@Test
	public void optionalUpgradeCanBePutOff() throws Exception {
		server.data.latestVersion = "2.6.0";
		try {
			Activity splash = launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Putting off an optional upgrade must still lead on to the main screen.
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
			assertEquals(MainActivityGroup.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.data.latestVersion = "2.5.0";
		}
	}

	@Test
	public void withoutAVersionReplyTheMainScreenStillOpens() throws Exception {
		// Port 1 normally has nothing listening, so the version request fails, and the splash must
		// go on regardless.
		System.setProperty("raiders.server", "127.0.0.1:1");
		try {
			Activity splash = launch();
			assertEquals(MainActivityGroup.class.getName(), nextStarted(splash).getComponent().getClassName());
		} finally {
			System.setProperty("raiders.server", "127.0.0.1:" + server.port());
		}
	}

	@Test
	public void withoutNetworkTheErrorDialogOffersSettingsAndCancel() throws Exception {
		// With no active network, the app sees no connection before it makes any request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.set_network), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancel must close the splash without opening anything.
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void sharedStoreWritesThroughToTheSamePreferences() {
		// Writes through SharedStore and reads with the platform API, then the reverse, so both
		// must agree on file name and mode.
		new SharedStore(app, "user").putInt("receivepush", 0);
		assertEquals(0, app.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("receivepush", 1));
		app.getSharedPreferences("pushmessage", Context.MODE_PRIVATE).edit().putString("pushtype", "webpage").commit();
		assertEquals("webpage", new SharedStore(app, "pushmessage").getString("pushtype", ""));
	}
}
