/*
 * Robolectric tests that drive the gift screens: the category gift list and its paging, the
 * all-gifts search, the list adapter's row recycling, the gift detail screen, the two web screens
 * and the discount price screen. Each test starts an activity with string extras through start,
 * waits until the views are filled from the local server, then checks rows, toasts, dialogs and
 * the intents started next. Visits are checked afterwards through server.logs(), whose records
 * carry a name and a params map. Network loss is simulated by setting the shadow
 * ConnectivityManager's active network to null, and the NetworkInfo read beforehand is put back to
 * restore it.
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.raiders.StandInTest;
import com.game.raiders.adapter.GiftGameListAdapter;
import com.game.raiders.entity.GiftEntity;

public class GiftScreensTest extends StandInTest {

	/**
	 * Extras come as alternating key and value, so ("classid", "202") becomes putExtra("classid",
	 * "202"); an odd count would throw at extras[i + 1]. setup() runs create, start and resume and
	 * makes the window visible, so views are laid out before the activity is returned.
	 */
	private static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Inflates a fresh row with convertView null instead of reading the list's children, so rows
	 * that are not on screen can be read too.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.giftTitle)).getText().toString();
	}

	/** Clicks a row and returns the gift id the opened GiftDetailActivity gets. */
	private static String openRow(Activity activity, ListView list, int row) {
		// The inflated row stands in as the clicked view, and the row index serves as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// getNextStartedActivity removes the intent from the queue, so each started intent can be
		// checked only once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}

	private boolean visited(String page, String id) {
		return server.logs().stream().anyMatch(r -> r.name.equals("saveVisit") && r.params.get("page").equals(page)
				&& r.params.get("id").equals(id));
	}

	@Test
	public void categoryGiftListPagesWithinItsCategoryAndOpensAGift() throws Exception {
		GameGiftListActivity screen = start(GameGiftListActivity.class, "classid", "202", "gamename", "迷宫小厨师攻略");
		// The gamename extra "迷宫小厨师攻略" shows as "迷宫小厨师" plus the gamegift string, so the trailing
		// "攻略" is dropped from the title.
		assertEquals("迷宫小厨师" + screen.getString(R.string.gamegift),
				((TextView) screen.findViewById(R.id.showTitle)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.gamegiftlistview);
		// page 1 holds four of the category's five gifts; the bottom is in view, so page 2 follows
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
		// The toast reads current page over total pages, so it is "2页/2页" only after the second
		// page has been requested.
		assertEquals("2页/2页", ShadowToast.getTextOfLatestToast());
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(title(list, i).startsWith("迷宫小厨师"));
		}
		// Row 4 is the single gift that page 2 added, and its id is 503.
		assertEquals("503", openRow(screen, list, 4));
		// The visit for the category list is logged with the classid, 202, as its id.
		assertTrue(visited("GameGiftListActivity", "202"));
	}

	@Test
	@Config(qualifiers = "w320dp-h200dp")
	public void aLaterPageThatFailedLoadsOnTheNextScroll() throws Exception {
		GameGiftListActivity screen = start(GameGiftListActivity.class, "classid", "202", "gamename", "迷宫小厨师攻略");
		ListView list = (ListView) screen.findViewById(R.id.gamegiftlistview);
		ConnectivityManager cm = (ConnectivityManager) screen.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The working network is kept here so it can be restored once the failed page has been
		// checked.
		NetworkInfo on = cm.getActiveNetworkInfo();
		// on a short screen page 1's last row is out of view; scrolled to it without network, page 2 fails
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(null);
		// Selecting index 3 brings page 1's fourth and last row into view, and that is what asks
		// for page 2.
		list.setSelection(3);
		waitFor(() -> "2页/2页".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		// The page toast already reads 2 of 2, but the failed request added no row, so the count
		// is still 4.
		assertEquals(4, list.getAdapter().getCount());
		// with the network back the next scroll asks for page 2 again
		shadowOf(cm).setActiveNetworkInfo(on);
		waitForRows(() -> list, 5);
	}

	@Test
	public void allGiftsSearchByKeyword() throws Exception {
		GiftListActivity screen = start(GiftListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.packslist);
		// With no keyword, the list shows all seven gifts.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		// An empty keyword is refused on the spot with a toast, so the check can follow the click
		// with no wait.
		click(screen.findViewById(R.id.btnsearch));
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.txtkeyword)).setText("没有的礼包");
		click(screen.findViewById(R.id.btnsearch));
		waitFor(() -> "很抱歉,没有搜索到相关礼包".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.txtkeyword)).setText(" 节日 ");
		click(screen.findViewById(R.id.btnsearch));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("迷宫小厨师节日礼包", title(list, 0));
		assertEquals("星海守望者节日礼包", title(list, 1));
		assertEquals("502", openRow(screen, list, 1));
		// a search without network leaves no stale row on screen
		shadowOf((ConnectivityManager) screen.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The click goes straight to performClick so the list can be checked right away, before
		// any reply could come back.
		screen.findViewById(R.id.btnsearch).performClick();
		// The list is emptied at once when the search starts, not only when a reply arrives.
		assertEquals(0, list.getCount());
		// The test waits for the dialog to close so it does not end with the search still running.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecycledRowOfAGiftWithNoIconShowsTheEmptyImage() throws Exception {
		// Row 0 gets an icon served by the local server; row 1 has an empty icon address.
		GiftEntity shown = new GiftEntity(), noIcon = new GiftEntity();
		shown.setIcon("http://127.0.0.1:" + server.port() + "/img/gift_501.png");
		noIcon.setIcon("");
		// The adapter needs a live activity as its context, so a GiftListActivity is started just
		// to supply one.
		GiftGameListAdapter adapter = new GiftGameListAdapter(start(GiftListActivity.class), new ArrayList<GiftEntity>(Arrays.asList(shown, noIcon)));
		View row = adapter.getView(0, null, null);
		ImageView icon = (ImageView) row.findViewById(R.id.img);
		waitFor(() -> icon.getDrawable() != null);
		// Reuses row 0's view for the gift with no icon; the ImageView must be reset to ic_empty
		// rather than keep gift 501's bitmap.
		adapter.getView(1, row, null);
		assertEquals(R.drawable.ic_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void giftDetailShowsTheGiftItsGuessesShareAndPick() throws Exception {
		GiftDetailActivity screen = start(GiftDetailActivity.class, "id", "501");
		TextView title = (TextView) screen.findViewById(R.id.giftTitle);
		ListView others = (ListView) screen.findViewById(R.id.othergiftslist);
		waitFor(() -> title.getText().length() > 0 && others.getAdapter() != null);
		assertEquals("星海守望者新手礼包", title.getText().toString());
		assertEquals("来自:星海守望者攻略", ((TextView) screen.findViewById(R.id.fromsite)).getText().toString());
		assertEquals("<p>内含晶矿500、护卫舰一艘。</p>",
				shadowOf((WebView) screen.findViewById(R.id.webcontent)).getLastLoadDataWithBaseURL().data);
		ImageView icon = (ImageView) screen.findViewById(R.id.img);
		waitFor(() -> icon.getDrawable() != null);
		assertEquals(6, others.getAdapter().getCount());
		// The guesses list is sized to fit all rows, 85 dp each: 6 rows at density 1.0 give 510
		// px, and the cast truncates fractional pixels.
		assertEquals((int) (85 * 6 * screen.getResources().getDisplayMetrics().density), others.getLayoutParams().height);

		click(screen.findViewById(R.id.share));
		// The started intent carries the ACTION_SEND intent in its EXTRA_INTENT, so the send
		// intent is read from there.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text quotes the gift title and ends with two spaces.
		assertEquals("我正在领取\"星海守望者新手礼包\",很好用,推荐给大家http://www.gameguide.example/app/gameguide_2220.apk  ",
				send.getStringExtra(Intent.EXTRA_TEXT));
		click(screen.findViewById(R.id.pickbutton));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(GiftWebActivity.class.getName(), pick.getComponent().getClassName());
		// The pick button opens GiftWebActivity on the local server's /gift/ page for the shown
		// gift's id.
		assertEquals("http://127.0.0.1:" + server.port() + "/gift/501", pick.getStringExtra("url"));
		assertEquals("504", openRow(screen, others, 0));
		// Opening another gift from the guesses also finishes this detail screen, so screens do
		// not pile up.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void webPagesLoadTheirAddressShowTheTitleAndCloseOnBack() throws Exception {
		String gift = "http://127.0.0.1:" + server.port() + "/gift/502";
		GiftWebActivity giftWeb = start(GiftWebActivity.class, "url", gift);
		assertEquals(gift, shadowOf((WebView) giftWeb.findViewById(R.id.web)).getLastLoadedUrl());
		// Right after setup, a ProgressDialog is the latest dialog and it is showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		click(giftWeb.findViewById(R.id.back));
		assertTrue(giftWeb.isFinishing());

		String page = "http://127.0.0.1:" + server.port() + "/Raiders/ViewRaiders?id=1001";
		WebActivity web = start(WebActivity.class, "title", "新手入门", "url", page);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("新手入门", ((TextView) web.findViewById(R.id.showTitle)).getText().toString());
		click(web.findViewById(R.id.back));
		assertTrue(web.isFinishing());
		// The web screens log their visits with the page's class name, using the loaded address as
		// the id.
		waitFor(() -> visited("GiftWebActivity", gift) && visited("WebActivity", page));
	}

	@Test
	public void discountPricesShowThisGameFirstAndTheOtherGroupsBelow() throws Exception {
		DisPriceActivity screen = start(DisPriceActivity.class);
		ListView main = (ListView) screen.findViewById(R.id.pricelist);
		waitFor(() -> main.getAdapter() != null);
		// This game's own group has two prices.
		assertEquals(2, main.getAdapter().getCount());
		// The main list's height is set to 100 pixels for its two rows.
		assertEquals(100, main.getLayoutParams().height);
		assertEquals("月卡", ((TextView) main.getAdapter().getView(0, null, main).findViewById(R.id.pricename)).getText().toString());
		ListView one = (ListView) screen.findViewById(R.id.dispricelist1);
		ListView two = (ListView) screen.findViewById(R.id.dispricelist2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mainimg2).getVisibility());
		// The other groups' three prices are split between the first two lists, so the third
		// group's image and list stay hidden.
		assertEquals(3, one.getAdapter().getCount() + two.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.mainimg3).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.dispricelist3).getVisibility());
		// The visit is logged with 2220, the game code of this app.
		waitFor(() -> visited("DisPriceActivity", "2220"));
	}
}
