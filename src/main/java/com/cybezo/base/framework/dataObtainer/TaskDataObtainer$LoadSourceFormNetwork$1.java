/*
 * Runnable posted to the UI thread by the network loader; it passes the loaded result to the
 * obtainer's onDataLoaded with true as the first argument.
 */
package com.cybezo.base.framework.dataObtainer;

class TaskDataObtainer$LoadSourceFormNetwork$1 implements Runnable {
        final TaskDataObtainer$LoadSourceFormNetwork loader;
        final Object result;

        TaskDataObtainer$LoadSourceFormNetwork$1(TaskDataObtainer$LoadSourceFormNetwork loader, Object result) {
            this.loader = loader;
            this.result = result;
        }

        @Override
        public void run() {
            this.loader.obtainer.onDataLoaded(true, this.result);
        }
    }
