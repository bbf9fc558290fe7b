/*
 * Drives the floating guide window that GameRaidersService shows over a foreground game: the small
 * icon, dragging it, the panel with its categories, guide pages, favourites and history, and
 * closing it. The foreground app is faked by setting the activity manager's only running process,
 * and the service's refresh acts on it. MyWindowManager keeps static state, so tearDown destroys
 * the service, removes both windows and resets its statics; otherwise the next test would start
 * with windows or settings left over. Real view animations are enabled because closing the panel
 * goes through its slide-out animation.
 */
package com.game.raiders.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.raiders.StandInTest;
import com.game.raiders.floatwindow.FloatWindowSmallView;
import com.game.raiders.floatwindow.MyWindowManager;
import com.talvelin.game.raiders.g2220.activity.R;

public class FloatWindowTest extends StandInTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * One controller per test instance, through which the test creates, starts and destroys the
	 * service by hand.
	 */
	private final ServiceController<GameRaidersService> service = Robolectric.buildService(GameRaidersService.class);

	/** Host set-up: Robolectric's stand-in view animator fails on a window's root view (its parent is no View). */
	@Before
	public void realAnimations() {
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void tearDown() {
		// Set back so that other test classes get Robolectric's default animator.
		ShadowView.setUseRealViewAnimations(false);
		service.destroy();
		MyWindowManager.removeBigWindow(app);
		MyWindowManager.removeSmallWindow(app);
		MyWindowManager.setIs_Temp_Close(0);
		MyWindowManager.setRaidersClassList(null);
		// Reset by reflection so the next test starts with this field null.
		ReflectionHelpers.setStaticField(MyWindowManager.class, "mWindowManager", null);
	}

	private void foreground(String pkg) {
		// A single process named after the package, at foreground importance, is the only one the
		// activity manager reports, so that package counts as the app in front.
		RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		info.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	/** The window added last (the activity's own window comes first). */
	private View top() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// Takes the last view, so the icon or panel being read must be the most recent window
		// added.
		return views.get(views.size() - 1);
	}

	private static void touch(View v, int action, float x) {
		// Touches at y 10 and the given x, timestamped now, with a down time of 0 shared by every
		// event of the gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	/** Closes the panel: the slide-out's first and last frames, as a device's drawing would run them. */
	private static void close(View big) {
		click(big.findViewById(R.id.float_close));
		View father = big.findViewById(R.id.FatherRelativeLayout);
		// The two getTransformation calls give the animation its start and a time 600 ms later,
		// which is taken as past its end; the idle then runs what the end posted.
		long now = AnimationUtils.currentAnimationTimeMillis();
		father.getAnimation().getTransformation(now, new Transformation());
		father.getAnimation().getTransformation(now + 600, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void floatingGuideWindowOverAListedGame() throws Exception {
		// the service runs before the splash screen downloads the package list
		service.create().startCommand(0, 1);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// Resolves the launcher activity from the MAIN/LAUNCHER intent, so the splash screen runs
		// as it does on a real start.
		Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
		// Lets 1.5 s of main-looper time pass, so the splash screen's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		foreground("com.talvelin.starwatch.hd");
		// The panel can only show categories once both the icon and the category list exist.
		waitFor(() -> MyWindowManager.isSmallWindowShowing() && MyWindowManager.getRaidersClassList() != null);
		FloatWindowSmallView small = (FloatWindowSmallView) top();
		touch(small, MotionEvent.ACTION_DOWN, 10);
		// Dragging from x 10 to x 110 moves the icon's window x by the same 100 px, and ending a
		// drag does not open the panel.
		touch(small, MotionEvent.ACTION_MOVE, 110);
		touch(small, MotionEvent.ACTION_UP, 110);
		assertEquals(100, ((WindowManager.LayoutParams) small.getLayoutParams()).x);
		assertFalse(MyWindowManager.isBigWindowShowing());
		// A tap without movement swaps the icon for the panel.
		touch(small, MotionEvent.ACTION_DOWN, 10);
		touch(small, MotionEvent.ACTION_UP, 10);
		assertFalse(MyWindowManager.isSmallWindowShowing());
		View big = top();
		GridView grid = big.findViewById(R.id.raidersgridview);
		assertEquals(3, grid.getAdapter().getCount());

		// a second category tapped while the first still loads shows its own two guides
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		ListView list = big.findViewById(R.id.floatraiderslist);
		// Exactly two rows: six would mean the first category's late reply had overwritten the
		// second's.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// 新手入门: 6 guides on two pages, the second fetched as the list's end shows
		grid.performItemClick(null, 0, 0);
		waitForRows(() -> list, 6);
		// Marks the first guide as a favourite through its row's star; the favourites list below
		// checks for it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.isfavoriteimg).performClick();
		list.performItemClick(null, 1, 1);
		// Tapping the second row loads that guide's page into the panel's web view by its id.
		assertTrue(shadowOf((WebView) big.findViewById(R.id.webcontent)).getLastLoadedUrl().endsWith("/Raiders/ViewRaiders?id=1002"));
		// the favourites and history lists: the guide marked, the guide read
		click(big.findViewById(R.id.collect_relativeLayout));
		// row also asserts that the list holds exactly one entry.
		assertEquals("星海守望者新手必读", row(list));
		click(big.findViewById(R.id.scan_history_relativeLayout));
		assertEquals("飞船操作详解", row(list));

		// closed, the icon comes back; another app in front takes it away
		close(big);
		assertFalse(MyWindowManager.isBigWindowShowing());
		assertTrue(MyWindowManager.isSmallWindowShowing());
		foreground("com.android.launcher");
		waitFor(() -> !MyWindowManager.isSmallWindowShowing());

		// the settings' temporary close: closing the panel then leaves no icon
		foreground("com.talvelin.starwatch");
		waitFor(() -> MyWindowManager.isSmallWindowShowing());
		// touched twice, the button is back on: the icon comes back
		click(top());
		big = top();
		View button = big.findViewById(R.id.raiders_service_button);
		touch(button, MotionEvent.ACTION_DOWN, 0);
		touch(button, MotionEvent.ACTION_DOWN, 0);
		close(big);
		assertTrue(MyWindowManager.isSmallWindowShowing());
		click(top());
		big = top();
		// Reached through the settings screen, a single touch turns the button off, so closing the
		// panel leaves neither window.
		click(big.findViewById(R.id.float_set));
		touch(big.findViewById(R.id.raiders_service_button), MotionEvent.ACTION_DOWN, 0);
		close(big);
		assertFalse(MyWindowManager.isBigWindowShowing() || MyWindowManager.isSmallWindowShowing());
	}

	@Test
	public void noWindowForAGameNotListedInvisibleOrSwitchedOff() {
		// Each of the two listed games is stored as code, visibility and package, separated by
		// '/'. The first is stored as not shown, and the second has its float switch set to "0". A
		// third package is not listed at all.
		app.getSharedPreferences("packages", 0).edit().putString("packagelist", "3102,不可见,com.example.ironwheel/3101,可见,com.example.mazechef").commit();
		app.getSharedPreferences("isshowgamefloatwindow", 0).edit().putString("3101", "0").commit();
		GameRaidersService running = service.create().startCommand(0, 1).get();
		for (String pkg : new String[] { "com.example.other", "com.example.ironwheel", "com.example.mazechef" }) {
			foreground(pkg);
			// Runs one refresh directly, then idles the looper so whatever it posts to the main
			// thread has been applied before the check.
			running.new RefreshTask().run();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(pkg, MyWindowManager.isSmallWindowShowing());
		}
		// Setting the visible game's switch to "1" is enough for the same refresh to show the
		// icon.
		app.getSharedPreferences("isshowgamefloatwindow", 0).edit().putString("3101", "1").commit();
		running.new RefreshTask().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyWindowManager.isSmallWindowShowing());
	}

	/** The only row's title. */
	private static String row(ListView list) {
		// Fails unless the list has exactly one row, so each call both counts the rows and reads
		// the title.
		assertEquals(1, list.getAdapter().getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString();
	}
}
