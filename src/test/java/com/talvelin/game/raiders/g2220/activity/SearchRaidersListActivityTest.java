/*
 * Drives SearchRaidersListActivity under Robolectric against the test server from StandInTest:
 * search by button and by Enter, the hot-keyword cloud and its reshuffle, the empty-keyword
 * prompt, and icon reset on a recycled adapter row. Before each test, open() builds a fresh
 * activity, caches the list, keyword box and KeywordsFlow views, and blocks until the first page
 * has loaded. Every test starts from that loaded state. Results are read through names(), and
 * waitForNames polls it until the expected names show and no dialog is up.
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.raiders.StandInTest;
import com.game.raiders.adapter.SearchRaidersListAdapter;
import com.game.raiders.common.KeywordsFlow;
import com.game.raiders.entity.GameEntity;

public class SearchRaidersListActivityTest extends StandInTest {

	private SearchRaidersListActivity activity;
	private ListView list;
	private EditText keyword;
	private KeywordsFlow flow;

	@Before
	public void open() throws Exception {
		// setup() runs the activity through create, start and resume, so its layout exists when
		// the views are looked up.
		activity = Robolectric.buildActivity(SearchRaidersListActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.gamelist);
		keyword = (EditText) activity.findViewById(R.id.txtkeyword);
		flow = (KeywordsFlow) activity.findViewById(R.id.key_words_flow);
		// page 1 for an empty keyword: every game that has guides
		assertEquals("星海守望者攻略,迷宫小厨师攻略", waitForNames("星海守望者攻略,迷宫小厨师攻略"));
	}

	/** Waits until the list shows these games (names), and returns them. */
	private String waitForNames(String names) throws Exception {
		// The names can already match while a request's dialog is still showing, so both
		// conditions must hold before the list counts as settled.
		waitFor(() -> names().equals(names) && !ShadowDialog.getLatestDialog().isShowing());
		return names();
	}

	/** The game names in the list's rows, once laid out. */
	private String names() {
		// A ListView only creates child rows during layout, and here nothing lays it out unless
		// asked. Only rows that fit within the 800-pixel height become children and are counted.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		StringBuilder s = new StringBuilder();
		// Joins the gamename text of each child with commas: two rows give "A,B", and an empty
		// list gives an empty string.
		for (int i = 0; i < list.getChildCount(); i++)
			s.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.gamename)).getText());
		return s.toString();
	}

	@Test
	public void keywordSearchFindsTheMatchingGamesAndOpensTheGuideHome() throws Exception {
		keyword.setText("迷宫");
		// With this keyword, only the one game whose name contains it should remain.
		click(activity.findViewById(R.id.btnsearch));
		assertEquals("迷宫小厨师攻略", waitForNames("迷宫小厨师攻略"));
		// Enter searches too, and shows the list in place of the hot-keyword cloud
		click(activity.findViewById(R.id.keywordsearch));
		keyword.setText("星海");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Right after Enter, before any reply, the list is already visible but emptied and the
		// cloud is hidden, so the switch happens at once.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, flow.getVisibility());
		assertEquals("星海守望者攻略", waitForNames("星海守望者攻略"));
		// The row click must start RaidersIndexActivity with the code, name, download URL and
		// package names of that result row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RaidersIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2220", next.getStringExtra("gamecode"));
		assertEquals("星海守望者攻略", next.getStringExtra("gamename"));
		assertTrue(next.getStringExtra("androidurl").endsWith("/apk/2220.apk"));
		// One extra carries both package names of the game, joined by a colon.
		assertEquals("com.talvelin.starwatch:com.talvelin.starwatch.hd", next.getStringExtra("packagename"));
	}

	@Test
	public void hotKeywordCloudShowsTheStandInsWordsAndATapSearchesForOne() throws Exception {
		// The test treats the first five words as matching the first game and the other five as
		// matching the second.
		List<String> hot = Arrays.asList("星海 守望者 飞船 舰队 首领 迷宫 厨师 料理 食材 关卡".split(" "));
		click(activity.findViewById(R.id.keywordsearch));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, flow.getVisibility());
		// Twelve views but only ten words means at least two words repeat, so each view is only
		// checked for membership.
		waitFor(() -> flow.getChildCount() == 12);
		for (int i = 0; i < 12; i++)
			assertTrue(hot.contains(((TextView) flow.getChildAt(i)).getText().toString()));
		// a fling reshuffles the cloud: twelve new words
		View first = flow.getChildAt(0);
		// Calls onFling directly with a leftward swipe (x from 300 to 100, velocity -2000).
		// Afterwards the cloud must hold twelve new views, which is checked by the identity of the
		// first child.
		activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
		assertEquals(12, flow.getChildCount());
		assertNotSame(first, flow.getChildAt(0));

		TextView word = (TextView) flow.getChildAt(0);
		String text = word.getText().toString();
		// A tap copies the word into the keyword box and swaps the cloud for the list before the
		// reply arrives.
		click(word);
		assertEquals(text, keyword.getText().toString());
		assertEquals(View.GONE, flow.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Example: a word at index 2 expects the first game, and one at index 5 expects the
		// second.
		String expected = hot.indexOf(text) < 5 ? "星海守望者攻略" : "迷宫小厨师攻略";
		assertEquals(expected, waitForNames(expected));
	}

	@Test
	public void anEmptyKeywordOnlyAsksForOne() throws Exception {
		// Whitespace only counts as empty: the search must show a prompt toast, open no dialog and
		// leave the two first-page rows untouched.
		keyword.setText("  ");
		click(activity.findViewById(R.id.btnsearch));
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Read directly instead of waited for, because nothing is supposed to change.
		assertEquals("星海守望者攻略,迷宫小厨师攻略", names());
	}

	@Test
	public void aRecycledRowOfAGameWithNoIconShowsTheEmptyImage() throws Exception {
		GameEntity shown = new GameEntity(), noIcon = new GameEntity();
		shown.setDesc("");
		shown.setIcon("http://127.0.0.1:" + server.port() + "/img/icon_2220.png");
		noIcon.setDesc("");
		noIcon.setIcon("");
		// The adapter is built outside the activity, with one game whose icon URL is on the test
		// server and one with an empty icon.
		SearchRaidersListAdapter adapter = new SearchRaidersListAdapter(activity, new ArrayList<GameEntity>(Arrays.asList(shown, noIcon)));
		View row = adapter.getView(0, null, list);
		ImageView icon = (ImageView) row.findViewById(R.id.img);
		// Waits for the download so row 0's ImageView really holds a fetched image before the row
		// is reused.
		waitFor(() -> icon.getDrawable() != null);
		// Passing the same row as convertView makes the adapter rebind it to the icon-less game.
		// The old image must give way to ic_empty.
		adapter.getView(1, row, list);
		assertEquals(R.drawable.ic_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
