/*
 * Runs a set of BaseProcessables in parallel through TaskBuilder and hands each one's result to
 * its own onResult in the order they were added, buffering results that arrive early. When every
 * member has a result, the results go together to postResult in insertion order and the buffer is
 * cleared.
 */
package lanronia.execute.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import lanronia.execute.TaskBuilder;

public class ProcessableGroup<T>  extends Processable {
    // -3 once processables were added: results are then delivered in insertion order
    int state = -2;
    LinkedHashMap<Long, BaseProcessable<T>> processables = new LinkedHashMap<>();
    LinkedHashMap<Long, T> results = new LinkedHashMap<>();
    /**
     * Ids whose results have not been delivered yet, head first; dispatchResult pops from the
     * head.
     */
    LinkedList<Long> order = new LinkedList<>();
    byte[] lock = new byte[0];

    // Delivers buffered results, starting at the given id, as long as the next one in order is present
    private void dispatchResult(long id) {
        // Example with order [a, b, c]: b finishing first is only buffered since a has no result;
        // when a arrives, a and then b are delivered and c waits.
        if (results.containsKey(id)) {
            BaseProcessable<T> p = processables.get(id);
            p.onResult(p.getParam(), results.get(id));
            order.poll();
            Long nextId = order.peekFirst();
            if (nextId != null) {
                dispatchResult(nextId);
            }
        }
    }

    final boolean isAllDone() {
        Iterator<BaseProcessable<T>> iterator = processables.values().iterator();
        while (iterator.hasNext()) {
            if (!results.containsKey(iterator.next().getId())) {
                return false;
            }
        }
        return true;
    }

    protected void onError(Exception e) {

    }

    /**
     * Hook for subclasses; here it only prints the count.
     */
    public void postResult(T... results) {
        System.out.println("=================>>>> postResult results"+results.length);

    }

    public void addProcessables(BaseProcessable<T>... processables) {
        for (BaseProcessable<T> p : processables) {
            long id = p.getId();
            this.processables.put(id, p);
            this.order.add(id);
        }
        state = -3;
    }

    @Override
    public void run() {
        notifyStart();
        // Each member is wrapped so its own id drives the ordering while the wrapper runs as a
        // separate task.
        for (final BaseProcessable<T> p : processables.values()) {
            TaskBuilder.getInstance().execute(new ProcessableGroup$GroupEntity<T>(p) {

                @Override
                protected void onError(Exception e) {
                    super.onError(e);
                    ProcessableGroup.this.onError(e);
                }

                // The method lock is per wrapper, so the shared group lock is what serializes
                // results arriving from different threads.
                @Override
                protected synchronized void onResult(ProcessParam param, T result) {
                    long id = getProcessable().getId();
                    synchronized (lock) {
                    results.put(id, result);
                    if (state == -3) {
                        int i = order.indexOf(id);
                        if (i != -1) {
                            dispatchResult(order.peekFirst());
                        }
                    } else {
                        order.remove(id);
                    }

                        if (isAllDone()) {
                            if(results.size()>0) {
                                List<Object> res = new ArrayList<>();
                                for (BaseProcessable<T> p : processables.values()) {
                                    Object o = results.get(p.getId());
                                    res.add(o);
                                }
                                postResult((T[]) res.toArray());

                                results.clear();
                            }
                        }
                    }
                }
            });
        }
        // Sent right after all members are submitted, not when they finish; the combined results
        // come later through postResult.
        notifyResult(null);
    }
}
