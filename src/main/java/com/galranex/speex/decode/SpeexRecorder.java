/*
 * Captures mono 16-bit microphone audio on a thread of its own and passes each frame to a
 * SpeexEncoder that writes to the given path, updating the shared VolumeChange level as it goes.
 * The constructor picks a working AudioRecord and creates the encoder. startRecording raises the
 * recording flag and then starts the thread. run waits on the lock until the flag is true, then
 * reads frames until setRecording(false) clears it. On exit run stops and releases the
 * AudioRecord, tells the encoder to stop and drops the VolumeChange instance.
 */
package com.galranex.speex.decode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.galranex.VolumeChange;
import com.galranex.speex.encode.Speex;
import com.galranex.speex.encode.SpeexEncoder;

public class SpeexRecorder implements Runnable {
	
	private volatile boolean recording;

	private final Object lock = new Object();
	
	private AudioRecord audioRecord;
	
	private SpeexEncoder encoder;

	public static int frameSize = 160;

	// 要读写的文件
	private String filePath = null;
	
	public SpeexRecorder(String fileName, Speex speex) {
		filePath = fileName;
		this.audioRecord = createAudioRecord();
		encoder = new SpeexEncoder(filePath, speex);
	}
	
	private AudioRecord createAudioRecord() {
		// Rates are tried in ascending order. The first rate whose minimum buffer size is valid
		// and whose AudioRecord reaches STATE_INITIALIZED wins, with a buffer eight times that
		// minimum. If none works, null is returned, and run then stops the encoder at once.
		int[] sampleRates = new int[] { 8000, 11025, 16000, 22050, 44100 };  
	    for (int sampleRate : sampleRates) {
	        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, 
	            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
	            continue;
	        }

	        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, 
	        		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize*8);
	        if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
	            return recorder;
	        if (recorder != null) {
				// 未初始化的 AudioRecord 不能调用 stop()，只释放
				recorder.release();
				recorder = null;
			}
	    }
	    return null;
	}
	
	public void setRecording(boolean isRecording) {
		synchronized (lock) {
			this.recording = isRecording;
			if (this.recording) {
				// Wakes the run thread if it is blocked in wait because the flag was still false.
				lock.notify();
			}
		}
	}

	public boolean isRecording() {
		synchronized (lock) {
			return recording;
		}
	}
	
	public void startRecording() {
		Thread thread = new Thread(this);
		// The flag is raised before the thread starts, so for this call run passes the wait loop
		// without blocking.
		setRecording(true);
		thread.start();
	}

	public void run() {
		synchronized (lock) {
			while (!recording) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					throw new IllegalStateException("Wait() interrupted!", e);
				}
			}
		}

		int bufferRead = 0;
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		encoder.start();
		short[] waveBuffer = new short[frameSize];
		if (audioRecord == null) {
			encoder.setRecording(false);
			return;
		}

		// A period equal to the sample rate in frames is one second of audio.
		audioRecord.setPositionNotificationPeriod(audioRecord.getSampleRate());
		try {
			audioRecord.startRecording();
			while (recording) {
				// Asks for up to frameSize samples. bufferRead then carries the count actually
				// read to the encoder, so a short read is encoded as fewer samples.
				bufferRead = audioRecord.read(waveBuffer, 0, frameSize);
				if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION){
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				}else if (bufferRead == AudioRecord.ERROR_BAD_VALUE){
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				}else if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				}
				encoder.putData(waveBuffer, bufferRead);

				VolumeChange.getInstance().updateVolume(audioRecord.getSampleRate(), waveBuffer.clone());
			}
		} catch (Exception e) {
			// ignore
			e.printStackTrace();
		}
		try {
			audioRecord.stop();
		} catch (Exception e) {
			// ignore
			e.printStackTrace();
		}
		try {
			audioRecord.release();
		} catch (Exception e) {
			// ignore
			e.printStackTrace();
		}
		// Runs after every exit path of the loop, including exceptions, so the encoder is told to
		// stop.
		encoder.setRecording(false);
		audioRecord = null;

		VolumeChange.releaseInstance();
	}

}
