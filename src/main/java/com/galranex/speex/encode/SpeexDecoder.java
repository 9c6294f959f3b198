/*
 * Plays a voice file made of packets, each a two-byte big-endian unsigned length followed by that
 * many encoded bytes, which is the layout SpeexEncoder writes. decode runs on the caller's thread
 * until end of file or until another thread sets paused. It decodes each packet with the given
 * Speex and streams the 16-bit samples to an 8 kHz mono AudioTrack. Setting paused ends the loop
 * and releases the file and the track, so a later decode starts again from the first packet.
 */
package com.galranex.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the packets of a voice file written by {@link SpeexEncoder}, decodes them and plays them.
 */
public class SpeexDecoder {

    private static final int SAMPLE_RATE = 8000;

    private final File file;
    private final Speex speex;
    private volatile boolean paused = false;

    public SpeexDecoder(File file, Speex speex) {
        this.file = file;
        this.speex = speex;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void decode() throws IOException {
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, speex.getFrameSize() * 4), AudioTrack.MODE_STREAM);
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            track.play();
            byte[] packet = new byte[speex.getFrameSize() * 4];
            short[] samples = new short[packet.length];
            while (!paused) {
                int length;
                try {
                    length = in.readUnsignedShort();
                } catch (EOFException end) {
                    break;
                }
                // The buffers grow to fit a longer packet and never shrink.
                if (packet.length < length) {
                    packet = new byte[length];
                    samples = new short[length];
                }
                in.readFully(packet, 0, length);
                int count = speex.decode(packet, samples, length);
                byte[] pcm = new byte[count * 2];
                for (int i = 0; i < count; i++) {
                    // Samples go out little-endian, low byte first, as 16-bit PCM expects: 0x1234
                    // becomes 0x34, 0x12.
                    pcm[2 * i] = (byte) samples[i];
                    pcm[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                track.write(pcm, 0, pcm.length);
            }
        } finally {
            in.close();
            track.stop();
            track.release();
        }
    }
}
