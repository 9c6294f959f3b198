/*
 * Notified with the file path when playback of that file starts and when it stops.
 */
package com.galranex;

public interface OnPlayListener {
    void onPlayStart(String path);

    void onPlayStop(String path);
}
