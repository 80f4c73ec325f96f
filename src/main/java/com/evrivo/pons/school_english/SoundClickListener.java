/*
 * Plays the sound for a fixed list position when its view is tapped.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class SoundClickListener implements View.OnClickListener
{
	final ViewHolderList holder;
	final IPlaySound player;
	final int position;

	SoundClickListener(ViewHolderList holder, IPlaySound player, int pos)
	{
		this.holder = holder;
		this.player = player;
		this.position = pos;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// An exception from the player is printed and swallowed, so a failed playback does not
			// propagate out of the click.
			this.player.play(this.holder, this.position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
