package com.game.raiders.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.IBinder;

/**
 * 推送服务：用闹钟定时让 PushReceiver 下载并显示推送消息。
 * 用户关闭推送（user 的 receivepush 不为 1）时取消闹钟并停止服务。
 */
public class PushMessageService extends Service implements OnSharedPreferenceChangeListener {
	private SharedPreferences user;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		user = getSharedPreferences("user", Context.MODE_PRIVATE);
		user.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setAlarm();
		return START_STICKY;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("receivepush".equals(key))
			setAlarm();
	}

	@Override
	public void onDestroy() {
		user.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * 推送开启时：立即并每半小时发一次广播给 PushReceiver；关闭时：取消闹钟，停止服务
	 */
	private void setAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, PushReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		if (user.getInt("receivepush", 1) == 1) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
			stopSelf();
		}
	}
}
