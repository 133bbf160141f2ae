/*
 * Static helpers that set up a shared header view and start other screens through intents.
 * setViewsSettings applies an asset font to the header text, sends the share and settings icons to
 * share and startSettings, and binds the mail icon to the "action_events_key" flag kept through
 * PreferenceUtil. Each other method builds one intent and starts it on the given context. Only
 * upgrade catches ActivityNotFoundException; the others let it reach the caller.
 */
package com.lorvevio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevio.R;
import com.lorvevio.activities.CustomPreferencesActivity;
import com.lorvevio.sevices.NotificationService;

public class ComponentsUtils {

	public static void setViewsSettings(View v) {

		// A new Typeface is loaded from assets on every call; nothing is cached between headers.
		Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(),
				"fonts/comicSans.ttf");
		// The given view must contain tvHeader, shareImage, settingsImage and mailImage, or the
		// lookup yields null and the next call on it throws NullPointerException.
		TextView text = (TextView) v.findViewById(R.id.tvHeader);
		text.setTypeface(tf);
		text.setTextColor(Color.WHITE);

		ImageView share = (ImageView) v.findViewById(R.id.shareImage);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener's own parameter shadows the outer view, so the context comes from
				// the clicked icon.
				share(v.getContext());
			}
		});

		ImageView settings = (ImageView) v.findViewById(R.id.settingsImage);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSettings(v.getContext());
			}
		});


        ImageView mail = (ImageView) v.findViewById(R.id.mailImage);

        // The icon starts in the stored state; with no stored value the default false shows the
        // off image.
        boolean beforeClick = PreferenceUtil.getBoolean(v.getContext(), "action_events_key", false);

        if(beforeClick){
            mail.setImageResource(R.drawable.common_on);
        }else {
            mail.setImageResource(R.drawable.common_off);
        }

        // toggles event notifications and lets the service pick up the new state
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, not taken from setup, so the toggle always
                // flips the current stored value.
                boolean beforeClick = PreferenceUtil.getBoolean(v.getContext(), "action_events_key", false);
                // The casts inside this branch work because this listener is only attached to the
                // mail ImageView.
                if (beforeClick) {
                    PreferenceUtil.putBoolean(v.getContext(), "action_events_key", false);
                    ((ImageView) v).setImageResource(R.drawable.common_off);
                } else {
                    PreferenceUtil.putBoolean(v.getContext(), "action_events_key", true);
                    ((ImageView) v).setImageResource(R.drawable.common_on);
                }
                v.getContext().startService(new Intent().setClass(v.getContext(), NotificationService.class));
            }
        });
	}

	/**
	 * share the application via a chooser
	 * 
	 * @param context
	 *            the context where intent will be started
	 */
	public static void share(Context context) {
		// A plain-text send intent whose subject and body come from string resources, wrapped in a
		// chooser titled by R.string.share, so the user picks the target app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		final String subject = context.getString(R.string.shareSubject);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		final String text = context.getString(R.string.shareText);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/**
	 * start new screen with settings
	 * 
	 * @param context
	 *            the context where intent will be started
	 */
	public static void startSettings(Context context) {
		// The explicit class name decides which activity opens; the clear-when-task-reset flag
		// drops this screen from the task when the task is reset.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.setClassName(context, CustomPreferencesActivity.class.getName());
		context.startActivity(i);
	}

	/**
	 * open the twitter page
	 * 
	 * @param context
	 *            the context where intent will be started
	 */
	public static void startTwitter(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_account")));
	}

	public static void emailUs(final Context context) {

		// Recipient, subject and body all go into a send intent shown through a chooser titled by
		// R.string.text_send_mail.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String[] recipients = new String[] {"contact@mail.example", ""};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.text_email_message));
		emailIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.text_send_mail)));
	}

	public static void startInstruction(final Context context){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/gwt/x?source=wax&u=http://docs.example/i/manual.htm&ei=nqpHUZmEJ8jm_Aar_oGYAw&wsc=fa&whp=3Atop"));
		context.startActivity(browserIntent);
	}

	public static void otherApp(final Context context) {
		// Store search intent; FLAG_ACTIVITY_NO_HISTORY keeps the store screen off the back stack,
		// and a missing handler is not caught here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		context.startActivity(intent);
	}
    public static void upgrade(final Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smsman"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // With no app for the market scheme the user gets a long toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Play market client is not found", Toast.LENGTH_LONG).show();
        }
    }

}
