/*
 * Checks that GoToActivity.goTo maps each push type and its parameters to the screen it starts.
 * Push values become parameters through Tools.getPushValueParams, as in the app. Screens hosted in
 * the tab group come back as an intent to MainActivityGroup, which is fed to the running group to
 * see which tab becomes current. All other screens are checked by their class name and string
 * extras.
 */
package com.game.raiders.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;

import com.game.raiders.StandInTest;
import com.game.raiders.common.Tools;
import com.talvelin.game.raiders.g2220.activity.MainActivityGroup;

public class GoToActivityTest extends StandInTest {

	@Test
	public void eachPushTypeOpensItsScreenWithItsExtras() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivityGroup> group = Robolectric.buildActivity(MainActivityGroup.class).setup();
		GoToActivity go = new GoToActivity(group.get());
		String[][] cases = { // type, push value, screen, extras
				{ "raidersnewslist", "{'classname':'礼包','classcode':'103','gamecode':'2220','gamename':'星海守望者'}",
						"GameGiftListActivity", "classid=103", "gamename=星海守望者" },
				{ "raidersnewslist", "{'classname':'新手入门','classcode':'101','gamecode':'2220','gamename':'星海守望者'}",
						"RaidersListActivity", "classname=新手入门", "classcode=101", "gamecode=2220", "gamename=星海守望者" },
				{ "raidersindex", "{'gamecode':'3101','gamename':'迷宫小厨师','androidurl':'http://h/apk/3101.apk','packagename':'com.example.mazechef'}",
						"RaidersIndexActivity", "gamecode=3101", "gamename=迷宫小厨师", "androidurl=http://h/apk/3101.apk",
						"packagename=com.example.mazechef" },
				{ "raideslist", "{'gameclassname':'飞行射击'}", "RaidersLibraryActivity", "gameclassname=飞行射击" },
				{ "raiderssearch", "", "SearchRaidersListActivity" },
				{ "webpage", "{'title':'公告','url':'http://h/gift/501'}", "WebActivity", "title=公告", "url=http://h/gift/501" },
				{ "raidersclass", "", "RaidersClassActivity" },
				{ "playgame", "", "MyGameListActivity" },
				{ "favorites", "", "FavoriteRaidersListActivity" } };
		for (String[] c : cases) {
			go.goTo(c[0], Tools.getPushValueParams(app, c[1]));
			// Each case is expected to start exactly one activity, popped here once per case.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent.getComponent().getClassName().equals(MainActivityGroup.class.getName())) {
				// Group intents must carry exactly these two flags and no others.
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
				group.newIntent(intent); // the running group (singleTop) switches to the named tab
				assertEquals(c[2], group.get().getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
				continue;
			}
			// A class in the app's package has a short name that starts with a dot, so
			// substring(1) leaves the simple name; the push type serves as the failure message.
			assertEquals(c[0], c[2], intent.getComponent().getShortClassName().substring(1));
			// Each extra is split at '=' into a key and an expected value; for example,
			// "classid=103" checks that the extra classid equals 103.
			for (int i = 3; i < c.length; i++)
				assertEquals(c[i], c[i].split("=")[1], intent.getStringExtra(c[i].split("=")[0]));
		}
		// The home page type and an unknown type start nothing, so the queue stays empty.
		go.goTo("homepage", null);
		go.goTo("unknown", null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
