/*
 * Consumes every long press on the translation view, so the view's default long-press handling
 * does not run.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class TranslateLongClickListener implements View.OnLongClickListener
{
	final WindowTranslate translate;

		TranslateLongClickListener(WindowTranslate translate)
		{
			this.translate = translate;
		}
				
		@Override
		public boolean onLongClick(View view)
		{
			return true;
		}
}
