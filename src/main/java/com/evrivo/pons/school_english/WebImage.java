package com.evrivo.pons.school_english;

import android.os.Bundle;
import android.webkit.WebView;

import com.evrivo.pons.school_english.translation.builder.BaseBuilder;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;
import com.evrivo.ui.ThemeActivity;

/**
 * Shows an image of the page (tag img, url its address) or one of its tables (tag table, url the
 * table's id in the current page's builder).
 */
public class WebImage extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        WebView view = (WebView) findViewById(R.id.web_page);
        view.getSettings().setBuiltInZoomControls(true);
        String url = getIntent().getStringExtra("url");
        if ("table".equals(getIntent().getStringExtra("tag"))) {
            BaseBuilder builder = ((EvriVoApplication) getApplication()).getLauncher().getBuilder();
            // A page built without tables (such as the withheld-entry message) has none to show.
            String page = builder instanceof HtmlBuilder ? ((HtmlBuilder) builder).renderTable(url) : null;
            // The fixed base URL matches WindowTranslate.loadHtml, so links in the table resolve
            // against a non-empty URL.
            view.loadDataWithBaseURL("fake:/table", page, "text/html", "UTF-8", null);
        } else {
            // Any tag other than "table", including none, loads url directly.
            view.loadUrl(url);
        }
    }
}
