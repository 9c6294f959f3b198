/*
 * A process-wide voice recorder that writes each recording as an AMR-NB file with a random UUID
 * name into one directory. startRecording builds a new MediaRecorder; only after it starts does it
 * set the recording flag and notify the stage listener. stopRecording or cancelRecording follows,
 * and cancelRecording also deletes the file. getVolumeLevel reads the live amplitude while the
 * flag is set.
 */
package com.cyvelix.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

public class AudioManager {
    private MediaRecorder recorder;
    private String directory;
    public AudioManager$AudioStageListener stageListener;
    private String outputPath;
    private boolean recording;
    private static AudioManager instance;

    private AudioManager(String directory) {
        this.directory = directory;
    }
    public static AudioManager getInstance(String directory){
        // The first call fixes the directory; later calls return the same instance and ignore
        // their argument until release clears it.
        if(instance==null){
            synchronized (AudioManager.class){
                if(instance==null){
                    instance = new AudioManager(directory);
                }
            }
        }
        return instance;
    }
    private String generateFileName(){
        String fileName = UUID.randomUUID().toString();
        return fileName+".amr";
    }

    public int getVolumeLevel(int maxLevel){
        if(recording){
            try{
                // Scales the 0..32767 peak amplitude into 1..maxLevel. With maxLevel 7, a peak of
                // 16384 gives 7*16384/32768+1 = 4, and the largest peak, 32767, gives 7.
                return maxLevel*recorder.getMaxAmplitude()/32768+1;
            }catch (Exception e){
                // fall back to the lowest level
            }
        }
        return 1;
    }

    public void startRecording(){
        try {
            recording = false;
            File dir = new File(directory);
            if(!dir.exists()){
                dir.mkdirs();
            }
            String filename = generateFileName();
            File file = new File(dir,filename);
            // outputPath is set before prepare, so if setup throws, it still names the file that
            // was planned.
            outputPath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording = true;
            if(stageListener!=null){
                stageListener.onAudioStageStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioStageListener(AudioManager$AudioStageListener listener){
        this.stageListener = listener;
    }

    public void stopRecording(){
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    public void release(){
        stageListener = null;
        instance = null;
    }
    public void cancelRecording(){
        stopRecording();
        if(outputPath!=null){
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath(){
        return outputPath;
    }
}
