package com.lorvevio.sevices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvevio.R;
import com.lorvevio.utils.PreferenceUtil;

/**
 * Shows the events notification while the flag "action_events_key" is on and removes it when
 * the flag is off. The header's mail icon starts it after each toggle.
 */
public class NotificationService extends Service {

	private static final String CHANNEL_ID = "events";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A missing flag reads as off, so the notification is cancelled.
		if (PreferenceUtil.getBoolean(this, "action_events_key", false)) {
			// API 26+ posts only on a channel; creating an existing channel again does nothing.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.tvEvents),
					NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(this, CHANNEL_ID)
					.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.tvEvents))
					.setSmallIcon(R.drawable.common_on).build();
			manager.notify(NOTIFICATION_ID, notification);
		} else {
			// Cancelling an id that is not posted does nothing.
			manager.cancel(NOTIFICATION_ID);
		}
		// This stops only if startId is the latest start, so a newer request keeps the service
		// alive.
		stopSelf(startId);
		// All the work is done by this point, so there is nothing to redo if the system kills the
		// process.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; only starts are served.
		return null;
	}
}
