// Stand-in for the OpenCV Android SDK's loader (org.opencv.android.OpenCVLoader): instead of the Android native
// library it loads the served desktop OpenCV's (org.openpnp:opencv, Linux x86-64 and ARMv8) for this JVM.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
