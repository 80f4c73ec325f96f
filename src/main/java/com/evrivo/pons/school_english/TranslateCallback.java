/*
 * Two notifications for when the translation page becomes idle or active.
 */
package com.evrivo.pons.school_english;

interface TranslateCallback
{
	void onIdle();
	void onActive();
}
