/*
 * Checks that the tab group's menu key opens the popup menu, that each of its items closes it, and
 * that the static menu is the same one getMenu hands back.
 */
package com.game.raiders.base;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.KeyEvent;

import com.game.raiders.StandInTest;
import com.talvelin.game.raiders.g2220.activity.MainActivityGroup;
import com.talvelin.game.raiders.g2220.activity.R;

public class MenuWindowTest extends StandInTest {

	@Test
	public void theMenuKeyShowsTheMenuAndEachItemDismissesIt() {
		Activity group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
		for (int id : new int[] { R.id.menu_search, R.id.menu_myorders, R.id.menu_logistics, R.id.menu_viewhistory,
				R.id.menu_collection, R.id.menu_quit }) {
			// Only key-up events are sent, and on each pass the menu starts out closed.
			group.dispatchKeyEvent(menuKey);
			assertTrue(MenuWindow.menu.isShowing());
			click(MenuWindow.menu.getContentView().findViewById(id));
			assertFalse(MenuWindow.menu.isShowing());
		}
		// Two presses in a row toggle the menu: the first shows it and the second hides it.
		group.dispatchKeyEvent(menuKey);
		group.dispatchKeyEvent(menuKey);
		assertFalse(MenuWindow.menu.isShowing());
		// The field the test inspects is the very instance getMenu returns, so the checks above
		// are made on the window the group shows.
		assertSame(MenuWindow.menu, MenuWindow.getMenu(group, true));
	}
}
