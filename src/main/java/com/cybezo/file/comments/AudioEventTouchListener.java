/*
 * Turns a button into a press-and-hold voice recorder: pressing starts Speex recording to a
 * timestamped .ogg file and shows a VoicePlayDialog, dragging outside the button's bounds arms
 * cancel, and releasing stops. recordState (0 idle, 1 recording, 3 cancel armed) is shared by
 * onTouch, the countdown timer and stopRecording. stopRecording decides whether the clip goes to
 * the abstract onRecordFinished, is rejected as too short, or counts as a capture failure. The
 * enabled flag blocks touches for a short time after each stop.
 */
package com.cybezo.file.comments;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.CountDownTimer;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.filecache.CybezoFileCache;
import com.galranex.SpeexManager;
import com.galranex.VolumeChange;

import java.util.Calendar;

public abstract class AudioEventTouchListener implements View.OnTouchListener {


    private TextView button;
    private FragmentManager fragmentManager;
    /**
     * Cleared in stopRecording and restored by a delayed post, so touches are ignored for 800 ms
     * after a release or 1000 ms after a timeout.
     */
    boolean enabled = true;
    VoicePlayDialog voicePlayDialog;
    /**
     * Reset to -1 by stopRecording; ACTION_MOVE shows the countdown view only while it is between
     * 0 and 10.
     */
    int volumeLevel;
    BaseActivity activity;
    private Rect touchBounds;
    // 0: idle, 1: recording, 3: finger moved out, release cancels
    private int recordState = 0;
    long recordStartTime = 0;
    private CountDownTimer timer;
    private int index = 0;
    String voicePath = null;

    public AudioEventTouchListener(BaseActivity activity, FragmentManager fragmentManager, TextView button) {
        this.button = button;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.button.setOnTouchListener(this);
        // Ticks each second for up to 60 s, but index counts ticks and the twelfth tick, with
        // index at 11, force-stops the recording, so the 60 s end is not what ends a clip.
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks with index 0 to 10 update the countdown while recording; index 11 stops
                // with overTime true.
                if (index > 10) {
                    stopRecording(true);
                } else if (voicePlayDialog != null && recordState == 1) {
                    voicePlayDialog.showCountDown(index, false);
                }
                index++;
            }

