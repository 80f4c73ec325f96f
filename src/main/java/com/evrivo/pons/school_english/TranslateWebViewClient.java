/*
 * Routes the translation page's WebView links by URI scheme into app actions: opening words,
 * playing sounds, showing info, images, tables, mail, and registration or purchase pages. Page
 * start and finish are reported through the window's callback. A finished translation page may add
 * the selected word to the history before the saved view state is restored. Every link except a
 * table link first clears the current translation.
 */
package com.evrivo.pons.school_english;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

final class TranslateWebViewClient extends WebViewClient
    {
        final WindowTranslate translate;
        
        TranslateWebViewClient(WindowTranslate translate)
        {
        	this.translate = translate;
        }
        
        /**
         * Clears the view and asks the history to drop entries after the current position. It then
         * saves view state before the launcher opens the word.
         */
        private void openWord(String word, boolean fuzzy, int direction, String label)
        {
            this.translate.clearWebView();

            translate.history.removeAfter(this.translate.position);
            translate.saveViewState();

            translate.launcher.openWord(word, direction, fuzzy, label);
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Only the internal translation page triggers this. The selected word joins the
            // history only when the window is at position 0.
            if (url.startsWith("fake:/translation"))
            {
                if (translate.callback != null)
                {
                	translate.callback.onActive();
                }

                WordItem selected = ClientState.getSelectedWord();
                if (selected != null && translate.position == 0)
                {
                    translate.history.add(selected);
                }

                translate.restoreViewState();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            if (translate.callback != null)
            {
            	translate.callback.onIdle();
			}
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url)
        {

            ((TranslateActivity)translate.activity).saveScale(translate.activity, wv.getScale());
            
            boolean handled = false;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            // Table links skip this clearing; every other link clears the translation, including
            // schemes handled nowhere below.
            if (!scheme.equals("table"))
            {
                this.translate.clearTranslation();
            }

            List<String> path = uri.getPathSegments();
            // The first path segment gives the direction; a missing or non-numeric segment leaves
            // it at 0.
            int direction = 0;

            try
            {
                direction = Integer.parseInt(path.get(0));
            }
            catch (Exception e)
            {
            }

            if (scheme.equals("dict"))
            {
                String optionsQuery = uri.getQueryParameter("lang");
                boolean fuzzy = false;

                // Fuzzy lookup needs the lang value to be exactly the text 1. lang=1 sets it,
                // while lang=01 parses to 1 but fails the string match and stays exact.
                if (optionsQuery != null)
                {
                    int options = Integer.valueOf(optionsQuery).intValue();

                    if (options == 1)
                    {
                        fuzzy = optionsQuery.equals(String.valueOf(1));
                    }
                }

                // The word travels in the URI fragment and is decoded here, so a fragment a%20b
                // opens the word "a b".
                openWord(URLDecoder.decode(uri.getFragment()), fuzzy, direction, null);
                handled = true;
            }
            else if (scheme.equals("sound"))
            {
                String index = uri.getQueryParameter("id");
                translate.launcher.playSound(direction, Integer.valueOf(index).intValue(), null);
                handled = true;
            }
            else if (scheme.equals("link"))
            {
                String label = uri.getQueryParameter("label");
                openWord(URLDecoder.decode(uri.getFragment()), false, direction, label);
                handled = true;
            }
            else if (scheme.equals("info"))
            {
                String infoRef = uri.getQueryParameter("label");
                translate.saveViewState();
                
                translate.launcher.openInfo(direction, uri.getFragment(), infoRef);
                handled = true;
            }
            else if (scheme.equals("image"))
            {
                Intent intent = new Intent(translate.activity, WebImage.class);
                intent.putExtra("tag", "img");
                // Rebuilds the link as http with the same authority and path, dropping any query
                // and fragment.
                String imageUrl = (new Uri.Builder()).scheme("http").encodedAuthority(uri.getAuthority())
								.encodedPath(uri.getPath()).build().toString();
		
                intent.putExtra("url", imageUrl);
		
                translate.activity.startActivity(intent);
                handled = true;
            }
            else if (scheme.equals("table"))
            {
                Intent intent = new Intent(translate.activity, WebImage.class);
                intent.putExtra("tag", "table");
                // The leading slash is removed, so a path of /t1 is passed on as t1.
                intent.putExtra("url", uri.getPath().substring(1));
                translate.activity.startActivity(intent);
                handled = true;
            }
            else if (scheme.equals("mailto"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                translate.activity.startActivity(intent);
                handled = true;
            }
            else if (scheme.equals("http"))
            {
            	// An http link whose authority is Registration opens the register dialog on this
            	// activity. Any other http link is decoded whole and opened as a purchase page.
            	if (uri.getAuthority().equals("Registration"))
            	{
            		DialogUtils dialogutils = com.evrivo.pons.school_english.DialogUtils.getInstance();
            		dialogutils.setActivity(translate.activity);
            		dialogutils.showRegisterDialog();
            	}
            	else
            	{
                    WindowBuy.openBuyPage(translate.activity, URLDecoder.decode(url));
            	}
            	handled = true;
            }

            // Schemes not listed return false, so the WebView loads them itself.
            return handled;
        }
    }
