/*
 * Binds a control bar's title, play button, seek bar and time labels to an EegeioVideoView. The
 * view registers itself through setPlayer and calls updateProgress about once a second, which
 * moves the bar and updates the labels. User input on the button and the bar goes back to the
 * player.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybezo.decoder.R;

import java.util.Locale;

/**
 * The control bar over a playing media: play/pause, progress and times, title.
 */
public class CybezoMediaController {
    private final View controlBar;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView totalTime;
    /**
     * Set by setPlayer; the click and seek listeners read it at the moment they fire.
     */
    private EegeioVideoView player;

    public CybezoMediaController(Context context, View controlBar, String title) {
        this.controlBar = controlBar;
        ((TextView) controlBar.findViewById(R.id.media_title)).setText(title);
        playButton = (ImageView) controlBar.findViewById(R.id.media_play);
        seekBar = (SeekBar) controlBar.findViewById(R.id.media_progress);
        currentTime = (TextView) controlBar.findViewById(R.id.media_current_time);
        totalTime = (TextView) controlBar.findViewById(R.id.media_total_time);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pausePlayback();
                } else {
                    player.startPlayback();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by updateProgress also fires this callback
                // and must not seek the player back.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    void setPlayer(EegeioVideoView player) {
        this.player = player;
    }

    public boolean isControllerShowing() {
        return controlBar.getVisibility() == View.VISIBLE;
    }

    void setShowing(boolean showing) {
        // INVISIBLE keeps the bar's layout space while it is hidden.
        controlBar.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }

    void updateProgress(int position, int duration) {
        // The maximum is the duration in milliseconds, so progress values are milliseconds and go
        // straight to seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTime.setText(formatTime(position));
        totalTime.setText(formatTime(duration));
        // The selected state mirrors whether playback is running.
        playButton.setSelected(player.isPlaying());
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s, shown as 62:05. Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
