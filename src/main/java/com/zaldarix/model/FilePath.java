/*
 * Holds the voice-file directory path, built once when the class loads from the external storage
 * root plus a fixed subfolder.
 */
package com.zaldarix.model;

import android.os.Environment;

public class FilePath {
    /**
     * 语音文件目录
     */
    public static final String b = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5_sdk/voice/";
}
