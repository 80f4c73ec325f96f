/*
 * Routes every link tapped in the about page to WindowBuy.openBuyPage as a view intent, and
 * returns true so the WebView never loads that link itself.
 */
package com.evrivo.pons.school_english;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutWebViewClient extends WebViewClient {

	final AboutActivity activity;

	AboutWebViewClient(final AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {

		WindowBuy.openBuyPage(activity, url);
		return true;
	}

}
