/*
 * Wraps android.util.Log so each call logs only while enabled is true. The flag is process-wide
 * and volatile, so a change from any thread is seen by all callers.
 */
package com.bravilia.transfermanager

import android.util.Log

object Logger {

    @Volatile
    var enabled = false

    fun i(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        if (enabled) Log.w(tag, msg)
    }

    fun error(tag: String, msg: String, e: Throwable) {
        if (enabled) Log.e(tag, msg, e)
    }
}
