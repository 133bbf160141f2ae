/*
 * Drives CongratulationsActivity and NotificationService. Each test opens a fresh activity through
 * open(), clicks header icons and reads what the shadows recorded: started activities and
 * services, drawable resource ids and posted notifications. The mail-icon test relies on the
 * events flag in default shared preferences being seen by every activity opened in the same test.
 */
package com.lorvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CongratulationsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Activity open(Intent intent) {
		// setup() runs create, start and resume, so onResume's styling pass has run; a null intent
		// carries no "type_name" extra.
		return Robolectric.buildActivity(CongratulationsActivity.class, intent).setup().get();
	}

	private static TextView header(Activity activity) {
		return (TextView) activity.findViewById(R.id.tvHeader);
	}

	private static int icon(ImageView view) {
		// Gives the resource id the image's drawable was created from, so icons compare as ints.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherStartsTheFirstScreenTitledWithItsType() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CongratulationsActivity.class.getName(), launch.getComponent().getClassName());
		Activity launched = open(launch);
		// The launcher intent has no "type_name" extra, so the title falls back to the events
		// string.
		assertEquals("Events", header(launched).getText().toString());
		assertTrue(launched.findViewById(R.id.llCongratulations).getBackground() instanceof BitmapDrawable);

		// An explicit extra replaces that default title.
		assertEquals("Birthdays", header(open(new Intent().putExtra("type_name", "Birthdays"))).getText().toString());
	}

	@Test
	public void settingsIconOpensTheSettingsScreen() {
		Activity activity = open(null);
		activity.findViewById(R.id.settingsImage).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomPreferencesActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void shareIconOpensTheShareChooser() {
		Activity activity = open(null);
		activity.findViewById(R.id.shareImage).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Try Lorvevio", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailIconFlipsTheEventsFlagAndStartsTheService() {
		ImageView mail = (ImageView) open(null).findViewById(R.id.mailImage);
		// The flag is unset at first, so the icon starts in its off state.
		assertEquals(R.drawable.common_off, icon(mail));

		mail.performClick();
		// Each click stores the flipped flag, swaps the icon and starts the service.
		assertTrue(PreferenceUtil.getBoolean(app, "action_events_key", false));
		assertEquals(R.drawable.common_on, icon(mail));
		// getNextStartedService removes the entry it returns, so the check after the second click
		// sees only that click's start.
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// a header set up later shows the stored flag
		assertEquals(R.drawable.common_on, icon((ImageView) open(null).findViewById(R.id.mailImage)));

		mail.performClick();
		// Reading with a default of true proves false was stored, not that the key is absent.
		assertFalse(PreferenceUtil.getBoolean(app, "action_events_key", true));
		assertEquals(R.drawable.common_off, icon(mail));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void notificationServicePostsWhileTheFlagIsOnAndCancelsWhenOff() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only create() here; each startCommand runs onStartCommand once with its own start id.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();

		PreferenceUtil.putBoolean(app, "action_events_key", true);
		service.startCommand(0, 1);
		// Id 1 is the service's NOTIFICATION_ID, and its text is the events string.
		assertEquals("Events", shadowOf(shadowOf(manager).getNotification(1)).getContentText());
		// onStartCommand calls stopSelf with its start id, so the service ends after each pass.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		PreferenceUtil.putBoolean(app, "action_events_key", false);
		service.startCommand(0, 2);
		// With the flag off the same id is cancelled, so nothing stays posted.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
