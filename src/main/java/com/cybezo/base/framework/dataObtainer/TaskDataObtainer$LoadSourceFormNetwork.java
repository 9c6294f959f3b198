/*
 * Processable for TaskDataObtainer's network load. process calls loadFromNetwork on the obtainer,
 * and onResult posts the result to the UI thread for onDataLoaded, unless the page's activity is
 * gone or finishing.
 */
package com.cybezo.base.framework.dataObtainer;

import com.cybezo.base.framework.BaseActivity;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class TaskDataObtainer$LoadSourceFormNetwork extends BaseProcessable {

        final TaskDataObtainer obtainer;

        TaskDataObtainer$LoadSourceFormNetwork(TaskDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object process(ProcessParam param) {
            return obtainer.loadFromNetwork();
        }

        @Override
        protected void onResult(ProcessParam param, final Object o) {
            BaseActivity activity = obtainer.pageInterface.getBaseActivity();
            // A null or finishing activity drops the result, so onDataLoaded is not called for
            // this load.
            if (activity == null || activity.isFinishing()) return;
            obtainer.pageInterface.runOnUiThread(new TaskDataObtainer$LoadSourceFormNetwork$1(this, o));
        }

    }
