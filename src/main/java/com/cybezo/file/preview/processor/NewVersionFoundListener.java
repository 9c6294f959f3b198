/*
 * Called when updating to a newer file version is confirmed.
 */
package com.cybezo.file.preview.processor;

public interface NewVersionFoundListener {
    void onUpdateConfirmed();
}
