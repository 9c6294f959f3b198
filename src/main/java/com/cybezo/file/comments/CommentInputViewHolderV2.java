/*
 * Wires a comment input bar onto an existing view. It has a text field with a send button and a
 * press-to-record voice button, and a switch icon toggles between them. Sent text and finished
 * recordings both go to one OperateListener, which may be null until it is set. showAtUsers works
 * with an AtTextWatcher attached through setAtTextWatcher, and wraps its insertion in
 * setSuppressed(true) and setSuppressed(false) on that watcher.
 */
package com.cybezo.file.comments;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * The comment input bar: text with @mentions and a send button, or hold-to-talk for a voice comment.
 */
public class CommentInputViewHolderV2 {
    private final EditText editText;
    private final TextView sendView;
    private final TextView voiceButton;
    private final ImageView switchView;
    private OperateListener operateListener;
    /**
     * Starts false; setVoiceMode(false) at the end of the constructor brings the views in line
     * with it.
     */
    private boolean voiceMode = false;

    public CommentInputViewHolderV2(BaseActivity activity, FragmentManager fragmentManager, View view) {
        editText = (EditText) view.findViewById(R.id.comment_input);
        sendView = (TextView) view.findViewById(R.id.comment_send);
        voiceButton = (TextView) view.findViewById(R.id.comment_voice_press);
        switchView = (ImageView) view.findViewById(R.id.comment_voice_switch);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String input = editText.getText().toString();
                // Whitespace-only input is ignored, but other input is sent untrimmed; without a
                // listener nothing is sent.
                if (!TextUtils.isEmpty(input.trim()) && operateListener != null) {
                    operateListener.onSendText(input);
                }
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setVoiceMode(!voiceMode);
            }
        });
        // Not stored in a field; onRecordFinished forwards the recording path and duration only
        // when a listener is set.
        new AudioEventTouchListener(activity, fragmentManager, voiceButton) {
            @Override
            public void onRecordFinished(String recordPath, long recordTime) {
                if (operateListener != null) {
                    operateListener.onSendVoice(recordPath, recordTime);
                }
            }
        };
        setVoiceMode(false);
    }

    void setVoiceMode(boolean voiceMode) {
        this.voiceMode = voiceMode;
        voiceButton.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        editText.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        sendView.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        // Switching to voice hides the keyboard; switching back to text does not reopen it.
        if (voiceMode) {
            hideSoftInput();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setAtTextWatcher(AtTextWatcher atTextWatcher) {
        editText.addTextChangedListener(atTextWatcher);
    }

    /**
     * Puts the picked users into the input as mentions {@code @[id:name]} (a group or department
     * {@code @[g-<group id>:name]}), in place of the typed '@'.
     */
    public void showAtUsers(List<User> users, AtTextWatcher atTextWatcher) {
        String text = editText.getText().toString();
        // The trailing '@' that opened the picker is dropped so it is not doubled. For example,
        // "hi @" plus user 7 named Ann becomes "hi @[7:Ann] ", and a second user is appended after
        // that space.
        if (text.endsWith("@")) {
            text = text.substring(0, text.length() - 1);
        }
        StringBuilder builder = new StringBuilder(text);
        for (User user : users) {
            // Department is checked before is_group(), so a department always uses getGroup_id()
            // rather than getId().
            if (user instanceof Department) {
                builder.append("@[g-").append(((Department) user).getGroup_id()).append(":").append(user.getName()).append("] ");
            } else {
                builder.append(user.is_group() ? "@[g-" : "@[").append(user.getId()).append(":").append(user.getName()).append("] ");
            }
        }
        // The whole text, old part included, is written back through showMentions while the
        // watcher is suppressed, then the watcher is switched on again.
        atTextWatcher.setSuppressed(true);
        atTextWatcher.showMentions(builder.toString());
        atTextWatcher.setSuppressed(false);
        // The cursor moves to the end, after the last inserted token and its space.
        editText.setSelection(editText.length());
    }

    public void hideSoftInput() {
        SystemHelper.hideSoftInput(editText);
    }

    public interface OperateListener {
        void onSendText(String input);

        void onSendVoice(String audioPath, long duration);
    }
}
