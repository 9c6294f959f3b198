// Stand-in for the OpenCV Android SDK's camera view base (org.opencv.android.CameraBridgeViewBase): the camera is a
// device, so only the frame interface that the app's own camera view (com.cybezo.opencv.OpenCvCameraView) implements
// is here. The frames' image work runs on the served desktop OpenCV (org.openpnp:opencv).
package org.opencv.android;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase {

    public interface CvCameraViewFrame {
        Mat gray();

        Mat rgba();
    }
}
