/*
 * The callback run once a recording has actually started.
 */
package com.cyvelix.utils;

public interface AudioManager$AudioStageListener {
    void onAudioStageStart();
}
