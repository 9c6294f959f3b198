/*
 * Callback run after the user dismisses the preparing-file dialog with its cancel button.
 */
package com.cybezo.file.preview.processor;

public interface CancelCallback {
    void onCancel();
}
