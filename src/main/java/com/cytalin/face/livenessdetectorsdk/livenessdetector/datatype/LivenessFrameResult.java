/*
 * Fills its public fields from one JSON result string; parse logs and returns false when a
 * required key is missing or has the wrong type. The status values and the action, frame-id and
 * challenge lists are required. face_rect is optional, but when it is present, landmarks, pose and
 * quality become required too.
 */
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

import android.graphics.Rect;

import com.cytalin.libcommon.utility.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The native session's answer to one appended frame (JSON).
 * liveness_status: 1 detecting, 2 passed, 3 and 4 failed.
 */
public class LivenessFrameResult {
    public int returnValue;
    public int currentActionIndex;
    public ArrayList<Integer> actionList;
    public ArrayList<Integer> frameIdList;
    public int livenessStatus;
    public int imageCount;
    public ArrayList<Integer> challengeConfigList;
    public boolean isActionChanged;
    public Rect faceRect;
    public float[] landmarks;
    public float[] pose;
    public float quality;

    /**
     * Fields are assigned in order, so on failure the ones parsed before the bad key hold new
     * values and the rest keep old ones; the face fields also keep earlier values when face_rect
     * is absent.
     */
    public boolean parse(String json) {
        try {
            JSONObject result = new JSONObject(json);
            returnValue = result.getInt("return_value");
            currentActionIndex = result.getInt("current_action_index");
            actionList = intList(result.getJSONArray("action_list"));
            frameIdList = intList(result.getJSONArray("frame_id_list"));
            livenessStatus = result.getInt("liveness_status");
            imageCount = result.getInt("image_count");
            challengeConfigList = intList(result.getJSONArray("challenge_config_list"));
            isActionChanged = result.getBoolean("is_action_changed");
            JSONArray rect = result.optJSONArray("face_rect");
            if (rect != null) {
                // The four entries are read as left, top, right, bottom, the argument order of
                // Rect.
                faceRect = new Rect(rect.getInt(0), rect.getInt(1), rect.getInt(2), rect.getInt(3));
                landmarks = floatArray(result.getJSONArray("landmarks"));
                pose = floatArray(result.getJSONArray("pose"));
                quality = (float) result.getDouble("quality");
            }
            return true;
        } catch (JSONException e) {
            LogUtil.warn("LivenessFrameResult", "parse failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Throws on any non-numeric element, which fails the whole parse.
     */
    private static ArrayList<Integer> intList(JSONArray array) throws JSONException {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }

    private static float[] floatArray(JSONArray array) throws JSONException {
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }
}
