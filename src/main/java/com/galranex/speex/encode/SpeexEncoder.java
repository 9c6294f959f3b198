/*
 * Encoder thread fed by putData from the recording side through an unbounded queue of copied
 * frames. run encodes each frame with the given Speex and writes it as a two-byte length followed
 * by the encoded bytes, the packet layout SpeexDecoder reads. Clearing recording lets the loop
 * drain every queued frame before the file closes.
 */
package com.galranex.speex.encode;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the recorded frames on its own thread and writes them to the voice file, each packet after its length.
 */
public class SpeexEncoder extends Thread {

    private final String filePath;
    private final Speex speex;
    private final LinkedBlockingQueue<short[]> frames = new LinkedBlockingQueue<short[]>();
    private volatile boolean recording = true;

    public SpeexEncoder(String filePath, Speex speex) {
        this.filePath = filePath;
        this.speex = speex;
    }

    public void putData(short[] data, int size) {
        if (size > 0) {
            short[] frame = new short[size];
            // Copying lets the caller reuse its buffer at once; size must not exceed data.length,
            // and zero or negative sizes are dropped.
            System.arraycopy(data, 0, frame, 0, size);
            frames.offer(frame);
        }
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void run() {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(filePath));
            byte[] encoded = new byte[speex.getFrameSize() * 4];
            while (recording || !frames.isEmpty()) {
                // The 100 ms timeout lets the loop notice recording turning false even when no
                // frame arrives.
                short[] frame = frames.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    if (encoded.length < frame.length * 2) {
                        encoded = new byte[frame.length * 2];
                    }
                    int length = speex.encode(frame, 0, encoded, frame.length);
                    out.writeShort(length);
                    out.write(encoded, 0, length);
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted poll, ends encoding; the file is still closed
            // below.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
