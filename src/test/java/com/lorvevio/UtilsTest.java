/*
 * Checks the utility classes. The preference readers get values the settings screen stored when
 * paused, and the sign-mode readers get a mode written directly by storeSignMode. The tests also
 * check the intents ComponentsUtils starts, service starts and the pure date and string helpers.
 */
package com.lorvevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.lorvevio.activities.CongratulationsActivity;
import com.lorvevio.sevices.NotificationService;
import com.lorvevio.utils.ComponentsUtils;
import com.lorvevio.utils.DateUtil;
import com.lorvevio.utils.GetPreferencesData;
import com.lorvevio.utils.ServiceUtil;
import com.lorvevio.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void storeSignMode(int mode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(context.getString(R.string.lvPreferencesActivity_signKey), mode)
				.putString(context.getString(R.string.lvPreferencesActivity_signTextKey), "Bye").commit();
	}

	@Test
	public void preferenceReadersGiveWhatTheSettingsScreenStored() {
		// The screen is driven and paused, so the readers see what the screen itself stored.
		ActivityController<?> controller = CustomPreferencesActivityTest.open();
		Activity activity = controller.get();
		CustomPreferencesActivityTest.choose(activity, R.id.spnBackground, 2);
		CustomPreferencesActivityTest.choose(activity, R.id.spTimeType, 0);
		((CheckBox) activity.findViewById(R.id.cbSoundSettings)).setChecked(true);
		controller.pause();

		// Background 2 gives the black colour, white text and the black style; time 0 reads false,
		// and the checked sound box makes the SMS check true.
		assertEquals(R.color.color_black, GetPreferencesData.getBackgroundColor(context));
		assertEquals(R.color.color_white, GetPreferencesData.getTextColor(context));
		assertEquals(R.style.background_color_black, GetPreferencesData.getStyleId(context));
		assertFalse(new GetPreferencesData(context).getTimeType(context));
		assertTrue(GetPreferencesData.sendSmsNotification(context));
		// Sounds come back as stored names, here "bell" then "beep".
		assertEquals(Arrays.asList("bell", "beep"), GetPreferencesData.getSounds(context));
		storeSignMode(2);
		// Mode 2 puts the sign text after a newline.
		assertEquals("\nBye", GetPreferencesData.getMessageSign(context));
	}

	@Test
	public void signModeChoosesSmsEmailBothOrNone() {
		// Mode 0 signs SMS only, 1 email only, 2 both and 3 neither.
		boolean[] sms = { true, false, true, false };
		boolean[] email = { false, true, true, false };
		for (int mode = 0; mode < 4; mode++) {
			storeSignMode(mode);
			assertEquals(sms[mode], GetPreferencesData.messageSmsSign(context));
			assertEquals(email[mode], GetPreferencesData.messageEmailSign(context));
		}
	}

	@Test
	public void outgoingIntentsCarryTheirActionDataAndExtras() {
		Activity activity = Robolectric.buildActivity(CongratulationsActivity.class).setup().get();

		ComponentsUtils.emailUs(activity);
		// The mail intent arrives inside a chooser, so it is taken from EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Lorvevio", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		ComponentsUtils.startTwitter(activity);
		assertEquals("https://twitter.com/sample_account", shadowOf(activity).getNextStartedActivity().getDataString());
		ComponentsUtils.startInstruction(activity);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		ComponentsUtils.otherApp(activity);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://search?q=pub:Sample+Publisher", store.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, store.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);

		ComponentsUtils.upgrade(activity);
		assertEquals("market://details?id=com.smsman", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes an unresolvable start fail, so the second upgrade shows the
		// toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentsUtils.upgrade(activity);
		assertEquals("Play market client is not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceStartsByClassAndByIntent() {
		// The class form reaches the service, and the intent form keeps its action.
		ServiceUtil.startHeavyLoadTask(context, NotificationService.class);
		assertEquals(NotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Intent intent = new Intent(context, NotificationService.class).setAction("refresh");
		ServiceUtil.startHeavyLoadTask(context, intent);
		assertEquals("refresh", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void datesTurnFromDayMonthIntoMonthDay() {
		// "5.3" is read as day 5, month 3 and comes back padded as "03.05"; with "2013" the last
		// two digits are added.
		assertEquals("03.05", DateUtil.convertCheckedDDMMIntoMMDD("5.3"));
		assertEquals("03.05.13", DateUtil.convertCheckedDDMMIntoMMDD("5.3", "2013"));
		assertEquals("03.05", DateUtil.convertDDMMIntoMMDD("05.03"));
		// Only the padded form is converted; "5.3" comes back unchanged.
		assertEquals("5.3", DateUtil.convertDDMMIntoMMDD("5.3"));
	}

	@Test
	public void stringChecksAndSplit() {
		assertTrue(StringUtil.isDate("05.03"));
		assertFalse(StringUtil.isDate("5.3"));
		assertTrue(StringUtil.isTelNumber("+12"));
		assertFalse(StringUtil.isTelNumber("12"));
		assertFalse(StringUtil.isTelNumber("12a4"));
		assertTrue(StringUtil.isEmail("me@mail.example"));
		assertFalse(StringUtil.isEmail("me@"));
		// The result has as many slots as asked for; an empty piece between separators and every
		// missing piece are null.
		assertArrayEquals(new String[] { "a", null, "b" }, StringUtil.split("a..b", ".", 3));
		assertArrayEquals(new String[] { "a", "b", null, null }, StringUtil.split("a,b", ",", 4));
		// Each item is trimmed.
		assertEquals(Arrays.asList("1", "2"), StringUtil.getArrayList(new String[] { " 1", "2 " }));
	}
}
