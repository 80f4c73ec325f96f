/*
 * Plays one sound for LookupCard's player through the shared Sound instance, at the frequency the
 * sound data gives.
 */
package com.evrivo.pons.school_english;

import com.evrivo.sound.Sound;
import com.evrivo.sound.SoundData;

final class LookupPlaySoundTask implements Runnable {
    final LookupCard.Player player;
    final SoundData sound;

    LookupPlaySoundTask(LookupCard.Player player, SoundData sound) {
        this.player = player;
        this.sound = sound;
    }

    @Override
    public final void run() {
        // Holding the buffer's lock for the whole playback makes any other code that locks the
        // same buffer wait until play returns.
        synchronized (this.player.buffer) {
            try {
                Sound.getInstance(this.player.context).play(this.player.buffer, this.sound.freq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
