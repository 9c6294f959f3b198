/*
 * Wraps a BaseProcessable so it can run as a separate task with its own id: it copies the wrapped
 * param and delegates process, leaving onResult to subclasses.
 */
package lanronia.execute.process;

import android.support.annotation.NonNull;

abstract class ProcessableGroup$GroupEntity<T> extends BaseProcessable<T> {

    BaseProcessable<T> processable;

    ProcessableGroup$GroupEntity(@NonNull BaseProcessable<T> p) {
        if (p == null) {
            throw new NullPointerException("processable");
        }
        this.processable = p;
        withParam(p.getParam());
    }

    @Override
    protected T process(ProcessParam param) {
        return processable.process(param);
    }

    public BaseProcessable<T> getProcessable() {
        return processable;
    }
}
