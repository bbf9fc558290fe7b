package com.game.raiders.base;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.game.raiders.StandInTest;
import com.talvelin.game.raiders.g2220.activity.AboutActivity;
import com.talvelin.game.raiders.g2220.activity.R;

public class MenuWindowTest extends StandInTest {

	@Test
	public void menuIsBuiltOnceAndEachItemDismissesIt() {
		Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		PopupWindow menu = MenuWindow.getMenu(activity);
		assertSame(menu, MenuWindow.getMenu(activity, true));
		for (int id : new int[] { R.id.menu_search, R.id.menu_myorders, R.id.menu_logistics, R.id.menu_viewhistory,
				R.id.menu_collection, R.id.menu_quit }) {
			menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			assertTrue(menu.isShowing());
			click(menu.getContentView().findViewById(id));
			assertFalse(menu.isShowing());
		}
	}
}
