// Stand-in for the maker's sound library (com.evrivo.sound): one decoded sound.
package com.evrivo.sound;

/**
 * 16-bit little-endian mono PCM and its sample rate.
 */
public class SoundData {
    public int freq;
    public byte[] data;

    public SoundData(int freq, byte[] data) {
        this.freq = freq;
        this.data = data;
    }
}
