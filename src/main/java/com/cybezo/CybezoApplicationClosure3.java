/*
 * Filters errors handed to it as a Consumer: an UndeliverableException is unwrapped to its cause,
 * I/O, socket and interruption errors are dropped, null-pointer, illegal-argument and
 * illegal-state errors go to the current thread's uncaught exception handler, and anything else is
 * logged as a warning.
 */
package com.cybezo;

import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.SocketException;

class CybezoApplicationClosure3 implements Consumer {
    final CybezoApplication app;

    CybezoApplicationClosure3( CybezoApplication app ) {
        this.app = app;
    }

    public void handleError( Throwable e ) {
        /* Unwrap the error that could not be delivered */
        if ( e instanceof UndeliverableException ) {
            // A wrapper with no cause leaves e null, which fails every instanceof test below and
            // ends at the warning log.
            e = e.getCause();
        }
        if ( e instanceof IOException ) {
            /* Ignored */
            return;
        }
        if ( e instanceof SocketException ) {
            /* Ignored */
            return;
        }
        if ( e instanceof InterruptedException ) {
            /* Ignored */
            return;
        }
        if ( (e instanceof NullPointerException) || (e instanceof IllegalArgumentException) ) {
            /* Pass on to the thread's uncaught exception handler */
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), e );
            return;
        }
        if ( e instanceof IllegalStateException ) {
            /* Pass on to the thread's uncaught exception handler */
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), e );
            return;
        }
        Log.w( "UndeliverableException", e );
    }

    @Override
    public void accept(Object arg1) {
        // The cast assumes only Throwables are passed; any other object throws ClassCastException
        // here.
        handleError(((Throwable)arg1));
    }
}
