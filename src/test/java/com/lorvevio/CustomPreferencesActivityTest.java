/*
 * Covers the settings screen. open() sets up the activity and drains the main looper, and choose()
 * sets a spinner position and drains it again so selection callbacks run. The tests check how
 * stored values map to spinner positions and back, colour repainting, sounds that fall back to
 * "none", the first-screen restart after a language change, and the text dialogs. UtilsTest reuses
 * open() and choose().
 */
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
import android.widget.ArrayAdapter;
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
	/**
	 * Tests seed and check this default store, the one the activity reads and writes.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	static ActivityController<CustomPreferencesActivity> open() {
		ActivityController<CustomPreferencesActivity> controller = Robolectric
				.buildActivity(CustomPreferencesActivity.class).setup();
		// Work posted to the main looper during setup, such as spinner selection callbacks, runs
		// only once the looper is idled.
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void choose(Activity activity, int spinnerId, int position) {
		spinner(activity, spinnerId).setSelection(position);
		// Without idling, the selection callback and whatever it stores or plays would not have
		// run yet.
		idle();
	}

	private String key(int id) {
		return context.getString(id);
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	private static int selected(Activity activity, int spinnerId) {
		return spinner(activity, spinnerId).getSelectedItemPosition();
	}

	private DataSource sound(String name) {
		// Registers empty media info for the raw resource's uri so the shadow player accepts it;
		// the returned source identifies which sound a player got.
		DataSource source = DataSource.toDataSource(context, Uri.parse("android.resource://com.lorvevio/raw/" + name));
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo());
		return source;
	}

	@Test
	public void opensWithStoredSettingsAndPaintsThem() {
		// Values are stored before opening so setup reads them, each in the type the activity
		// stores.
		prefs.edit().putString(key(R.string.lvPreferencesActivity_soundGoodKey), "beep")
				.putString(key(R.string.lvPreferencesActivity_soundErrorKey), "bell")
				.putString(key(R.string.lvPreferencesActivity_backgroundKey), "color_black")
				.putString(key(R.string.lvPreferencesActivity_font_colorKey), "color_white")
				.putString(key(R.string.lvPreferencesActivity_timeKey), "false")
				.putInt(key(R.string.lvPreferencesActivity_languageKey), 1)
				.putInt(key(R.string.lvPreferencesActivity_signKey), 1)
				.putString(key(R.string.lvPreferencesActivity_signTextKey), "Bye")
				.putBoolean(key(R.string.cbPreferencesActivity_soundCheckKey), true).commit();
		Activity activity = open().get();

		// "beep" selects 1 and "bell" 0 in the sound lists, "color_black" selects background 2,
		// "color_white" text colour 1, and the time type "false" selects 0.
		assertEquals(1, selected(activity, R.id.spnSoundOk));
		assertEquals(0, selected(activity, R.id.spnSoundError));
		assertEquals(2, selected(activity, R.id.spnBackground));
		assertEquals(1, selected(activity, R.id.spnTextColor));
		assertEquals(0, selected(activity, R.id.spTimeType));
		// Int settings are stored as positions, so 1 selects position 1 directly.
		assertEquals(1, selected(activity, R.id.spnLanguage));
		assertEquals(1, selected(activity, R.id.spSign));
		assertEquals("Bye", ((EditText) activity.findViewById(R.id.etSign)).getText().toString());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbSoundSettings)).isChecked());
		// The stored colours are painted too: black on the layout and white on the text.
		assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.llPref).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvBackground)).getCurrentTextColor());
	}

	@Test
	public void saveFinishesAndLeavingStoresEachChoiceAsItsValue() {
		ActivityController<CustomPreferencesActivity> controller = open();
		Activity activity = controller.get();
		choose(activity, R.id.spnSoundOk, 9);
		choose(activity, R.id.spnSoundError, 9);
		choose(activity, R.id.spTimeType, 0);
		choose(activity, R.id.spnBackground, 1);
		choose(activity, R.id.spnTextColor, 1);
		choose(activity, R.id.spnLanguage, 0);
		((CheckBox) activity.findViewById(R.id.cbSoundSettings)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.chbRemovePin)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.chbRemoveFromHistory)).setChecked(true);
		((EditText) activity.findViewById(R.id.etSign)).setText("Bye");

		// Save only finishes; the preferences are read after pause.
		activity.findViewById(R.id.buttonSave).performClick();
		assertTrue(activity.isFinishing());
		controller.pause();

		// Position 9 reads back as "none", time 0 as "false" and colour 1 as "color_white", while
		// the language stays an int position.
		assertEquals("none", prefs.getString(key(R.string.lvPreferencesActivity_soundGoodKey), null));
		assertEquals("none", prefs.getString(key(R.string.lvPreferencesActivity_soundErrorKey), null));
		assertEquals("false", prefs.getString(key(R.string.lvPreferencesActivity_timeKey), null));
		assertEquals("color_white", prefs.getString(key(R.string.lvPreferencesActivity_backgroundKey), null));
		assertEquals("color_white", prefs.getString(key(R.string.lvPreferencesActivity_font_colorKey), null));
		assertEquals(0, prefs.getInt(key(R.string.lvPreferencesActivity_languageKey), -1));
		assertTrue(prefs.getBoolean(key(R.string.cbPreferencesActivity_soundCheckKey), false));
		assertTrue(prefs.getBoolean(key(R.string.cbPreferencesActivity_removePinKey), false));
		assertTrue(prefs.getBoolean(key(R.string.cbPreferencesActivity_deleteFromHistoryKey), false));
		assertEquals("Bye", prefs.getString(key(R.string.lvPreferencesActivity_signTextKey), null));
	}

	@Test
	public void openSoundsPlayAndLockedSoundsFallBackToNone() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each new MediaPlayer adds its shadow, so the last entry is the latest sound played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource bell = sound("bell");
		DataSource beep = sound("beep");
		Activity activity = open().get();
		// Opening plays nothing, even though setup selects the stored positions.
		assertTrue(players.isEmpty());

		choose(activity, R.id.spnSoundOk, 1);
		// Position 1 plays "beep" and the player is started; error position 0 plays "bell".
		assertEquals(beep, players.get(players.size() - 1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		choose(activity, R.id.spnSoundError, 0);
		assertEquals(bell, players.get(players.size() - 1).getDataSource());

		// Choosing a disabled position 5 or 2 moves the spinner to 9, the "none" entry.
		choose(activity, R.id.spnSoundOk, 5);
		assertEquals(9, selected(activity, R.id.spnSoundOk));
		choose(activity, R.id.spnSoundError, 2);
		assertEquals(9, selected(activity, R.id.spnSoundError));

		Spinner spinner = spinner(activity, R.id.spnSoundOk);
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) spinner.getAdapter();
		// Disabled positions such as 8 report not enabled and draw grey in the dropdown, while 1
		// and 9 stay enabled and black.
		assertTrue(adapter.isEnabled(1));
		assertFalse(adapter.isEnabled(8));
		assertTrue(adapter.isEnabled(9));
		assertEquals(Color.parseColor("#BDBDBD"), ((TextView) adapter.getDropDownView(8, null, spinner)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) adapter.getDropDownView(9, null, spinner)).getCurrentTextColor());
	}

	@Test
	public void lightAndDarkBackgroundsTakeTheirTextColour() {
		Activity activity = open().get();
		// Dark background 2 moves the text colour to 1 (white); light background 1 moves it back
		// to 0.
		choose(activity, R.id.spnBackground, 2);
		assertEquals(1, selected(activity, R.id.spnTextColor));
		choose(activity, R.id.spnBackground, 1);
		assertEquals(0, selected(activity, R.id.spnTextColor));
	}

	@Test
	public void languageChangeRestartsTheFirstScreenOnPause() {
		ActivityController<CustomPreferencesActivity> controller = open();
		Activity activity = controller.get();
		// Pausing with no language change starts nothing.
		controller.pause().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());

		choose(activity, R.id.spnLanguage, 1);
		// Choosing a language sets the default locale at once.
		assertEquals("ru", Locale.getDefault().getLanguage());
		// the last entry takes the device's language, not the one just set
		choose(activity, R.id.spnLanguage, 3);
		assertEquals("en", Locale.getDefault().getLanguage());
		// Only after a change does pause start the first screen, as a new task, with type id 2 and
		// the events title.
		controller.pause();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CongratulationsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals(2, next.getIntExtra("congatulation_type_id", 0));
		assertEquals("Events", next.getStringExtra("type_name"));
	}

	@Test
	public void textSettingDialogShowsStoredOrDefaultAndStoresOnOkOnly() {
		// The stored address fills the dialog; the unset smtp server shows its default instead.
		prefs.edit().putString(key(R.string.pref_email_address_key), "old@mail.example").commit();
		Activity activity = open().get();

		activity.findViewById(R.id.tvEmailAddress).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view is the edit field itself.
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("old@mail.example", field.getText().toString());
		field.setText("me@mail.example");
		// OK stores the field's text; idle() runs any posted work before the read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("me@mail.example", prefs.getString(key(R.string.pref_email_address_key), null));

		activity.findViewById(R.id.tvSmtpServer).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		field = (EditText) shadowOf(dialog).getView();
		assertEquals("smtp.gmail.com", field.getText().toString());
		field.setText("mail.example");
		// Cancel stores nothing, so the key stays absent even though the field changed.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs.contains(key(R.string.pref_email_smtp_server_key)));
	}
}
