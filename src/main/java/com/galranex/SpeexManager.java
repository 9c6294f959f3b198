/*
 * Coordinates recording to Speex files and playback from them through one shared Speex codec,
 * which the constructor creates and initializes once for the singleton. startRecording first stops
 * any playback, then builds a new SpeexRecorder unless one is still recording. startPlaying stores
 * the listener and path, creates a decoder, reports onPlayStart, runs decode() and then calls
 * stopPlaying. stopPlaying pauses the decoder and reports onPlayStop for the stored path.
 */
package com.galranex;

import com.galranex.speex.decode.SpeexRecorder;
import com.galranex.speex.encode.Speex;
import com.galranex.speex.encode.SpeexDecoder;

import java.io.File;

public class SpeexManager {

    private static SpeexManager instance;

    protected SpeexRecorder recorder = null;
    private SpeexDecoder decoder = null;

    private Speex speex = null;
    private OnPlayListener playListener ;
    private String playPath ;

    public static int bufferSize = 1024;
    public static int frameSize = 160;

    SpeexManager() {
        speex = new Speex();
        speex.init();
    }

    public static SpeexManager getInstance() {
        if (instance == null)
            instance = new SpeexManager();
        return instance;
    }

    public void startRecording(String fileName){
        stopPlaying();
        // A recorder that is still running is kept, so a second call while recording does not open
        // a second recorder on another file.
        if (recorder == null || !recorder.isRecording()) {
            recorder = new SpeexRecorder(fileName, speex);
            recorder.startRecording();
        }
    }

    public void startPlaying(String fileName , OnPlayListener playListener) {
        try {
            this.playListener = playListener ;
            playPath = fileName ;
            decoder = new SpeexDecoder(new File(fileName), speex);
            if (playListener != null){
                playListener.onPlayStart(fileName);
            }
            if (decoder != null)
                decoder.decode();
            // Reached once decode() returns, so the listener hears onPlayStop after a normal end
            // as well as after an exception.
            stopPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    public void stopPlaying(){
        if (decoder != null && !decoder.isPaused()) {
            decoder.setPaused(true);
        }
        decoder = null;
        if(playListener != null){
            playListener.onPlayStop(playPath);
            // The listener is cleared after notifying, so a repeated stopPlaying call does not
            // report onPlayStop twice.
            playListener = null ;
        }
    }

    public void stopRecording(){
        if (recorder != null) {
            recorder.setRecording(false);
        }
        recorder = null;
    }

    public boolean isRecording(){
        return recorder != null && recorder.isRecording();
    }

}
