/*
 * Handles confirm and back keys on the dictionary input field. Confirm keys look up the typed text
 * and, if the check passes, open its translation. Back keys finish the activity. It always returns
 * false, so the view still runs its own handling for every key.
 */
package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class InputKeyListener implements View.OnKeyListener
{
	final WidgetInput input;
	
	InputKeyListener(WidgetInput input)
	{
		this.input = input;
	}
	
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only the key-down acts, so one press opens one translation rather than two.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Dictionary dict = this.input.activity.getDictionary();
                    WordItem itm = dict.findWord(((TextView) (v)).getText().toString(), -1,	true);
                    if (Utils.checkWord(this.input.activity, itm, dict))
                    {
                        Utils.showTranslation(this.input.activity, ((TextView) (v)).getText().toString(), dict.direction);
                    }
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                // Key-down sets backPressed and falls through to finish. Key-up finishes only when
                // backPressed was set, and clears it first.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                	this.input.backPressed = true;
                }
                else if (KeyEvent.ACTION_UP == event.getAction())
                {
                	if (!this.input.backPressed)
                    {
                		break;
                    }

                	this.input.backPressed = false;
                }
                this.input.activity.finish();
                break;
        }
        
        return false;
	}
}
