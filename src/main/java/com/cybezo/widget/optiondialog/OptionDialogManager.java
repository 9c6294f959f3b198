/*
 * Keeps one registry of dialogs per activity, keyed by tag in insertion order, and attaches each
 * dialog to the activity's content view. Back handling walks that order from the end, so the
 * latest registered dialog that is shown and cancelable is cancelled first. release dismisses
 * every dialog and drops the activity, after which show does nothing.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理一个 Activity 里的 {@link OptionDialog}：按 tag 记录（关掉后仍可按 tag 找回再显示），显示在 Activity 的内容区之上
 */
public class OptionDialogManager {
    private Activity activity;
    private final Map<String, OptionDialog> dialogs = new LinkedHashMap<>();

    public OptionDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示对话框；同一 tag 的旧对话框先关掉
     */
    public void show(OptionDialog dialog, String tag) {
        OptionDialog old = dialogs.get(tag);
        if (old != null && old != dialog) {
            old.dismiss();
        }
        // Reusing a tag keeps its original place in the LinkedHashMap, so the replacement does not
        // become the newest entry for dismissDialog.
        dialogs.put(tag, dialog);
        show(dialog);
    }

    /** 重新显示已登记的对话框 */
    public void show(OptionDialog dialog) {
        // Does nothing after release or when the dialog is already shown, so a dialog is never
        // attached twice.
        if (activity == null || dialog.isShown()) {
            return;
        }
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        dialog.attach(container);
    }

    public OptionDialog findDialog(String tag) {
        return dialogs.get(tag);
    }

    /**
     * 关掉最上面一个正在显示且可取消的对话框
     *
     * @return 是否关掉了对话框
     */
    public boolean dismissDialog() {
        // Works on a copy, so callbacks run by cancel can change the map without disturbing this
        // loop.
        List<OptionDialog> shown = new ArrayList<>(dialogs.values());
        for (int i = shown.size() - 1; i >= 0; i--) {
            OptionDialog dialog = shown.get(i);
            if (dialog.isShown() && dialog.cancelable) {
                dialog.cancel();
                return true;
            }
        }
        return false;
    }

    public void release() {
        // The copy is taken first because dismiss callbacks run during the loop.
        for (OptionDialog dialog : new ArrayList<>(dialogs.values())) {
            dialog.dismiss();
        }
        dialogs.clear();
        activity = null;
    }
}
