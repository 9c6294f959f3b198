/*
 * Holds up to three TensorFlow inference sessions over the same HED graph and lends each to one
 * caller at a time. acquire marks the first idle session busy and returns it, or returns null when
 * all are busy or unloaded. release clears the busy flag of the matching session, and close frees
 * every session. Each of these synchronizes on the instance, so the busy flags stay consistent
 * across threads. A load failure is printed and leaves that session and any later ones null, which
 * hasSession reports through the primary session.
 */
package com.cybezo.tf;

import android.content.Context;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class TFSessionCreator {

    private TensorFlowInferenceInterface primarySession = null;
    private TensorFlowInferenceInterface secondarySession = null;
    private TensorFlowInferenceInterface tertiarySession = null;
    private boolean primaryBusy = false;
    private boolean secondaryBusy = false;
    private boolean tertiaryBusy = false;
    
    /**
     * A sessionCount above 3 still loads only three, and 0 or less loads none; loading stops at
     * the first exception.
     */
    public TFSessionCreator(Context context, boolean useVgg, int sessionCount) {
        try {
            if (sessionCount >= 1)
                primarySession = createSession(context, useVgg);
            if (sessionCount >= 2)
                secondarySession = createSession(context, useVgg);
            if (sessionCount >= 3)
                tertiarySession = createSession(context, useVgg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads either the VGG-based graph or the default graph from the app's assets.
     */
    private TensorFlowInferenceInterface createSession(Context context, boolean useVgg) {
        if (useVgg)
            return new TensorFlowInferenceInterface(context.getAssets(), "hed_graph_vgg.pb");
        else
            return new TensorFlowInferenceInterface(context.getAssets(), "hed_graph.pb");
    }

    public synchronized boolean hasSession() {
        return primarySession != null;
    }

    public synchronized TensorFlowInferenceInterface acquire() {
        TensorFlowInferenceInterface ret = null;
        if (primarySession != null && !primaryBusy) {
            primaryBusy = true;
            ret = primarySession;
        } else if (secondarySession != null && !secondaryBusy) {
            secondaryBusy = true;
            ret = secondarySession;
        } else if (tertiarySession != null && !tertiaryBusy) {
            tertiaryBusy = true;
            ret = tertiarySession;
        }
        return ret;
    }

    /**
     * Matches by reference, so only the exact object returned by acquire frees its slot.
     */
    public synchronized void release(TensorFlowInferenceInterface session) {
        if (session == primarySession)
            primaryBusy = false;
        if (session == secondarySession)
            secondaryBusy = false;
        if (session == tertiarySession)
            tertiaryBusy = false;
    }

    public synchronized void close() {
        if (primarySession != null) {
            primarySession.close();
            primarySession = null;
        }
        if (secondarySession != null) {
            secondarySession.close();
            secondarySession = null;
        }
        if (tertiarySession != null) {
            tertiarySession.close();
            tertiarySession = null;
        }
    }

}
