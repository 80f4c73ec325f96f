package com.evrivo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evrivo.pons.school_english.ThemeManager;

/**
 * Base class for activities that apply the theme from ThemeManager
 */
public class ThemeActivity extends Activity {

	/**
	 * Subclasses calling super.onCreate get the theme applied before the rest of their own
	 * onCreate runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.applyTheme(this);
	}
}
