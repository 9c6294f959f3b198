// Stand-in for the liveness detector's native session (com.cytalin.face.livenessdetectorsdk.nativecode.session_manager,
// JNI into the vendor's face-detection library, which no registry serves). It has no face detector: it takes the
// camera frames and finds no face in any of them. Every frame answers "looking for a face" (action 50, no face rect,
// no images kept) until the frames span the session's timeout; then the session ends failed (liveness status 3).
// Packages are not encrypted (the vendor's key is in the native library): encryptPackage joins its parts as JSON.
package com.cytalin.face.livenessdetectorsdk.nativecode.session_manager;

import android.util.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeSession {
    private final int totalActions;
    private final int timeoutMs;
    private long firstTimestamp = -1;

    public NativeSession(int totalActions, int timeoutMs) {
        this.totalActions = totalActions;
        this.timeoutMs = timeoutMs;
    }

    public String appendFrame(byte[] data, Size imageConfig, int frameId, long timestamp, int minQuality,
            int option) {
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }
        try {
            return new JSONObject()
                    .put("return_value", 0)
                    .put("current_action_index", 0)
                    .put("action_list", new JSONArray().put(50))
                    .put("frame_id_list", new JSONArray().put(frameId))
                    .put("liveness_status", timestamp - firstTimestamp >= timeoutMs ? 3 : 1)
                    .put("image_count", 0)
                    .put("challenge_config_list", new JSONArray().put(totalActions).put(timeoutMs))
                    .put("is_action_changed", false)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public FrameImageList getJpegImageList() {
        return new FrameImageList();
    }

    public FrameImageList getFanpaiClsImageList(int count) {
        return new FrameImageList();
    }

    public boolean isFanpaiEnabled() {
        return false;
    }

    public FrameImageList getFanpaiImageList(int count) {
        return new FrameImageList();
    }

    public String encryptPackage(String sessionId, String metadata, String jpegs, String fanpaiClsJpegs,
            int version) {
        try {
            return new JSONObject()
                    .put("session_id", sessionId)
                    .put("version", version)
                    .put("metadata", new JSONObject(metadata))
                    .put("images", new JSONObject(jpegs))
                    .put("fanpai_cls_images", new JSONObject(fanpaiClsJpegs))
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveToFile(byte[] data, String path, String name) {
        File dir = new File(path);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
        } catch (IOException ignore) {
        }
    }

    public void saveFrame(byte[] data, Size imageConfig, int frameId, long timestamp, String path, String name) {
        saveToFile(data, path, name + "_" + imageConfig.getWidth() + "x" + imageConfig.getHeight() + ".nv21");
    }

    public void saveImage(byte[] data, int frameId, long timestamp, String path, String name, String extension) {
        saveToFile(data, path, name + "." + extension);
    }
}
