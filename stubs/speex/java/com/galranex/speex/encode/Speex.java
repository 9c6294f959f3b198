package com.galranex.speex.encode;

/**
 * Stand-in for the Speex codec's native (JNI) part, which no registry serves as a library the app can load here.
 * A frame is stored as its 16-bit little-endian PCM samples instead of a Speex-compressed packet; the encoder and
 * decoder around it (SpeexEncoder, SpeexDecoder) are the app's own.
 */
public class Speex {
    private static final int FRAME_SIZE = 160;

    public void init() {
    }

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** Encodes {@code size} samples of {@code lin} from {@code offset} into {@code encoded}; returns the bytes written. */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        for (int i = 0; i < size; i++) {
            short s = lin[offset + i];
            encoded[2 * i] = (byte) s;
            encoded[2 * i + 1] = (byte) (s >> 8);
        }
        return size * 2;
    }

    /** Decodes {@code size} bytes of {@code encoded} into {@code lin}; returns the samples written. */
    public int decode(byte[] encoded, short[] lin, int size) {
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            lin[i] = (short) ((encoded[2 * i] & 0xff) | (encoded[2 * i + 1] << 8));
        }
        return samples;
    }
}