            @Override
            public void onFinish() {
            }
        };
    }


    private void showPermissionDialog() {
        DialogBuilder.builder().setTitle(activity.getString(R.string.record_fail))
                .setSubTitle(activity.getString(R.string.please_open_record_right_by_ways))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setOkText(activity.getString(R.string.know))
                .setCancelAble(false)
                .setContentHolder(new DialogContent.ContentView(activity) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.tips_record_permission;
                    }
                }.setAttachStateListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        if (view != null) {
                            TextView textOption1 = (TextView) view.findViewById(R.id.text_record_permission_1);
                            TextView textOption2 = (TextView) view.findViewById(R.id.text_record_permission_2);
                            TextView textOption3 = (TextView) view.findViewById(R.id.text_record_permission_3);
                            String app = activity.getString(R.string.app_name);
                            SpannableHelper.highlight(textOption1, activity.getString(R.string.Option_1), activity.getString(R.string.Option_1) + activity.getString(R.string.desc_record_way1, app), Color.BLACK);
                            SpannableHelper.highlight(textOption2, activity.getString(R.string.Option_2), activity.getString(R.string.Option_2) + activity.getString(R.string.desc_record_way2, app), Color.BLACK);
                            SpannableHelper.highlight(textOption3, activity.getString(R.string.Option_3), activity.getString(R.string.Option_3) + activity.getString(R.string.desc_record_way3, app), Color.BLACK);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                    }
                })).build().show(activity.getSupportFragmentManager(), "alertAudioPermission");
    }


    /**
     * overTime true means the timer ended the clip: the dialog stays up and a cancel-armed state 3
     * is turned back into 1, so a timed-out clip is kept even when the finger was outside.
     */
    final void stopRecording(boolean overTime) {
        timer.cancel();
        button.setSelected(false);
        button.setText(R.string.press_speek);
        volumeLevel = -1;
        enabled = false;
        if (overTime) {
            if (recordState == 3) {
                recordState = 1;
            }
        } else {
            if (voicePlayDialog != null) {
                voicePlayDialog.dismissAllowingStateLoss();
                voicePlayDialog = null;
            }
        }
        this.button.postDelayed(new Runnable() {
            @Override
            public void run() {
                enabled = true;
            }
        }, overTime ? 1000 : 800);
        // Recording status is read before stopRecording so the check below knows whether anything
        // was being captured.
        final boolean isRecording = SpeexManager.getInstance().isRecording();
        final int state = recordState;
        // State is cleared before the outcome is decided; only state 1 (normal release or timeout)
        // can yield a clip, while state 3 from a drag-out or ACTION_CANCEL discards it.
        recordState = 0;
        SpeexManager.getInstance().stopRecording();
        if (state == 1) {
            // Not recording, or a volume of zero, counts as a failed capture; only zero volume
            // shows the permission help dialog.
            if (!isRecording || VolumeChange.getInstance().getVolume() == 0) {
                SpeexManager.getInstance().stopRecording();
                if (VolumeChange.getInstance().getVolume() == 0) {
                    showPermissionDialog();
                }
            } else {
                // Whole seconds, truncated: a 1,900 ms press gives 1 and is kept, a 900 ms press
                // gives 0 and is rejected as too short.
                final long recordTime = (System.currentTimeMillis() - recordStartTime) / 1000;
                if (recordTime < 1) {
                    MessageToast.showTypedToast(activity, activity.getString(R.string.button_press_too_short), ToastType.error);
                } else {
                    // onRecordFinished runs 1000 ms after a timeout or 300 ms after a release, and
                    // the return skips the reset of recordStartTime below.
                    this.button.postDelayed(new Runnable() {
                        public void run() {
                            onRecordFinished(voicePath, recordTime);
                        }
                    }, overTime ? 1000 : 300);
                    return;
                }
            }
        }
        recordStartTime = 0;
    }

    @MainThread
    public abstract void onRecordFinished(String recordPath, long recordTime);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false while disabled leaves the touch unconsumed, so no recording starts
        // during the cooldown.
        if (!enabled) {
            return false;
        }
        // Built once on the first touch: the button's visible rect grown by 60 dp above and below,
        // used as the cancel boundary.
        if (touchBounds == null) {
            touchBounds = new Rect();
            this.button.getLocalVisibleRect(touchBounds);
            int paddingInDp = SystemHelper.dipToPx(activity, 60);
            touchBounds.top -= paddingInDp;
            touchBounds.bottom += paddingInDp;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without RECORD_AUDIO the press is not consumed and nothing starts; no permission
                // request is made here.
                if (!SystemPermissionHelper.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
                recordState = 1;
                button.setSelected(true);
                button.setText(R.string.loosen_speek_finish);
                // The file name is the current epoch milliseconds, so each press writes a new file
                // in the voice comment directory.
                voicePath = CybezoFileCache.getVoiceCommentDir() + "/" + Calendar.getInstance().getTimeInMillis() + ".ogg";
                voicePlayDialog = VoicePlayDialog.showDialog(fragmentManager);
                recordStartTime = System.currentTimeMillis();
                index = 0;
                timer.start();
                SpeexManager.getInstance().startRecording(voicePath);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a drag-out: state 3 makes stopRecording discard
                // the clip.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recordState = 3;
                }
                stopRecording(false);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Leaving the bounds turns 1 into 3 and shows the revoke state; coming back turns
                // 3 into 1 and restores the countdown or recording view. Repeated moves on the
                // same side break out without redrawing.
                if (!touchBounds.contains((int) event.getX(), (int) event.getY())) {
                    if (recordState == 1) {
                        recordState = 3;
                    } else {
                        break;
                    }
                    if (voicePlayDialog != null) {
                        voicePlayDialog.showRevokeState();
                        button.setSelected(true);
                        button.setText(R.string.record_loosen_cancel);
                    } else {
                        break;
                    }
                } else {
                    if (recordState == 3) {
                        recordState = 1;
                    } else {
                        break;
                    }
                    if (voicePlayDialog != null) {
                        if (volumeLevel >= 0 && volumeLevel <= 10) {
                            voicePlayDialog.showCountDown(volumeLevel, true);
                        } else {
                            voicePlayDialog.showRecordingState();
                        }
                        button.setSelected(true);
                        button.setText(R.string.loosen_speek_finish);
                    } else {
                        break;
                    }
                }
                return true;
            }
        }
        // Falling out of the switch, including the breaks on unchanged moves, still consumes the
        // event.
        return true;
    }
}
