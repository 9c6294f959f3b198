/*
 * A dialog fragment that shows the state of a voice recording as an image and a tip line.
 * showDialog creates and shows an instance and returns it. The caller then switches it between the
 * recording view, the release-to-cancel view and a seconds-left count-down as the recording goes
 * on. Once the view is built it starts in the recording state.
 */
package com.cybezo.file.comments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.file.R;

/**
 * The dialog shown while a voice comment is recorded: recording, count-down, or release to cancel.
 */
public class VoicePlayDialog extends DialogFragment {
    private static final String TAG = "voice_record_dialog";

    private ImageView stateView;
    private TextView tipView;

    public static VoicePlayDialog showDialog(FragmentManager fragmentManager) {
        VoicePlayDialog dialog = new VoicePlayDialog();
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_record, container, false);
        stateView = (ImageView) view.findViewById(R.id.voice_state);
        tipView = (TextView) view.findViewById(R.id.voice_tip);
        showRecordingState();
        return view;
    }

    public void showRecordingState() {
        // The views exist only after onCreateView, so calls made before the dialog's view is built
        // do nothing.
        if (tipView != null) {
            stateView.setImageResource(R.drawable.bg_comment_voiceplay);
            tipView.setText(R.string.voice_slide_up_cancel);
        }
    }

    public void showRevokeState() {
        if (tipView != null) {
            stateView.setImageResource(R.drawable.vector_voice_signal_3);
            tipView.setText(R.string.record_loosen_cancel);
        }
    }

    public void showCountDown(int elapsed, boolean resumed) {
        if (tipView != null) {
            // The image is reset to the recording one only when resumed is true; otherwise the
            // current image stays.
            if (resumed) {
                stateView.setImageResource(R.drawable.bg_comment_voiceplay);
            }
            // The tip counts down from 10 and stops at zero: elapsed 7 shows 3, elapsed 12 shows
            // 0.
            tipView.setText(getString(R.string.voice_seconds_left, Math.max(0, 10 - elapsed)));
        }
    }
}
