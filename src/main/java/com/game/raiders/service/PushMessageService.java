package com.game.raiders.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
