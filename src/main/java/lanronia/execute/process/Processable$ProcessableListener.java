/*
 * Callbacks a Processable sends to each registered listener when it starts, completes or is
 * cancelled.
 */
package lanronia.execute.process;

public interface Processable$ProcessableListener<T extends Processable> {

    void onStart(T processable, ProcessParam param);

    void onComplete(T processable, ProcessParam param, Object result);

    void onCancel(T processable, ProcessParam param);
}
