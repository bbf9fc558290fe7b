package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.raiders.StandInTest;

public class GameScreensTest extends StandInTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Installs a package with a launcher activity <package>.Main. */
	private void install(String pkg, String label) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Set as nonLocalizedLabel, so the label is returned exactly as given.
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Registers the activity and a MAIN/LAUNCHER filter for it, so a launch intent for the
		// package resolves to <package>.Main, the class name the tests check.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Set by myGames and used by tests that switch tabs through the bottom bar.
	 */
	private MainActivityGroup group;

	/** Tab 2 of the main tabs. */
	private MyGameListActivity myGames() {
		// Builds a new group on each call, so every test gets a fresh tab host.
		group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		click(group.findViewById(R.id.bottom_nav_mygamelist));
		// Tab 2 is registered in the local activity manager under this id.
		return (MyGameListActivity) group.getLocalActivityManager().getActivity("2 subactivity");
	}

	/** The list of the pager's page i, once its fragment has a view. */
	private static ListView list(FragmentActivity a, int i) throws Exception {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// page i can be found without holding the adapter.
		String tag = "android:switcher:" + R.id.pager + ":" + i;
		// Waits for both the fragment and its view, since the view can appear later than the
		// fragment.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gamelist);
	}

	private static View row(ListView list, String name) {
		// Only attached children are searched, so the row must currently be laid out on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.gamename)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		// Fails with the missing name instead of returning null.
		throw new AssertionError("no row " + name);
	}

	private static void open(ListView list, String name) {
		View r = row(list, name);
		// The child index is passed as the position, which equals the adapter position only while
		// the list is scrolled to its top.
		list.performItemClick(r, list.indexOfChild(r), 0);
	}

	private static Intent started(Activity a, String className) throws Exception {
		// Started activities can follow background replies, so the helper waits until one is
		// queued and then pops it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// Intents without a component, such as the installer's, are matched by their MIME type
		// instead.
		assertEquals(className, next.getComponent() == null ? next.getType() : next.getComponent().getClassName());
		return next;
	}

	private static void logged(String name, String gamecode) throws Exception {
		// Matches a logged request by its name and its gamecode parameter.
		waitFor(() -> server.logs().stream().anyMatch(r -> r.name.equals(name) && gamecode.equals(r.params.get("gamecode"))));
	}

	@Test
	public void myGamesListInstalledGamesThatHaveGuides() throws Exception {
		// Four listed games, the last marked not visible; none is installed yet, so the first load
		// reports no games.
		app.getSharedPreferences("packages", 0).edit().putString("packagelist",
				"2220,可见,com.talvelin.starwatch/2220,可见,com.talvelin.starwatch.hd/3101,可见,com.example.mazechef/3102,不可见,com.example.ironwheel").commit();
		MyGameListActivity my = myGames();
		waitFor(() -> "很抱歉,暂时未扫描到游戏".equals(ShadowToast.getTextOfLatestToast()));
		// After the two installs, switching to settings and back reloads the list.
		install("com.talvelin.starwatch.hd", "星海守望者");
		install("com.example.ironwheel", "铁轮狂飙");
		click(group.findViewById(R.id.bottom_nav_setting));
		click(group.findViewById(R.id.bottom_nav_mygamelist));
		ListView list = list(my, 0);
		// Both installed games appear, including the one marked not visible.
		waitFor(() -> list.getChildCount() == 2);
		View star = row(list, "星海守望者"), iron = row(list, "铁轮狂飙");
		// The game marked not visible has neither a guide button nor a float switch.
		assertEquals(View.GONE, iron.findViewById(R.id.raiders).getVisibility());
		assertEquals(View.GONE, iron.findViewById(R.id.showgameraiders).getVisibility());

		View floatSwitch = star.findViewById(R.id.showgameraiders);
		click(floatSwitch);
		// The switch stores "0" under game code 2220, and the view's tag records the off picture.
		assertEquals("0", app.getSharedPreferences("isshowgamefloatwindow", 0).getString("2220", ""));
		assertEquals(R.drawable.img_shezhi_close, floatSwitch.getTag());
		// scrolled off and back, the row shows the setting just stored
		list.getAdapter().getView(list.indexOfChild(star), star, list);
		assertEquals(R.drawable.img_shezhi_close, floatSwitch.getTag());
		click(floatSwitch);
		assertEquals("1", app.getSharedPreferences("isshowgamefloatwindow", 0).getString("2220", ""));
		assertEquals(R.drawable.img_shezhi, floatSwitch.getTag());

		// Starting the game launches its launcher activity and logs saveStartGame with code 3102.
		click(iron.findViewById(R.id.startgame));
		started(my, "com.example.ironwheel.Main");
		logged("saveStartGame", "3102");
		click(star.findViewById(R.id.raiders));
		assertEquals("2220", started(my, RaidersIndexActivity.class.getName()).getStringExtra("gamecode"));
	}

	@Test
	public void partnerGamesDownloadStartOrOpenTheirScreens() throws Exception {
		MyGameListActivity my = myGames();
		// The indicator's second child selects pager page 1, the partner games.
		click(((ViewGroup) my.findViewById(R.id.indicator)).getChildAt(1));
		ListView list = list(my, 1);
		waitFor(() -> list.getChildCount() == 2);
		View chef = row(list, "迷宫小厨师");
		click(chef.findViewById(R.id.raiders));
		assertEquals("3101", started(my, RaidersIndexActivity.class.getName()).getStringExtra("gamecode"));
		click(chef.findViewById(R.id.gamedesc));
		assertEquals("3101", started(my, GameDetailActivity.class.getName()).getStringExtra("gamecode"));

		// The game is not installed, so the start button asks first; the progress dialog then
		// reaches 100, the installer is started with the package MIME type, and the download is
		// logged.
		click(chef.findViewById(R.id.startgame));
		confirmDownload();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		started(my, "application/vnd.android.package-archive");
		logged("saveDownLoad", "3101");

		// Once the game is installed, the same button launches it without asking.
		install("com.example.mazechef", "迷宫小厨师");
		click(chef.findViewById(R.id.startgame));
		started(my, "com.example.mazechef.Main");
	}

	@Test
	public void partnerGameDownloadAsksAgainAfterNoNetworkOrAFailure() throws Exception {
		View start = withDownloadLink("3101", "/none/3101.apk", () -> {
			MyGameListActivity my = myGames();
			click(((ViewGroup) my.findViewById(R.id.indicator)).getChildAt(1));
			ListView list = list(my, 1);
			waitFor(() -> list.getChildCount() == 2);
			return row(list, "迷宫小厨师").findViewById(R.id.startgame);
		});
		downloadAsksAgainAfterNoNetworkOrAFailure(start);
	}

	@Test
	public void aGameClassTileOpensTheLibraryOfItsGames() throws Exception {
		Activity classes = Robolectric.buildActivity(GameClassActivity.class).setup().get();
		// Opens the library for one game class; its title combines the class name.
		click(classes.findViewById(R.id.feixingsheji));
		Intent next = started(classes, GameLibraryActivity.class.getName());
		GameLibraryActivity library = Robolectric.buildActivity(GameLibraryActivity.class, next).setup().get();
		assertEquals("飞行射击-游戏库", ((TextView) library.findViewById(R.id.showTitle)).getText().toString());
		ListView list = list(library, 0);
		// That class holds one game.
		waitFor(() -> list.getChildCount() == 1);
		open(list, "星海守望者");
		assertEquals("2220", started(library, GameDetailActivity.class.getName()).getStringExtra("gamecode"));
	}

	@Test
	public void gameSearchFindsByKeyword() throws Exception {
		SearchGameListActivity search = Robolectric.buildActivity(SearchGameListActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.gamelist);
		// Three games are shown before any keyword is entered.
		waitFor(() -> list.getChildCount() == 3);
		click(search.findViewById(R.id.btnsearch));
		// Searching with an empty keyword only shows a toast.
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		TextView keyword = (TextView) search.findViewById(R.id.txtkeyword);
		keyword.setText("迷宫");
		// the old rows go at once, before the new ones arrive
		search.findViewById(R.id.btnsearch).performClick();
		assertEquals(0, list.getCount());
		waitFor(() -> list.getChildCount() == 1);
		// Clearing the keyword empties the box but keeps the found row.
		click(search.findViewById(R.id.clearkeyword));
		assertEquals("", keyword.getText().toString());
		open(list, "迷宫小厨师");
		assertEquals("3101", started(search, GameDetailActivity.class.getName()).getStringExtra("gamecode"));
	}

	@Test
	public void gameDetailShowsTheGameAndDownloadsIt() throws Exception {
		Intent intent = new Intent(app, GameDetailActivity.class).putExtra("gamecode", "2220").putExtra("gamename", "星海守望者");
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
		ListView gifts = (ListView) detail.findViewById(R.id.gamegiftlist);
		ViewGroup shots = (ViewGroup) detail.findViewById(R.id.imggallery), alsoLike = (ViewGroup) detail.findViewById(R.id.recomond_game_gallery);
		AdapterView<?> classes = (AdapterView<?>) detail.findViewById(R.id.gameraidersclasslist);
		// The five parts load separately, so all are awaited together: two gifts, three guide
		// classes, two screenshots and two recommended games.
		waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2 && classes.getCount() == 3
				&& shots.getChildCount() == 2 && alsoLike.getChildCount() == 2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.index_giftlist).getVisibility());
		assertEquals("飞行射击", ((TextView) detail.findViewById(R.id.gameclass)).getText().toString());
		assertEquals("下载次数:1万次", ((TextView) detail.findViewById(R.id.downloadtimes)).getText().toString());
		assertEquals("1.3.2  |  中文  |  35.6MB", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.desc)).getText().toString().contains("驾驶飞船守卫星海航线"));

		click(shots.getChildAt(1));
		Intent show = started(detail, ShowImgActivity.class.getName());
		assertEquals("http://127.0.0.1:" + server.port() + "/img/shot_2220_1.png", show.getStringArrayListExtra("imglist").get(0));
		Activity viewer = Robolectric.buildActivity(ShowImgActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());
		// The first recommended game opens its own detail screen, built here from the started
		// intent.
		click(alsoLike.getChildAt(0));
		GameDetailActivity chef = Robolectric.buildActivity(GameDetailActivity.class, started(detail, GameDetailActivity.class.getName())).setup().get();
		AdapterView<?> chefClasses = (AdapterView<?>) chef.findViewById(R.id.gameraidersclasslist);
		waitFor(() -> chefClasses.getCount() == 2);
		// The first class tile opens the game's guide list, and the second opens its gift list.
		click(chefClasses.getAdapter().getView(0, null, chefClasses).findViewById(R.id.classimg));
		Intent guides = started(chef, RaidersListActivity.class.getName());
		assertEquals("3101", guides.getStringExtra("gamecode"));
		assertEquals("迷宫小厨师", guides.getStringExtra("gamename"));
		click(chefClasses.getAdapter().getView(1, null, chefClasses).findViewById(R.id.classimg));
		assertEquals("迷宫小厨师", started(chef, GameGiftListActivity.class.getName()).getStringExtra("gamename"));

		TextView download = (TextView) detail.findViewById(R.id.download);
		click(download);
		confirmDownload();
		// The button reappears once the download ends, now offering to start the game, and the
		// download bar is hidden.
		waitFor(() -> download.getVisibility() == View.VISIBLE);
		assertEquals("启动游戏", download.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.download_linearLayout).getVisibility());
		// The installer gets the package fetched from the game's link, which ends in /2220.apk.
		assertTrue(started(detail, "application/vnd.android.package-archive").getData().getPath().endsWith("/2220.apk"));
		logged("saveDownLoad", "2220");
		// Once the game is installed under its package, the button launches it.
		install("com.talvelin.starwatch", "星海守望者");
		click(download);
		started(detail, "com.talvelin.starwatch.Main");
	}
}
