/*
 * Maps the page notifications onto the activity's pageLoaded flag: idle clears it, active sets it.
 */
package com.evrivo.pons.school_english;

final class TranslateCallbackImpl implements TranslateCallback
			{
				final TranslateActivity activity;
	
				TranslateCallbackImpl(TranslateActivity translateActivity)
				{
					this.activity = translateActivity;
				}

				@Override
				public void onIdle()
				{
					activity.pageLoaded = false;
				}

				@Override
				public void onActive()
				{
					activity.pageLoaded = true;
				}
			}
