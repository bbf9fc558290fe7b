package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.game.raiders.StandInTest;

public class FavoriteRaidersListActivityTest extends StandInTest {

	@Test
	public void favouritesTabListsOpensSearchesAndRemovesGames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences store = app.getSharedPreferences("favoriteraiderslist", 0);
		// Two ids, so two rows are expected.
		store.edit().putString("gameids", "2220,3101").commit();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		click(group.findViewById(R.id.bottom_nav_favoriteraiderslist));
		FavoriteRaidersListActivity fav = (FavoriteRaidersListActivity) group.getLocalActivityManager().getActivity("3 subactivity");
		ListView list = (ListView) fav.findViewById(R.id.gamelist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// coming back reloads: until the reply, the screen shows no stale row
		fav.getFavoriteRaidersList();
		// Zero right after the call shows the old rows are cleared before the request goes out.
		assertEquals(0, list.getCount());
		waitFor(() -> list.getCount() == 2);

		// Deleting the first row removes 2220 from the stored ids and leaves "3101".
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_img).performClick();
		assertEquals("3101", store.getString("gameids", ""));
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The remaining row opens its guide index with the game's code, name, package and download
		// link.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RaidersIndexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3101", open.getStringExtra("gamecode"));
		assertEquals("迷宫小厨师攻略", open.getStringExtra("gamename"));
		assertEquals("com.example.mazechef", open.getStringExtra("packagename"));
		assertTrue(open.getStringExtra("androidurl").endsWith("/apk/3101.apk"));

		click(fav.findViewById(R.id.search));
		assertEquals(SearchRaidersListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Deleting the last id leaves an empty string, with the no-favourites toast and an empty
		// list; the default "x" separates an empty stored value from a missing key.
		fav.deleteFavoriteRaider("3101", 0);
		assertEquals("", store.getString("gameids", "x"));
		assertEquals("很抱歉,您还没收藏相关攻略！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
