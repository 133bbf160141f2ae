/*
 * Holds the app's settings screen: it loads stored values from the default SharedPreferences into
 * check boxes, spinners and a text field, lets the user preview sounds and pick a language, and
 * writes everything back when the activity pauses. onCreate wires the views and listeners, then
 * setDefaultParameters fills them. onPause calls savePreferences and then, if the language was
 * changed, relaunches CongratulationsActivity. Text settings such as the reminder days and the
 * email or SMTP fields are edited in dialogs built by onCreateDialog, which commit each value as
 * soon as OK is pressed.
 */
package com.lorvevio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvevio.R;
import com.lorvevio.utils.ComponentsUtils;
import com.lorvevio.utils.GetPreferencesData;
import com.lorvevio.utils.SystemUtil;
import com.google.ads.AdView;

import java.util.Locale;

/**
 * 
 * The CustomPreferencesActivity class is intended to represent all settings of
 * application such as set sounds, backgrounds and etc.
 * 
 */

public class CustomPreferencesActivity extends Activity implements View.OnClickListener {

	private CheckBox pin;
	private CheckBox hideSms;
	private CheckBox onNotice;
	private Spinner signClient;
	private EditText signText;
	private Spinner soundOk;
	private Spinner soundError;
	private Spinner timeType;
	private Spinner colorBcg;
	private Spinner colorText;
	private Spinner language;
	/**
	 * Stays false until soundError's listener has run once, so the selection callbacks fired while
	 * the spinners are first filled neither play a sound nor reset the choice.
	 */
	private boolean itemChange = false;
	/**
	 * Becomes true after the language spinner's first callback, so the initial selection made by
	 * setDefaultParameters is not treated as a user change.
	 */
	private boolean languageItemChange = false;
	/**
	 * Set only when the user actually picks a language; startFirstActivityIfNeed reads it and then
	 * clears it.
	 */
	private boolean languageChange = false;
	private LinearLayout layoutRoot;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and its OK handler both switch on them to
	 * choose the preference key.
	 */
	private final int IDD_NOTIF = 123;
	private final int IDD_EMAIL = 124;
	private final int IDD_PASS = 125;
	private final int IDD_SMTP = 126;
	private final int IDD_PORT = 127;
	private AdView ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_preferences);
		layoutRoot = (LinearLayout) findViewById(R.id.llPref);
		ad = (AdView) findViewById(R.id.admob);
		// Guesses whether the soft keyboard is open from the root layout's height and hides the ad
		// banner while it is.
		layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// The keyboard counts as shown when the root is more than 150dp shorter than the
				// display; with heightPixels 1920 and density 2 the threshold is 1920 - 300 =
				// 1620, so a root height of 1000 hides the ad. The keyboardVisible check limits
				// visibility changes to moments when the state flips.
				if (layoutRoot.getHeight() < (metrics.heightPixels - (metrics.density * 150)) && !keyboardVisible) {
					keyboardVisible = true;
					ad.setVisibility(View.GONE);
				} else if (layoutRoot.getHeight() > (metrics.heightPixels - (metrics.density * 150))
						&& keyboardVisible) {
					keyboardVisible = false;
					ad.setVisibility(View.VISIBLE);
				}

			}
		});
		
		final String[] arraySounds = getResources().getStringArray(R.array.sound_value);

		// One adapter is shared by both sound spinners. Only entries 0, 1 and 9 can be picked, and
		// the disabled ones are drawn grey.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				arraySounds) {

			@Override
			public boolean isEnabled(int position) {
				// These positions must match the grey range in getDropDownView (2 to 8) so that
				// the enabled items and their colours agree.
				if (position < 2 || position == 9)
					return true;
				else
					return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Returning false makes the list ask isEnabled for each row instead of treating
				// all rows as selectable.
				return false;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The item layout is inflated only when no recycled view is supplied;
					// otherwise the recycled one is refilled.
					v = vi.inflate(R.layout.adpr_sound_item, null);
				}
				CheckedTextView chText = (CheckedTextView) v.findViewById(R.id.chtwAdpr_sound_radio_button);
				chText.setText(arraySounds[position]);
				chText.setFocusable(false);
				chText.setClickable(false);

				if (position > 1 && position < 9)
					chText.setTextColor(Color.parseColor("#BDBDBD"));
				else
					chText.setTextColor(Color.BLACK);

				return v;
			}
		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		pin = (CheckBox) findViewById(R.id.chbRemovePin);
		hideSms = (CheckBox) findViewById(R.id.chbRemoveFromHistory);
		onNotice = (CheckBox) findViewById(R.id.cbSoundSettings);
		language = (Spinner) findViewById(R.id.spnLanguage);
		language.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The last entry of the language array means "follow the system": its locale comes
				// from SystemUtil.getLanguage rather than from the array value.
				if (languageItemChange) {
					languageChange = true;
					String[] arrayLang = getResources().getStringArray(R.array.language_value);
					Locale locale;
					if (position != arrayLang.length - 1) {

						locale = new Locale(arrayLang[position]);
					} else {
						String loc = SystemUtil.getLanguage(CustomPreferencesActivity.this);
						locale = new Locale(loc);
					}
					// Updating the default locale and the base context configuration affects
					// resources loaded after this point; the views already on screen keep their
					// current text until an activity is started again.
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());

				}
				languageItemChange = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		soundOk = (Spinner) findViewById(R.id.spnSoundOk);
		soundOk.setAdapter(adapter);
		soundOk.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (itemChange && position < 2) {
					String soundsName = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/"
							+ arraySounds[position];
					Uri uri = Uri.parse(soundsName);
					// The player from create is released once the sound has played.
					MediaPlayer sound = MediaPlayer.create(CustomPreferencesActivity.this, uri);
					sound.setOnCompletionListener(MediaPlayer::release);
					sound.start();

				} else if (itemChange && position >= 2) {

					// Any pick at index 2 or higher snaps the spinner back to the last entry of
					// the sound array.
					soundOk.setSelection(arraySounds.length - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		soundError = (Spinner) findViewById(R.id.spnSoundError);
		soundError.setAdapter(adapter);

		soundError.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				if (itemChange && position < 2) {
					String soundsName = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/"
							+ arraySounds[position];
					Uri uri = Uri.parse(soundsName);
					MediaPlayer sound = MediaPlayer.create(CustomPreferencesActivity.this, uri);
					sound.setOnCompletionListener(MediaPlayer::release);
					sound.start();
				} else if (itemChange && position >= 2) {

					soundError.setSelection(arraySounds.length - 1);
				}
				// This is the only place itemChange is set, so previews in both sound spinners
				// stay off until soundError has delivered its first selection.
				itemChange = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		timeType = (Spinner) findViewById(R.id.spTimeType);

		colorBcg = (Spinner) findViewById(R.id.spnBackground);
		colorBcg.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// Choosing background 1 forces text colour 0, and background 2 forces text colour
				// 1, so the text stays readable against the new background. colorText is assigned
				// further down, but it is set before this listener can run.
				if (position == 1) {
					colorText.setSelection(0);
				} else if (position == 2) {
					colorText.setSelection(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		colorText = (Spinner) findViewById(R.id.spnTextColor);

		signClient = (Spinner) findViewById(R.id.spSign);
		// The sign spinner is only displayed here: it is made non-clickable and savePreferences
		// never writes its value.
		signClient.setClickable(false);
		signClient.setSelected(false);

		signText = (EditText) findViewById(R.id.etSign);

		Button save = (Button) findViewById(R.id.buttonSave);
		save.setOnClickListener(this);
		findViewById(R.id.tvReminderDays).setOnClickListener(this);
		findViewById(R.id.tvEmailAddress).setOnClickListener(this);
		findViewById(R.id.tvEmailPassword).setOnClickListener(this);
		findViewById(R.id.tvSmtpServer).setOnClickListener(this);
		findViewById(R.id.tvSmtpPort).setOnClickListener(this);

		// Must run after every view field is assigned, because it calls setSelection and
		// setChecked on them.
		setDefaultParameters();

	}

	@Override
	protected void onResume() {

		TextView settingsTitle = (TextView) findViewById(R.id.tvPresfSettings);
		TextView backgroundTitle = (TextView) findViewById(R.id.tvBackground);
		TextView textColorTitle = (TextView) findViewById(R.id.tvTextColor);
		TextView soundOkTitle = (TextView) findViewById(R.id.tvSoundOkTitle);
		TextView soundOkSummary = (TextView) findViewById(R.id.tvsoundOkSummary);
		TextView soundErrorSummary = (TextView) findViewById(R.id.tvsoundErrorSummary);
		TextView soundSettingsTitle = (TextView) findViewById(R.id.tvSoundSettingsTitle);
		TextView soundSettingsSummary = (TextView) findViewById(R.id.tvSoundSettingsSummary);
		TextView timeTitle = (TextView) findViewById(R.id.tvTimeTitle);
		TextView timeSummary = (TextView) findViewById(R.id.tvTimeSummary);
		TextView languageTitle = (TextView) findViewById(R.id.tvLanguage);

		// The title and summary views are passed to the shared helpers on each resume, so the
		// styling reflects the colour preferences currently stored.
		GetPreferencesData.setPreferences(this, layoutRoot, settingsTitle, backgroundTitle, textColorTitle, soundOkTitle,
				soundOkSummary, soundErrorSummary, soundSettingsTitle, soundSettingsSummary, timeTitle, timeSummary,
				languageTitle);
		ComponentsUtils.setViewsSettings(layoutRoot);
		ImageView image = (ImageView) findViewById(R.id.settingsImage);
		image.setClickable(false);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saving comes before the restart, so the activity that is launched already sees the new
		// language index.
		savePreferences();
		startFirstActivityIfNeed();
		super.onPause();
	}

	private void startFirstActivityIfNeed() {
		// Both flags must be true, which means a real user choice and not just the initial
		// callback. The intent clears the back stack above the target, and languageChange is reset
		// so a later pause does not relaunch it again.
		if (languageItemChange && languageChange) {

			Intent intent = new Intent(CustomPreferencesActivity.this, CongratulationsActivity.class);
			intent.putExtra("congatulation_type_id", 2);
			intent.putExtra("type_name", getResources().getString(R.string.tvEvents));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			languageChange = false;
		}
	}

	private void savePreferences() {
		// commit writes synchronously, so the values are stored before onPause continues to
		// startFirstActivityIfNeed.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(getString(R.string.cbPreferencesActivity_removePinKey), pin.isChecked());
		editor.putBoolean(getString(R.string.cbPreferencesActivity_deleteFromHistoryKey), hideSms.isChecked());
		editor.putBoolean(getString(R.string.cbPreferencesActivity_soundCheckKey), onNotice.isChecked());
		editor.putString(getString(R.string.lvPreferencesActivity_signTextKey), signText.getText().toString());

		final String[] arraySounds = getResources().getStringArray(R.array.sound_value);
		final String[] arrayTime = getResources().getStringArray(R.array.time_values);
		final String[] arrayColors = getResources().getStringArray(R.array.background_color_values);
		final String[] arrayTextColors = getResources().getStringArray(R.array.font_color_values);
		int sOk = soundOk.getSelectedItemPosition();
		int sErr = soundError.getSelectedItemPosition();
		int timeTypePr = timeType.getSelectedItemPosition();
		int bcg = colorBcg.getSelectedItemPosition();
		int textColor = colorText.getSelectedItemPosition();
		int lang = language.getSelectedItemPosition();

		// Sounds, time type and colours are stored as the array strings at the selected positions,
		// while the language is stored as its int position; setDefaultParameters reads each one
		// back in the same form.
		editor.putString(getString(R.string.lvPreferencesActivity_soundGoodKey), arraySounds[sOk]);
		editor.putString(getString(R.string.lvPreferencesActivity_soundErrorKey), arraySounds[sErr]);
		editor.putString(getString(R.string.lvPreferencesActivity_timeKey), arrayTime[timeTypePr]);
		editor.putString(getString(R.string.lvPreferencesActivity_backgroundKey), arrayColors[bcg]);
		editor.putInt(getString(R.string.lvPreferencesActivity_languageKey), lang);
		editor.putString(getString(R.string.lvPreferencesActivity_font_colorKey), arrayTextColors[textColor]);

		editor.commit();
	}

	private void setDefaultParameters() {

		// Each stored value has a fallback: sound entries 0 and 1 for OK and error, the first
		// background and font colour, "true" for time, and index 3 for both sign and language.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean pinPref = settings.getBoolean(getString(R.string.cbPreferencesActivity_removePinKey), false);
		pin.setChecked(pinPref);
		final boolean hideSmsP = settings.getBoolean(getString(R.string.cbPreferencesActivity_deleteFromHistoryKey),
				false);
		hideSms.setChecked(hideSmsP);
		final boolean notice = settings.getBoolean(getString(R.string.cbPreferencesActivity_soundCheckKey), false);
		onNotice.setChecked(notice);

		final String[] arraySounds = getResources().getStringArray(R.array.sound_value);
		final String[] arrayColors = getResources().getStringArray(R.array.background_color_values);
		final String[] arrayTextColors = getResources().getStringArray(R.array.font_color_values);

		final String okSound = settings.getString(getString(R.string.lvPreferencesActivity_soundGoodKey),
				arraySounds[0]);
		final String errorSound = settings.getString(getString(R.string.lvPreferencesActivity_soundErrorKey),
				arraySounds[1]);
		final String timeTyp = settings.getString(getString(R.string.lvPreferencesActivity_timeKey), "true");
		final String bcg = settings
				.getString(getString(R.string.lvPreferencesActivity_backgroundKey), arrayColors[0]);
		final String textColor = settings.getString(getString(R.string.lvPreferencesActivity_font_colorKey),
				arrayTextColors[0]);
		final int sign = settings.getInt(getString(R.string.lvPreferencesActivity_signKey), 3);
		final int lang = settings.getInt(getString(R.string.lvPreferencesActivity_languageKey), 3);
		// This selection triggers the language listener's first callback, which languageItemChange
		// makes it ignore.
		language.setSelection(lang);
		final String textSign = settings.getString(getString(R.string.lvPreferencesActivity_signTextKey), "");

		signText.setText(textSign);
		// Stored strings are matched against the current arrays by linear search. A value that is
		// not found leaves the spinner at its default position.
		for (int i = 0; i < arraySounds.length; i++) {

			if (arraySounds[i].equals(okSound)) {
				soundOk.setSelection(i);
				break;
			}
		}

		for (int i = 0; i < arraySounds.length; i++) {

			if (arraySounds[i].equals(errorSound)) {
				soundError.setSelection(i);
				break;
			}

		}

		// Only the exact string "false" selects position 0; any other stored value, including the
		// default "true", selects position 1.
		if (timeTyp.equals("false")) {
			timeType.setSelection(0);
		} else {
			timeType.setSelection(1);
		}

		for (int i = 0; i < arrayColors.length; i++) {

			if (arrayColors[i].equals(bcg)) {
				colorBcg.setSelection(i);
				break;
			}
		}

		for (int i = 0; i < arrayTextColors.length; i++) {

			if (arrayTextColors[i].equals(textColor)) {
				colorText.setSelection(i);
				break;
			}
		}
		// Stored values 0 to 2 select the matching entry, and anything else, including the default
		// 3, selects entry 3.
		if (sign == 0) {
			signClient.setSelection(0);
		} else if (sign == 1) {
			signClient.setSelection(1);
		} else if (sign == 2) {
			signClient.setSelection(2);
		} else {
			signClient.setSelection(3);
		}
	}

	/**
	 * Activity's managed dialogs call this once per id and reuse the result, so the EditText keeps
	 * the text it was given on first creation rather than rereading the preference each time the
	 * dialog opens.
	 */
	protected Dialog onCreateDialog(int id) {
		String message = "title";
		String keyPref = "";
		// The email address and password have no default, so a missing key shows an empty field;
		// the reminder days default to "2", and the SMTP server and port defaults come from string
		// resources.
		String defValue = "";
		int idDialog = id;
		// A new EditText is built for each dialog. Its input type is changed only for the email
		// and password cases.
		EditText text = new EditText(CustomPreferencesActivity.this);

		switch (id) {

		case IDD_NOTIF:
			message = getString(R.string.etPreferencesActivity_reminderTitleDays);
			keyPref = getString(R.string.etPreferencesActivity_reminderDaysKey);
			defValue = "2";
			break;
		case IDD_EMAIL:
			message = getString(R.string.pref_email_address_dialog_title);
			keyPref = getString(R.string.pref_email_address_key);
			text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case IDD_PASS:
			message = getString(R.string.pref_email_password_dialog_title);
			keyPref = getString(R.string.pref_email_password_key);
			text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case IDD_SMTP:
			message = getString(R.string.pref_email_smtp_server_dialog_title);
			keyPref = getString(R.string.pref_email_smtp_server_key);
			defValue = getString(R.string.mail_gmail_smtp_server);
			break;
		case IDD_PORT:
			message = getString(R.string.pref_email_smtp_port_dialog_title);
			keyPref = getString(R.string.pref_email_smtp_port_key);
			defValue = getString(R.string.mail_default_port);
			break;
		default:
			break;
		}

		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String textValue = settings.getString(keyPref, defValue);
		text.setText(textValue);

		AlertDialog.Builder builderEditText = new AlertDialog.Builder(this);

		builderEditText.setView(text);
		builderEditText.setMessage(message);
		builderEditText.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				String key = "";
				// The key is looked up again from idDialog and equals keyPref for the same id, so
				// OK writes the same preference the field was loaded from.
				switch (idDialog) {

				case IDD_NOTIF:
					key = getString(R.string.etPreferencesActivity_reminderDaysKey);
					break;
				case IDD_EMAIL:
					key = getString(R.string.pref_email_address_key);
					break;
				case IDD_PASS:
					key = getString(R.string.pref_email_password_key);
					break;
				case IDD_SMTP:
					key = getString(R.string.pref_email_smtp_server_key);
					break;
				case IDD_PORT:
					key = getString(R.string.pref_email_smtp_port_key);
					break;
				default:
					break;
				}

				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, text.getText().toString());
				// commit writes synchronously, so the value is stored as soon as OK is pressed,
				// independent of savePreferences.
				editor.commit();
				dialog.dismiss();
			}
		});
		builderEditText.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
			// Cancel does nothing besides the dialog's own dismissal, so the preference is
			// unchanged, although the cached EditText may still hold the text that was typed.
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		return builderEditText.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSave:
			// Finishing triggers onPause, which performs the actual save.
			finish();
			break;
		case R.id.tvReminderDays:
			showDialog(IDD_NOTIF);
			break;
		case R.id.tvEmailAddress:
			showDialog(IDD_EMAIL);
			break;
		case R.id.tvEmailPassword:
			showDialog(IDD_PASS);
			break;
		case R.id.tvSmtpServer:
			showDialog(IDD_SMTP);
			break;
		case R.id.tvSmtpPort:
			showDialog(IDD_PORT);
			break;

		default:
			break;
		}

	}

	/**
	 * Kept between layout callbacks so the ad visibility is toggled only when the estimated
	 * keyboard state changes.
	 */
	private boolean keyboardVisible = false;


}
