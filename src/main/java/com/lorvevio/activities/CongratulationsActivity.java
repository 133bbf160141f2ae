package com.lorvevio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvevio.R;
import com.lorvevio.utils.ComponentsUtils;
import com.lorvevio.utils.GetPreferencesData;

/**
 * The first screen of the application: the shared header titled with the type name it was
 * started with.
 */
public class CongratulationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; Android throws once content has been added to the
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_congratulations);
		String typeName = getIntent().getStringExtra("type_name");
		// Started from the launcher there is no extra, so the title is the events type.
		if (typeName == null) {
			typeName = getString(R.string.tvEvents);
		}
		((TextView) findViewById(R.id.tvHeader)).setText(typeName);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so settings changed on another screen show when this one
		// returns.
		View root = findViewById(R.id.llCongratulations);
		GetPreferencesData.setPreferences(this, root);
		ComponentsUtils.setViewsSettings(root);
		super.onResume();
	}
}
