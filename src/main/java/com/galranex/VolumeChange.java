/*
 * Keeps a loudness figure for the latest audio frame in a lazily created singleton: the sum of
 * squared samples, divided by the sample rate, then ten times its log10.
 */
package com.galranex;

public class VolumeChange {

    private static VolumeChange instance;

    private int volume = 0;

    private VolumeChange() {
    }

    public static VolumeChange getInstance() {
        if (instance == null) {
            instance = new VolumeChange();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public void updateVolume(int sampleRate, short[] buffer) {
        long sum = 0L;
        for (short s : buffer) {
            sum += s * s;
        }
        // An all-zero frame gives log10(0) = negative infinity, which the int cast turns into
        // Integer.MIN_VALUE.
        volume = (int) (Math.log10((double) sum / sampleRate) * 10);
    }

    public int getVolume() {
        return volume;
    }
}
