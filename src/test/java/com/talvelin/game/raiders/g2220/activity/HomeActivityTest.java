/*
 * Robolectric tests for the home tab under MainActivityGroup: the carousel, the category grid and
 * search, how push data saved in SharedPreferences opens a screen, and the start button for a game
 * that is installed, missing or has no download link. home() builds the tab group and returns the
 * first tab's activity once its grid, carousel and start button are ready. Started intents are
 * read from the application's shadow through next(), which removes each one as it is read. Logged
 * requests are checked afterwards through server.logs().
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.game.raiders.StandInTest;
import com.game.raiders.adapter.FirstFragmentFocusImgAdapter;
import com.game.raiders.common.MyProgressDialog;
import com.game.raiders.utils.ViewPagerGallery;

public class HomeActivityTest extends StandInTest {

	/**
	 * The one Robolectric application, so next() sees intents started by the tab activities inside
	 * the group as well.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The main tabs as the splash opens them; returns the home tab once its page has loaded. */
	private static Activity home() throws Exception {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// "0 subactivity" is the id under which the group's LocalActivityManager holds the first
		// tab.
		Activity home = group.getLocalActivityManager().getActivity("0 subactivity");
		View start = home.findViewById(R.id.homepage_startgame);
		// The page counts as loaded when the grid and the gallery have children and the start
		// button has either got its listener or been hidden; either outcome is a finished load.
		waitFor(() -> ((GridView) home.findViewById(R.id.raiderslist)).getChildCount() > 0
				&& ((ViewPagerGallery) home.findViewById(R.id.focusimggallery)).getChildCount() > 0
				&& (start.hasOnClickListeners() || start.getVisibility() == View.GONE));
		return home;
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void tap(View v) {
		// Sends a real down and up pair 50 ms apart at the view's centre instead of calling
		// performClick, so touch handling sees a tap; idling the main looper then runs anything
		// the tap posted.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeTabShowsTheCarouselAndCategoriesAndOpensThem() throws Exception {
		Activity home = home();
		// A MyProgressDialog is shown while the home page loads.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MyProgressDialog));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ViewPagerGallery gallery = (ViewPagerGallery) home.findViewById(R.id.focusimggallery);
		assertEquals(2, ((FirstFragmentFocusImgAdapter) gallery.getAdapter()).getItemCount());
		ImageView dots = (ImageView) home.findViewById(R.id.selector_imageview);
		// The dot strip's bitmap is 28 px wide for each carousel page: 2 pages give 56 px.
		assertEquals(2 * 28, ((BitmapDrawable) dots.getDrawable()).getBitmap().getWidth());
		// Tapping the first carousel page opens guide 1001, carrying this app's game code 2220.
		tap(gallery);
		Intent guide = next();
		assertEquals(RaidersDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("1001", guide.getStringExtra("id"));
		assertEquals("2220", guide.getStringExtra("gamecode"));
		GridView grid = (GridView) home.findViewById(R.id.raiderslist);
		// The second grid entry is a guide category, 102, so it opens RaidersListActivity.
		click(grid.getChildAt(1).findViewById(R.id.classimg));
		Intent list = next();
		assertEquals(RaidersListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("102", list.getStringExtra("classcode"));
		// The third entry, 103, is a gift category, so it opens GameGiftListActivity with classid
		// instead of a guide list.
		click(grid.getAdapter().getView(2, null, grid).findViewById(R.id.classimg));
		Intent gifts = next();
		assertEquals(GameGiftListActivity.class.getName(), gifts.getComponent().getClassName());
		assertEquals("103", gifts.getStringExtra("classid"));
		click(home.findViewById(R.id.search));
		assertEquals(SearchRaidersListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aPushedScreenOpensFromTheHomePage() throws Exception {
		SharedPreferences push = app.getSharedPreferences("pushmessage", 0);
		// The push is stored in the "pushmessage" preferences as a type and a value, taken here
		// from the server's first push.
		push.edit().putString("pushtype", "raidersdetail").putString("pushvalue", server.data.pushes.get(0).pushValue).commit();
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("isPushInfo", "1")).setup().get();
		// Advances the main looper clock 1.5 s so the splash's delayed work is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// The group is built from the intent the splash started, so it receives whatever the
		// splash passed along about the push.
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent guide = next();
		assertEquals(RaidersDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("1007", guide.getStringExtra("id"));
		assertEquals("首领战躲弹技巧", guide.getStringExtra("title"));
		// After the push is handled, isfrompush is reset to "0" so the same push does not open
		// again.
		assertEquals("0", push.getString("isfrompush", ""));
		// a later push, when the home tab shows again
		push.edit().putString("isfrompush", "1").putString("pushtype", "gamedetail").putString("pushvalue", server.data.pushes.get(2).pushValue).commit();
		click(group.findViewById(R.id.bottom_nav_setting));
		// Leaving the home tab and coming back makes it check the push flag again, and this time
		// it opens GameDetailActivity for 3101.
		click(group.findViewById(R.id.bottom_nav_home));
		Intent game = next();
		assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("3101", game.getStringExtra("gamecode"));
		assertEquals("0", push.getString("isfrompush", ""));
	}

	@Test
	public void startButtonStartsAnInstalledGameAndHidesWithNothingToDownload() throws Exception {
		// With an empty download link for 2220, the start button is hidden.
		assertEquals(View.GONE, withDownloadLink("2220", "", () -> home()).findViewById(R.id.homepage_startgame).getVisibility());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.talvelin.starwatch.hd";
		// Installs the game's package and a launcher activity, so its launch intent resolves to
		// that component.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(info.packageName, "com.talvelin.starwatch.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		click(home().findViewById(R.id.homepage_startgame));
		assertEquals(main, next().getComponent());
		// Starting the game is logged with both the game code and the game's name.
		waitFor(() -> server.logs().stream().anyMatch(r -> r.name.equals("saveStartGame")
				&& r.params.get("gamecode").equals("2220") && r.params.get("gamename").equals("星海守望者")));
	}

	@Test
	public void startButtonDownloadsAMissingGameAndOpensTheInstaller() throws Exception {
		Activity home = home();
		click(home.findViewById(R.id.homepage_startgame));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该游戏尚未安装需要下载此游戏吗", shadowOf(ask).getMessage().toString());
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming replaces the question with a separate progress dialog.
		assertNotSame(ask, progress);
		waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(app).peekNextStartedActivity() != null);
		// When the download completes, the bar stands at 100 and the dialog is closed.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertFalse(progress.isShowing());
		Intent installer = next();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The 4096 bytes served by the local server end up in the file that the installer intent
		// points to.
		assertEquals(4096, new File(installer.getData().getPath()).length());
		// The file is saved under the external cache dir, at apk/<gamecode>/<gamecode>.apk.
		assertEquals(new File(app.getExternalCacheDir(), "apk/2220/2220.apk").getPath(), installer.getData().getPath());
		waitFor(() -> server.logs().stream().anyMatch(r -> r.name.equals("saveDownLoad") && r.params.get("gamecode").equals("2220")));
	}

	@Test
	public void startButtonAsksAgainAfterNoNetworkOrAFailedDownload() throws Exception {
		// The /none/ link points at a file the server does not have, so the download fails.
		Activity home = withDownloadLink("2220", "/none/2220.apk", () -> home());
		downloadAsksAgainAfterNoNetworkOrAFailure(home.findViewById(R.id.homepage_startgame));
	}
}
