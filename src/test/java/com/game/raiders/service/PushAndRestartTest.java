package com.game.raiders.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.game.raiders.StandInTest;
import com.talvelin.game.raiders.g2220.activity.WelcomeActivity;

public class PushAndRestartTest extends StandInTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Used to find and fire the alarm the service schedules and to count the alarms still
	 * scheduled.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void pushMessagesBecomeNotificationsThatOpenTheWelcomeScreen() throws Exception {
		Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		// one new message a run, the newest kept for the home page
		for (int shown = 1; shown <= 3; shown++) {
			// Each pass fires the alarm due next, so every run must have scheduled another for the
			// loop to continue.
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			// Copied into an effectively final local so that the lambda can read it.
			final int n = shown;
			// Waits for exactly n notifications, one more per run.
			waitFor(() -> shadowOf(notifications).size() == n);
		}
		SharedPreferences push = app.getSharedPreferences("pushmessage", 0);
		// The stored type and value are the newest message's.
		assertEquals("gamedetail", push.getString("pushtype", ""));
		assertEquals("{\"gamecode\":\"3101\",\"gamename\":\"迷宫小厨师\"}", push.getString("pushvalue", ""));
		// Notification ids run from 1 in message order, so id 1 is the first message and id 3 is
		// the newest.
		Notification first = shadowOf(notifications).getNotification(1);
		assertEquals("新攻略上线", first.tickerText);
		// Sends the pending intent as a tap would; the activity it started is then popped from the
		// application's queue.
		first.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("isPushInfo"));
		// each notification opens with its own message
		shadowOf(notifications).getNotification(3).contentIntent.send();
		assertEquals("迷宫小厨师正式上线", shadowOf(app).getNextStartedActivity().getStringExtra("description"));
		// Creating the welcome screen with the intent the first notification opened is what stores
		// the from-push flag checked next.
		Robolectric.buildActivity(WelcomeActivity.class, opened).create();
		assertEquals("1", push.getString("isfrompush", ""));
	}

	@Test
	public void switchingPushOffStopsTheServiceAndItsAlarm() {
		ServiceController<PushMessageService> service = Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		// With push allowed, starting the service schedules exactly one alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());
		app.getSharedPreferences("user", 0).edit().putInt("receivepush", 0).commit();
		// The service reacts to the preference change on the main looper, so the looper is idled
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// started again while off, it arranges nothing
		Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void systemEventsRestartTheServicesThatAreMissingAndAllowed() {
		// After boot both services start, the float service first; getNextStartedService pops them
		// in the order they were started.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameRaidersService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PushMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the float service already runs and push is off: nothing starts
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, GameRaidersService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.getSharedPreferences("user", 0).edit().putInt("receivepush", 0).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		// Null means the second broadcast started no service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
