/*
 * Runnable posted to the UI thread by the library loader; it passes the loaded result to the
 * obtainer's onDataLoaded with false as the first argument.
 */
package com.cybezo.base.framework.dataObtainer;

class TaskDataObtainer$LoadSourceFormLibrary$1 implements Runnable {
        final TaskDataObtainer$LoadSourceFormLibrary loader;
        final Object result;

        TaskDataObtainer$LoadSourceFormLibrary$1(TaskDataObtainer$LoadSourceFormLibrary loader, Object result) {
            this.loader = loader;
            this.result = result;
        }

        @Override
        public void run() {
            this.loader.obtainer.onDataLoaded(false, this.result);
        }
    }
