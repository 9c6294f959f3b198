/*
 * Stages reported to onPreparingStatusChanged; only PROCESSING, FAIL and CANCEL trigger a reaction
 * there.
 */
package com.cybezo.file.preview.processor;

public enum PreparingStatus {
    START, FAIL, SUCCESS, CANCEL, PROCESSING
}
