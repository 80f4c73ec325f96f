package com.evrivo.pons.school_english;

import android.view.View;

/**
 * Plays the sound for a list position; playback errors are only logged.
 */
final class SoundClickListener implements View.OnClickListener
{
	final ViewHolderList list;
	final IPlaySound sound;
	final int position;

	SoundClickListener(ViewHolderList holder, IPlaySound player, int pos)
	{
		this.list = holder;
		this.sound = player;
		this.position = pos;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			this.sound.play(this.list, this.position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
