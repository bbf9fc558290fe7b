/*
 * Robolectric tests for the guide screens: the category tab, the game library with its hot and
 * viewed tabs, a game's guide home with its start button, the paged guide list with favourite
 * stars, and the guide article. Pager tabs are reached by the fragment tag that
 * FragmentPagerAdapter gives each page, and list contents are read through count, which returns -1
 * until an adapter is set. Favourites and viewed games are checked in SharedPreferences and
 * through Tools, logged requests through server.logs(), and network loss by nulling the shadow
 * ConnectivityManager's active network.
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.raiders.StandInTest;
import com.game.raiders.common.Tools;

public class RaidersScreensTest extends StandInTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Same helper as in the gift tests: extras come as key, value pairs, and setup() brings the
	 * activity up to resumed and visible.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Takes the next intent started anywhere in the application, removing it from the queue, and
	 * asserts its target class.
	 */
	private Intent next(Class<?> expected) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the fragment
	 * must already be added with a view, or this throws.
	 */
	private static ListView page(FragmentActivity a, int position, int id) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView().findViewById(id);
	}

	private static int count(AdapterView<?> list) {
		// -1 for "no adapter yet" keeps a wait for 0 rows from passing before anything has loaded.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private boolean logged(String name, String key, String value) {
		// Calls equals on the expected value, so a record that lacks the key just does not match.
		return server.logs().stream().anyMatch(r -> r.name.equals(name) && value.equals(r.params.get(key)));
	}

	private String apk(String code) {
		return "http://127.0.0.1:" + server.port() + "/apk/" + code + ".apk";
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void categoryTabOpensTheLibraryAndSearch() {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		click(group.findViewById(R.id.bottom_nav_re));
		Activity tab = group.getLocalActivityManager().getActivity("1 subactivity");
		DisplayMetrics dm = new DisplayMetrics();
		tab.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With xxhdpi, density is 3 and 360 dp is 1080 px, so side = (1080 − 16·3) / 2 = 516,
		// which is the square tile's height.
		int side = (int) ((dm.widthPixels - 16 * dm.density) / 2.0);
		assertEquals(side, tab.findViewById(R.id.xiuxianyizhi).getLayoutParams().height);
		// The wide tile keeps a 220:108 ratio: 516 · 108 / 220.0 = 253.3, truncated to 253.
		assertEquals((int) (side * 108 / 220.0), tab.findViewById(R.id.feixingsheji).getLayoutParams().height);
		// The wide tile sits below the square tile, not beside it.
		assertTrue(tab.findViewById(R.id.feixingsheji).getTop() > tab.findViewById(R.id.tiyujingsu).getBottom());
		click(tab.findViewById(R.id.feixingsheji));
		assertEquals("飞行射击", next(RaidersLibraryActivity.class).getStringExtra("gameclassname"));
		click(tab.findViewById(R.id.search));
		next(SearchRaidersListActivity.class);
	}

	@Test
	public void libraryListsTheCategorysGamesAndTheViewedOnes() throws Exception {
		// Opening 3101's guide home first records it among the viewed games, which fills the
		// second library tab.
		start(RaidersIndexActivity.class, "gamecode", "3101", "gamename", "迷宫小厨师");
		RaidersLibraryActivity lib = start(RaidersLibraryActivity.class, "gameclassname", "飞行射击");
		assertEquals("飞行射击-攻略库", ((TextView) lib.findViewById(R.id.showTitle)).getText().toString());
		// Page 0 is the hot tab; for this category it lists one game, 2220.
		ListView hot = page(lib, 0, R.id.gamelist);
		waitFor(() -> count(hot) == 1);
		hot.performItemClick(null, 0, 0);
		Intent index = next(RaidersIndexActivity.class);
		assertEquals("2220", index.getStringExtra("gamecode"));
		// The game's download link is passed on to its guide home as androidurl.
		assertEquals(apk("2220"), index.getStringExtra("androidurl"));
		click(((ViewGroup) lib.findViewById(R.id.indicator)).getChildAt(1));
		ListView viewed = page(lib, 1, R.id.gamelist);
		waitFor(() -> count(viewed) == 1);
		viewed.performItemClick(null, 0, 0);
		assertEquals("3101", next(RaidersIndexActivity.class).getStringExtra("gamecode"));
		// a reload without network leaves no stale row on screen
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Switching tabs away and back makes the viewed tab load again, this time with no network.
		click(((ViewGroup) lib.findViewById(R.id.indicator)).getChildAt(0));
		click(((ViewGroup) lib.findViewById(R.id.indicator)).getChildAt(1));
		// The failed reload leaves the list empty instead of showing the rows from before.
		assertEquals(0, viewed.getCount());
	}

	@Test
	public void gameGuideHomeShowsCarouselAndCategoriesAndFavouritesTheGame() throws Exception {
		RaidersIndexActivity ria = start(RaidersIndexActivity.class, "gamecode", "3101", "gamename", "迷宫小厨师");
		AdapterView<?> gallery = (AdapterView<?>) ria.findViewById(R.id.focusimggallery);
		AdapterView<?> grid = (AdapterView<?>) ria.findViewById(R.id.raiderslist);
		waitFor(() -> count(grid) == 2 && gallery.getAdapter() != null);
		// Without an androidurl extra, the start button is hidden.
		assertEquals(View.GONE, ria.findViewById(R.id.gamestart).getVisibility());
		gallery.performItemClick(null, 0, 0);
		Intent detail = next(RaidersDetailActivity.class);
		assertEquals("2001", detail.getStringExtra("id"));
		assertEquals("迷宫小厨师入门", detail.getStringExtra("title"));
		// Grid entry 0 is guide category 201 and entry 1 is gift category 202, so they open
		// different screens.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.classimg).performClick();
		assertEquals("201", next(RaidersListActivity.class).getStringExtra("classcode"));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.classimg).performClick();
		assertEquals("202", next(GameGiftListActivity.class).getStringExtra("classid"));
		click(ria.findViewById(R.id.collect));
		assertEquals("迷宫小厨师已收藏", ShadowToast.getTextOfLatestToast());
		// Favourites and viewed games are stored as game ids under "gameids", and each now holds
		// 3101.
		assertEquals("3101", app.getSharedPreferences("favoriteraiderslist", 0).getString("gameids", ""));
		assertEquals("3101", app.getSharedPreferences("viewedraiderslist", 0).getString("gameids", ""));
		waitFor(() -> logged("saveVisit", "page", "RaidersIndexActivity"));
	}

	@Test
	public void startButtonDownloadsStartsOrReportsTheNetwork() throws Exception {
		// This time a download link and a package name are given, and the package is not installed
		// yet.
		RaidersIndexActivity ria = start(RaidersIndexActivity.class, "gamecode", "3101", "gamename", "迷宫小厨师",
				"androidurl", apk("3101"), "packagename", "com.example.mazechef");
		click(ria.findViewById(R.id.gamestart));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("尚未安装"));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertFalse(progress.isShowing());
		// The installer intent is started from the activity itself, so it is read from the
		// activity's shadow.
		Intent install = shadowOf(ria).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4096, new File(install.getData().getPath()).length());
		waitFor(() -> logged("saveDownLoad", "gamecode", "3101"));

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.mazechef";
		// Installs the package with a launcher activity, so the next click launches the game
		// instead of offering the download.
		shadowOf(app.getPackageManager()).installPackage(game);
		ComponentName main = new ComponentName(game.packageName, game.packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		click(ria.findViewById(R.id.gamestart));
		assertEquals(main, shadowOf(ria).getNextStartedActivity().getComponent());
		waitFor(() -> logged("saveStartGame", "gamecode", "3101"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// A second game with no network: confirming the download shows the network toast instead
		// of starting it.
		ria = start(RaidersIndexActivity.class, "gamecode", "3102", "gamename", "铁轮狂飙", "androidurl", apk("3102"));
		click(ria.findViewById(R.id.gamestart));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("网络连接失败,请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Clears the recorded dialogs so the check below can only see a dialog opened by the next
		// click.
		ShadowAlertDialog.reset();
		click(ria.findViewById(R.id.gamestart));
		// A refusal for lack of network does not block later tries; with the network back, the
		// button asks again.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("尚未安装"));
	}

	@Test
	public void failedDownloadLetsTheNextTryAskAgain() throws Exception {
		RaidersIndexActivity ria = start(RaidersIndexActivity.class, "gamecode", "3101", "gamename", "迷宫小厨师",
				"androidurl", "http://127.0.0.1:" + server.port() + "/none/3101.apk");
		click(ria.findViewById(R.id.gamestart));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowAlertDialog.reset();
		click(ria.findViewById(R.id.gamestart));
		// After a failed download the button asks again instead of staying busy.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("尚未安装"));
	}

	@Test
	public void guideListPagesTogglesStarsAndSwitchesTabs() throws Exception {
		// Guide 1002 is a favourite before the list opens, so its row starts with a filled star.
		Tools.saveFavoritedRaiders(app, "2220", "1002", "飞船操作详解");
		RaidersListActivity rla = start(RaidersListActivity.class, "classcode", "101", "classname", "新手入门",
				"gamecode", "2220", "gamename", "星海守望者");
		ListView list = page(rla, 0, R.id.listview);
		// Six rows come from two pages.
		waitForRows(() -> list, 6);
		assertEquals("2页/2页", ShadowToast.getTextOfLatestToast());
		// A fresh layout pass must not ask for a third page: the count and the page toast stay the
		// same.
		list.requestLayout();
		waitFor(() -> !list.isLayoutRequested());
		assertEquals(6, count(list));
		assertEquals("2页/2页", ShadowToast.getTextOfLatestToast());
		// The star's tag holds the drawable shown: collection1 for a favourite, collection2 for
		// not.
		assertEquals(R.drawable.collection1, star(list, 1).getTag());
		View star = star(list, 0);
		assertEquals(R.drawable.collection2, star.getTag());
		// Three clicks add, remove and add guide 1001 again, so both 1001 and 1002 end up as
		// favourites.
		star.performClick();
		assertTrue(Tools.getFavoritedRaidersMap(app, "2220").containsKey("1001"));
		star.performClick();
		assertEquals(R.drawable.collection2, star.getTag());
		assertFalse(Tools.getFavoritedRaidersMap(app, "2220").containsKey("1001"));
		star.performClick();

		ViewGroup tabs = (ViewGroup) rla.findViewById(R.id.indicator);
		assertEquals("我的收藏", ((TextView) tabs.getChildAt(1)).getText().toString());
		click(tabs.getChildAt(1));
		ViewPager pager = (ViewPager) rla.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		ListView favourites = page(rla, 1, R.id.listview);
		// The favourites tab lists those two guides.
		assertEquals(2, count(favourites));
		star(favourites, 0).performClick();
		// Favourites for a game are stored as one comma-separated string under its game code;
		// after one is unstarred, one entry is left.
		assertEquals(1, app.getSharedPreferences("favorited_raiders_detail", 0).getString("2220", "").split(",").length);
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.getChildAt(0).isSelected());
		// The guide unstarred on the favourites tab was row 1's, and the first tab shows it
		// unstarred after switching back.
		assertEquals(R.drawable.collection2, star(list, 1).getTag());
		// Row 2 is guide 1003, and its title goes along in the intent.
		list.performItemClick(null, 2, 0);
		Intent detail = next(RaidersDetailActivity.class);
		assertEquals("1003", detail.getStringExtra("id"));
		assertEquals("第一支舰队怎么组", detail.getStringExtra("title"));
	}

	@Test
	public void guideListTabsAndPagesAfterTheScreenOrItsListIsMadeAnew() throws Exception {
		Intent intent = new Intent().putExtra("classcode", "101").putExtra("classname", "新手入门")
				.putExtra("gamecode", "2220").putExtra("gamename", "星海守望者");
		ActivityController<RaidersListActivity> controller = Robolectric.buildActivity(RaidersListActivity.class, intent).setup();
		waitForRows(() -> page(controller.get(), 0, R.id.listview), 6);
		// recreated, its tabs come back without getItem and still switch
		RaidersListActivity rla = controller.recreate().get();
		click(((ViewGroup) rla.findViewById(R.id.indicator)).getChildAt(1));
		assertEquals(1, ((ViewPager) rla.findViewById(R.id.pager)).getCurrentItem());
		waitForRows(() -> page(rla, 0, R.id.listview), 6);
		// the list's view made anew (as a pager does for a far tab) starts again from page 1
		Fragment list = rla.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// Detaching and attaching the fragment rebuilds its view while keeping the fragment, and
		// the list must load from page 1 again up to six rows.
		rla.getSupportFragmentManager().beginTransaction().detach(list).commit();
		rla.getSupportFragmentManager().executePendingTransactions();
		rla.getSupportFragmentManager().beginTransaction().attach(list).commit();
		rla.getSupportFragmentManager().executePendingTransactions();
		waitForRows(() -> page(rla, 0, R.id.listview), 6);
	}

	@Test
	public void leavingTheGuideListWhileAPageLoadsIsQuiet() throws Exception {
		ActivityController<RaidersListActivity> controller = Robolectric.buildActivity(RaidersListActivity.class, new Intent()
				.putExtra("classcode", "101").putExtra("classname", "新手入门").putExtra("gamecode", "2220").putExtra("gamename", "星海守望者")).setup();
		// the first page's reply arrives after the screen is gone
		Thread.sleep(500);
		controller.pause().stop().destroy();
		// Draining the main looper after destroy runs any late reply's callback; the test passes
		// as long as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View star(ListView list, int position) {
		// Inflates a fresh row, so the star shows the favourite state at this moment, not a
		// recycled view's state.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.isfavoriteimg);
	}

	@Test
	public void guideArticleLinksNeighboursFavouritesAndShares() throws Exception {
		RaidersDetailActivity rda = start(RaidersDetailActivity.class, "id", "1003", "classname", "新手入门",
				"gamecode", "2220", "gamename", "星海守望者", "title", "第一支舰队怎么组");
		String page = "http://127.0.0.1:" + server.port() + "/Raiders/ViewRaiders?id=";
		// The article body is loaded from the server's ViewRaiders page for the guide's id.
		assertEquals(page + "1003", shadowOf((WebView) rda.findViewById(R.id.content)).getLastLoadedUrl());
		TextView nexttitle = (TextView) rda.findViewById(R.id.nexttitle);
		// The neighbour titles appear once their data arrives; 1003's previous guide is 1002.
		waitFor(() -> nexttitle.getVisibility() == View.VISIBLE);
		assertEquals("飞船操作详解", ((TextView) rda.findViewById(R.id.previoustitle)).getText().toString());
		click(rda.findViewById(R.id.collect));
		assertEquals("攻略已收藏", ShadowToast.getTextOfLatestToast());
		// A favourite is stored with the guide's id as key and its title as value.
		assertEquals("第一支舰队怎么组", Tools.getFavoritedRaidersMap(app, "2220").get("1003"));
		click(rda.findViewById(R.id.share));
		Intent share = shadowOf(rda).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("gameguide_2220.apk"));
		waitFor(() -> logged("saveVisit", "id", "1003"));
		click(nexttitle);
		// Opening the next guide finishes this screen and starts a new detail screen for it.
		assertTrue(rda.isFinishing());
		Intent next = shadowOf(rda).getNextStartedActivity();
		assertEquals("资源收集路线", next.getStringExtra("title"));
		// Building a detail screen from that started intent shows it loads guide 1004.
		rda = Robolectric.buildActivity(RaidersDetailActivity.class, next).setup().get();
		assertEquals(page + "1004", shadowOf((WebView) rda.findViewById(R.id.content)).getLastLoadedUrl());
	}
}
