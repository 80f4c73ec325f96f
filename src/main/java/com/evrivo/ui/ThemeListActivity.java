package com.evrivo.ui;

import android.app.ListActivity;
import android.os.Bundle;

import com.evrivo.pons.school_english.ThemeManager;

/**
 * Base class for list activities that apply the theme from ThemeManager
 */
public class ThemeListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applying the theme after super.onCreate, so list subclasses get it before their own
		// setup code.
		super.onCreate(savedInstanceState);
		ThemeManager.applyTheme(this);
	}
}
