package com.lorvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.lorvevio.activities.CongratulationsActivity;
import com.lorvevio.activities.CustomPreferencesActivity;
import com.lorvevio.sevices.NotificationService;
import com.lorvevio.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CongratulationsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(CongratulationsActivity.class, intent).setup().get();
	}

	@Test
	public void headerShowsTheTypeNameOrEvents() {
		Activity launched = open(null);
		assertEquals("Events", ((TextView) launched.findViewById(R.id.tvHeader)).getText().toString());
		assertTrue(launched.findViewById(R.id.llCongratulations).getBackground() instanceof BitmapDrawable);

		Activity restarted = open(new Intent().putExtra("type_name", "Birthdays"));
		assertEquals("Birthdays", ((TextView) restarted.findViewById(R.id.tvHeader)).getText().toString());
	}

	@Test
	public void settingsIconOpensTheSettingsScreen() {
		Activity activity = open(null);
		activity.findViewById(R.id.settingsImage).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomPreferencesActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void shareIconWithoutStoreClientShowsToast() {
		shadowOf(app).checkActivities(true);
		open(null).findViewById(R.id.shareImage).performClick();
		assertEquals("Play market client is not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailIconTogglesTheEventsNotification() {
		Activity activity = open(null);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		activity.findViewById(R.id.mailImage).performClick();
		assertTrue(PreferenceUtil.getBoolean(app, "action_events_key", false));
		runStartedService();
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Events", shadowOf(notification).getContentText());

		activity.findViewById(R.id.mailImage).performClick();
		assertFalse(PreferenceUtil.getBoolean(app, "action_events_key", true));
		runStartedService();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	private void runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
	}
}
