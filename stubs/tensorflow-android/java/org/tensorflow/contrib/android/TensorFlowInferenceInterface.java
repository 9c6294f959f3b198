// Stand-in for TensorFlow Android's inference interface (org.tensorflow.contrib.android.TensorFlowInferenceInterface,
// tensorflow-android aar). The document-edge model (hed_graph.pb) is not in the repo and no served package runs it, so
// loading a model fails as it does when the model is missing; the app's OpenCV tracker then finds the page's corners.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

public class TensorFlowInferenceInterface {

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
        throw new RuntimeException("Failed to load model from '" + model + "': no TensorFlow runtime");
    }

    public void feed(String inputName, float[] src, long... dims) {
        throw new IllegalStateException("no model loaded");
    }

    public void feed(String inputName, boolean[] src, long... dims) {
        throw new IllegalStateException("no model loaded");
    }

    public void run(String[] outputNames) {
        throw new IllegalStateException("no model loaded");
    }

    public void fetch(String outputName, float[] dst) {
        throw new IllegalStateException("no model loaded");
    }

    public void close() {
    }
}
