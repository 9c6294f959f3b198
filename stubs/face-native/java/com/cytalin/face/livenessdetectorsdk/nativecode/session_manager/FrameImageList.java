// Stand-in for the native session's list of kept frame images (see NativeSession: it keeps none).
package com.cytalin.face.livenessdetectorsdk.nativecode.session_manager;

import java.util.ArrayList;

public class FrameImageList extends ArrayList<NativeFrameImage> {
}
