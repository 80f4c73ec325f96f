// Stand-in for the maker's sound library (com.evrivo.sound): plays PCM through AudioTrack.
package com.evrivo.sound;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Sound {
    private static Sound instance;
    private AudioTrack track;

    public static synchronized Sound getInstance(Context context) {
        if (instance == null)
            instance = new Sound();
        return instance;
    }

    /**
     * Plays 16-bit mono PCM at freq Hz; a sound still playing is stopped first.
     */
    public synchronized void play(byte[] pcm16, int freq) {
        if (track != null)
            track.release();
        track = new AudioTrack(AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm16.length, AudioTrack.MODE_STATIC);
        track.write(pcm16, 0, pcm16.length);
        track.play();
    }
}
