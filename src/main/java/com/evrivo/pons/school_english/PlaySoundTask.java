/*
 * Plays one sound for the Launcher's player, using the launcher's context and the sound's
 * frequency.
 */
package com.evrivo.pons.school_english;

import com.evrivo.sound.Sound;
import com.evrivo.sound.SoundData;

final class PlaySoundTask implements Runnable {
    final Launcher.Player player;
    final SoundData sound;

    PlaySoundTask(Launcher.Player player, SoundData sound) {
        this.player = player;
        this.sound = sound;
    }

    @Override
    public final void run() {
        // The buffer's lock is held during playback, so code that locks the same buffer waits;
        // exceptions are printed and go no further.
        synchronized (this.player.buffer) {
            try {
                Sound.getInstance(this.player.launcher.context).play(this.player.buffer, this.sound.freq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
