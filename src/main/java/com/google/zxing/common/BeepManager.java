/*
 * Gives a short beep and a 200 ms vibration. The beep plays only when a has prepared a tone
 * generator, which it does only in normal ringer mode. a prepares or releases the generator, b
 * plays, c frees the generator, and d frees it and cancels any vibration; all four are
 * synchronized because they share toneGenerator.
 */
package com.google.zxing.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 识别成功时响一声并振动
 */
public class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 静音模式下不响
     */
    public synchronized void a() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the beep is allowed; silent or vibrate ringer modes release any
        // existing generator instead.
        boolean playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        } else if (!playBeep) {
            c();
        }
    }

    /**
     * 响一声并振动
     */
    public synchronized void b() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        // Vibration happens whatever the ringer mode and whether or not a generator exists.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 释放声音
     */
    public synchronized void c() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * 页面销毁：释放声音并停止振动
     */
    public synchronized void d() {
        c();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
