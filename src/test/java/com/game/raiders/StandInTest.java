package com.game.raiders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.nostra13.universalimageloader.core.ImageLoader;

import standin.Data;
import standin.StandInServer;

/** Runs the app in Robolectric against the stand-in server, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	/**
	 * Shared by every test in a subclass, which read its data and logs; it is set once per class
	 * before any test runs.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the server pick a free port, and the port actually used is read back through
		// port() on the next line.
		server = StandInServer.start(0);
		// Host and port go under "raiders.server" in @BeforeClass, so the value is already in
		// place before any activity or service of the class is built.
		System.setProperty("raiders.server", "127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		// Runs once after all tests of the class, after each test's finishBackgroundWork has
		// drained pending work.
		server.stop();
	}

	/** Host set-up: lets LocalActivityManager (MainActivityGroup's tabs) start activities under Robolectric. */
	@Before
	public void setUpHost() {
		allowActivityGroup();
	}

	public static void allowActivityGroup() {
		// The fake flag set is built around a real one and then has the sandbox-context flag
		// turned off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replaces the static field that the Flags accessors read, so the change holds for the
		// whole process and not just one test instance.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Lets the app's tasks and image loads finish and post their results now, so none of them runs into the next test's set-up. */
	@After
	public void finishBackgroundWork() throws Exception {
		// Read once by reflection and may be null, which the condition checks before reaching into
		// it; its three pools are read again on every try.
		Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
		// Passes only when the task pool, the three image-loader pools and the main looper are all
		// idle at the same moment; if anything is still busy after ten seconds, the tear-down
		// fails with the timeout.
		waitFor(() -> idle(AsyncTask.THREAD_POOL_EXECUTOR)
				&& (engine == null || idle(ReflectionHelpers.getField(engine, "taskDistributor"))
						&& idle(ReflectionHelpers.getField(engine, "taskExecutor"))
						&& idle(ReflectionHelpers.getField(engine, "taskExecutorForCachedImages")))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * A pool counts as idle when it has no running task and an empty queue, and a null field
	 * counts as idle too; the cast throws if the field holds anything other than a
	 * ThreadPoolExecutor.
	 */
	private static boolean idle(Object executor) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Clicks the view and runs what the click posted. */
	protected static void click(View view) {
		view.performClick();
		// Without this idle, whatever the click handler posts (dialogs, tab switches) would not
		// have run before the caller's next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for at most 10 seconds of wall time, and the condition is checked
		// after each looper pass so it sees what background threads posted since the last try.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// An AssertionError, so a timeout is reported as a test failure.
		throw new AssertionError("timed out");
	}

	/**
	 * Waits for the list to hold the rows, laying it out again on each try as a scroll would: a list asks for its
	 * next page when its end shows after a load has ended, and a load may end after the layout that showed its rows.
	 */
	protected static void waitForRows(Callable<AbsListView> list, int rows) throws Exception {
		waitFor(() -> {
			AbsListView view = list.call();
			// Forces a layout on the next looper pass, which is when the list sees its end and
			// asks for another page.
			view.requestLayout();
			// The count must match exactly: with rows 6, a list still holding one page of 3 keeps
			// waiting, and one that overshoots to 9 waits until the timeout.
			return view.getAdapter() != null && view.getAdapter().getCount() == rows;
		});
	}

	/** Opens a screen while the stand-in gives the game another download link, and puts the link back after. */
	protected static <T> T withDownloadLink(String gamecode, String link, Callable<T> open) throws Exception {
		// The game object belongs to the running server, so requests made while open runs are
		// served the changed link.
		Data.Game game = server.data.game(gamecode);
		String served = game.androidurl;
		game.androidurl = link;
		// The finally restores the served link even if open throws, so later tests of the class
		// see the game's usual link.
		try {
			return open.call();
		} finally {
			game.androidurl = served;
		}
	}

	/** Checks the latest dialog asks to download the missing game, and confirms it. */
	protected static void confirmDownload() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Compares the whole message text, so any change to the prompt's wording breaks this
		// helper for every caller.
		assertEquals("该游戏尚未安装需要下载此游戏吗", shadowOf(ask).getMessage().toString());
		// Goes through click, so whatever the confirmation posts has run before the helper
		// returns.
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * The start button of a game whose download link fails: with the network off, confirming only
	 * reports it; back on, the download fails and says so; each time the next tap asks again.
	 */
	protected static void downloadAsksAgainAfterNoNetworkOrAFailure(View start) throws Exception {
		// Keeps the current network info so it can be restored after the offline attempt.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(start);
		confirmDownload();
		// With no active network, confirming only shows this toast and no download starts.
		assertEquals("网络连接失败,请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Clears the dialogs Robolectric has recorded, so confirmDownload checks the prompt raised
		// by the next click and not the previous one.
		ShadowAlertDialog.reset();
		click(start);
		confirmDownload();
		// The failure toast is posted from background work, so the test waits for it instead of
		// asserting at once.
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowAlertDialog.reset();
		click(start);
		// The third tap must raise the prompt again, which shows that neither the offline attempt
		// nor the failed download left the button inert.
		assertEquals("该游戏尚未安装需要下载此游戏吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
