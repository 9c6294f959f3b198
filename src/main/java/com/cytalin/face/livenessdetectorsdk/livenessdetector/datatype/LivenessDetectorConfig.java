package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

public class LivenessDetectorConfig {
    /** number of actions the session asks for */
    public int totalActions;
    /** time the session waits for the actions */
    public int timeoutMs;
    public int fanpaiClsImageCount = 3;
    public boolean flipImageUpsideDown;
    public boolean savePackage;
    public boolean saveFrameForVerify;
    public boolean saveRawFrame;
    public boolean saveJpegFrame;
}
