// Stand-in for a frame image the native session keeps (NV21 data and the face's rect in it); the stand-in
// NativeSession keeps none, so none is ever made.
package com.cytalin.face.livenessdetectorsdk.nativecode.session_manager;

public class NativeFrameImage {
    private byte[] imageData;
    private int width;
    private int height;
    private int faceX;
    private int faceY;
    private int faceWidth;
    private int faceHeight;

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFaceX() {
        return faceX;
    }

    public int getFaceY() {
        return faceY;
    }

    public int getFaceWidth() {
        return faceWidth;
    }

    public int getFaceHeight() {
        return faceHeight;
    }

    public void release() {
        imageData = null;
    }
}
