/*
 * Closes the translation screen when a printing key is pressed while no progress is shown. The
 * typed character is carried back as new input, with result code 1.
 */
package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;

final class TranslateKeyListener implements View.OnKeyListener
{
	final WindowTranslate translate;

	TranslateKeyListener(WindowTranslate translate)
	{
		this.translate = translate;
	}
	
	@Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (event.isPrintingKey() && !this.translate.showProgress)
        {

            // getUnicodeChar uses the event's meta state, so shift and similar modifiers are
            // reflected in the character.
            ClientState.setInputText(String.valueOf((char)event.getUnicodeChar()));
            this.translate.activity.setResult(1);
            this.translate.activity.finish();
        }
        
        return false;
    }
		
}
