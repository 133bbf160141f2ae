package com.lorvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvevio.activities.CongratulationsActivity;
import com.lorvevio.activities.CustomPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CustomPreferencesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	private ActivityController<CustomPreferencesActivity> open() {
		ActivityController<CustomPreferencesActivity> controller = Robolectric
				.buildActivity(CustomPreferencesActivity.class).setup();
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String key(int id) {
		return context.getString(id);
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	@Test
	public void showsStoredSettingsAndSavesThemOnPause() {
		prefs.edit().putString(key(R.string.lvPreferencesActivity_backgroundKey), "color_white")
				.putString(key(R.string.lvPreferencesActivity_soundGoodKey), "beep")
				.putString(key(R.string.lvPreferencesActivity_timeKey), "false")
				.putBoolean(key(R.string.cbPreferencesActivity_soundCheckKey), true).commit();
		ActivityController<CustomPreferencesActivity> controller = open();
		Activity activity = controller.get();

		assertEquals(1, spinner(activity, R.id.spnBackground).getSelectedItemPosition());
		assertEquals(1, spinner(activity, R.id.spnSoundOk).getSelectedItemPosition());
		assertEquals(1, spinner(activity, R.id.spnSoundError).getSelectedItemPosition());
		assertEquals(0, spinner(activity, R.id.spTimeType).getSelectedItemPosition());
		assertEquals(3, spinner(activity, R.id.spnLanguage).getSelectedItemPosition());
		assertEquals(3, spinner(activity, R.id.spSign).getSelectedItemPosition());
		assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.llPref).getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.tvBackground)).getCurrentTextColor());
		CheckBox notice = (CheckBox) activity.findViewById(R.id.cbSoundSettings);
		assertTrue(notice.isChecked());

		// the black background takes the white text with it
		spinner(activity, R.id.spnBackground).setSelection(2);
		idle();
		assertEquals(1, spinner(activity, R.id.spnTextColor).getSelectedItemPosition());
		notice.setChecked(false);
		controller.pause();

		assertEquals("color_black", prefs.getString(key(R.string.lvPreferencesActivity_backgroundKey), null));
		assertEquals("color_white", prefs.getString(key(R.string.lvPreferencesActivity_font_colorKey), null));
		assertEquals("beep", prefs.getString(key(R.string.lvPreferencesActivity_soundGoodKey), null));
		assertEquals("false", prefs.getString(key(R.string.lvPreferencesActivity_timeKey), null));
		assertEquals(3, prefs.getInt(key(R.string.lvPreferencesActivity_languageKey), -1));
		assertFalse(prefs.getBoolean(key(R.string.cbPreferencesActivity_soundCheckKey), true));
	}

	@Test
	public void playableSoundPlaysAndLockedSoundFallsBackToNone() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource beep = DataSource.toDataSource(context, Uri.parse("android.resource://com.lorvevio/raw/beep"));
		ShadowMediaPlayer.addMediaInfo(beep, new ShadowMediaPlayer.MediaInfo());
		Activity activity = open().get();
		assertTrue(players.isEmpty());

		spinner(activity, R.id.spnSoundOk).setSelection(1);
		idle();
		ShadowMediaPlayer played = players.get(players.size() - 1);
		assertEquals(beep, played.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());

		spinner(activity, R.id.spnSoundError).setSelection(5);
		idle();
		assertEquals(9, spinner(activity, R.id.spnSoundError).getSelectedItemPosition());
	}

	@Test
	public void languageChangeRestartsTheFirstScreenOnPause() {
		ActivityController<CustomPreferencesActivity> controller = open();
		Activity activity = controller.get();
		controller.pause().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());

		spinner(activity, R.id.spnLanguage).setSelection(1);
		idle();
		assertEquals("ru", Locale.getDefault().getLanguage());
		// the last entry takes the device's language, not the one just set
		spinner(activity, R.id.spnLanguage).setSelection(3);
		idle();
		assertEquals("en", Locale.getDefault().getLanguage());
		controller.pause();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CongratulationsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("congatulation_type_id", 0));
		assertEquals("Events", next.getStringExtra("type_name"));
	}

	@Test
	public void textSettingDialogStoresOnOkOnly() {
		Activity activity = open().get();

		activity.findViewById(R.id.tvEmailAddress).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("", field.getText().toString());
		field.setText("me@mail.example");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("me@mail.example", prefs.getString(key(R.string.pref_email_address_key), null));

		activity.findViewById(R.id.tvSmtpServer).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		field = (EditText) shadowOf(dialog).getView();
		assertEquals("smtp.gmail.com", field.getText().toString());
		field.setText("mail.example");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs.contains(key(R.string.pref_email_smtp_server_key)));
	}
}
