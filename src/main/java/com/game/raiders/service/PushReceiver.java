/*
 * Fetches push messages for this device and turns at most one message not yet shown into a
 * status-bar notification on each broadcast. onReceive saves the context and the device id from
 * the "system" store, then a background thread calls the server and parses the reply into the
 * pushAnalysis field. Message 500 hands control to the Handler's thread, where setPushMessage
 * posts the notification and records the shown id in the "pushmessage" store. The context and the
 * parsed result are kept in fields because both are used after onReceive has returned.
 */
package com.game.raiders.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.game.raiders.bll.PushJSONAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.AppPushEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.talvelin.game.raiders.g2220.activity.R;
import com.talvelin.game.raiders.g2220.activity.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 接收广播后从服务端下载推送消息，并以通知的形式显示尚未推送过的消息
public class PushReceiver extends BroadcastReceiver {
	private PushJSONAnalysis pushAnalysis;
	private String deviceid = "";
	private Context context;
	/**
	 * Bound to the Looper of the thread that constructs the receiver, so setPushMessage runs there
	 * rather than on the download thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				setPushMessage();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		SharedStore sharedStore = ShareStoreManager
				.getSettingSharedStore(context, "system");
		// With no saved device id the request is sent with an empty uid.
		deviceid = sharedStore.getString("deviceid", "");
		DownloadPushInfo();
	}

	/**
	 * 创建通知栏 功能：发出一个通知 步骤：创建Notification对像 再由notify发出通知
	 * 
	 * @param id
	 *            通知ID 要唯一
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param icon
	 *            图标
	 */
	@SuppressWarnings("deprecation")
	private void pushMesg(int id, String title, String content, int icon) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// The title doubles as the status-bar ticker text.
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		// 第一个参数显示在通知的状态提示，第二个参数系统将它显示在扩展的状态行里、
		// 第三个参数系统将其作为通知的时间戳
		Notification notification = new Notification(icon /* 图标 */, tickerText,
				when);

		// 系统默认声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 通知声音
		notification.sound = Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "3");

		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		notification.iconLevel = 3;
		Context context2 = context.getApplicationContext();
		// 页面跳转
		Intent notificationIntent = new Intent(context, WelcomeActivity.class);
		// WelcomeActivity receives the content under "description" and the title under
		// "promoteValue".
		notificationIntent.putExtra("description", content);
		notificationIntent.putExtra("promoteValue", title);
		notificationIntent.putExtra("isPushInfo", "1");// 推送标记
		// The notification ID as request code gives each notification its own intent and extras.
		PendingIntent contentItent = PendingIntent.getActivity(context, id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 设置通知栏中显示的详细信息，点击后跳转到WelcomeActivity
		notification.setLatestEventInfo(context2, title, content, contentItent);
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(id, notification);
	}

	// 下载应用推送信息
	private void DownloadPushInfo() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				if (!Tools.isAccessNetwork(context)) {
					return;
				}

				Map<String, String> param = new HashMap<String, String>();
				param.put("uid", deviceid);
				param.put("os", "android");
				param.put("osversion", Tools.getSDKVersion(context));
				param.put("appversion", "2.5.0");

				JSONObject jsonObject = AccessServer.get(context, param,
						"getPushMessage");
				// A null reply posts nothing, so setPushMessage only runs after pushAnalysis has
				// been set.
				if (jsonObject != null) {
					pushAnalysis = new PushJSONAnalysis();
					pushAnalysis.parse(jsonObject);
					handler.sendEmptyMessage(500);
				}
			}
		});
		thread.start();
	}

	private void setPushMessage() {

		SharedStore shareStore = ShareStoreManager.getSettingSharedStore(
				context, "pushmessage");
		// Per date key, the store keeps a comma-joined list of ids already shown; e.g. key D
		// holding "12,15": a message with id 15 is skipped, while id 17 is notified and D becomes
		// "12,15,17".
		for (AppPushEntity apppush : pushAnalysis.getApppushlist()) {
			String pushids = shareStore.getString(apppush.getDate(), "");
			if (pushids.length() != 0) {
				String[] pushid_array = pushids.split(",");
				boolean flag = false;
				for (String pushid : pushid_array) {
					if (pushid.equals(apppush.getId())) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					// The message id, parsed as an int, is also the notification id, so a repeated
					// id replaces the earlier notification; a non-numeric id throws
					// NumberFormatException.
					pushMesg(Integer.parseInt(apppush.getId()),
							apppush.getTitle(), apppush.getMessage(),
							R.drawable.ic_launcher);
					// pushtype and pushvalue are overwritten on every shown message, so they hold
					// the values of the last one.
					shareStore.putString("pushtype", apppush.getPushType());
					shareStore.putString("pushvalue", apppush.getPushValue());
					shareStore.putString(
							apppush.getDate(),
							pushids + "," + apppush.getId());
					// Stops after the first unseen message; later ones wait for another broadcast.
					break;
				}
			} else {
				pushMesg(Integer.parseInt(apppush.getId()),
						apppush.getTitle(), apppush.getMessage(),
						R.drawable.ic_launcher);
				shareStore.putString("pushtype", apppush.getPushType());
				shareStore.putString("pushvalue", apppush.getPushValue());
				// An empty entry starts the list with this id alone, without a leading comma.
				shareStore.putString(apppush.getDate(), apppush.getId());
				break;
			}

		}

	}
}
