package com.evrivo.pons.school_english;

import android.os.Bundle;
import android.webkit.WebView;

import com.evrivo.ui.ThemeActivity;

/**
 * Shows the help page that HelpTranslation builds; its links leave through AboutWebViewClient.
 */
public class AboutActivity extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before the page is loaded, so every link click on the help page already goes through
        // this client.
        webView.setWebViewClient(new AboutWebViewClient(this));
        setContentView(webView);
        HelpTranslation help = new HelpTranslation(this);
        // The page is built for type zero, the start of an article.
        help.translate(null, null, null, 0, 0);
        // The built HTML goes in as UTF-8 text with no base URL.
        webView.loadDataWithBaseURL(null, help.getHtmlText().toString(), "text/html", "utf-8", null);
    }
}
