/*
 * A single thread drains the executor's pending queue. It waits while the running tasks reach the
 * limit, then under the shared lock polls one task. It either starts that task on its own thread
 * and records it by id, or requeues it while isWithinTimeout reports true. When all pending tasks
 * are held this way it sleeps one interval rather than spin, and it exits once keepLooping finds
 * the queue empty.
 */
package lanronia.execute;

import lanronia.execute.process.Processable;

class TaskExecuter$MainLooper extends Thread {
    final TaskExecuter executer;

    TaskExecuter$MainLooper(TaskExecuter executer) {
        this.executer = executer;
    }

    @Override
    public void run() {
        System.out.println("*************************************** mainLooper start *************************");
        while (executer.keepLooping()) {
            // With maxRunning 5 and interval 250, a full running map is re-checked every 250 ms
            // until a listener removes an entry.
            while (executer.running.size() >= executer.maxRunning) {
                try {
                    sleep(executer.interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            synchronized (executer.lock) {
                Processable next = executer.pending.poll();
                if (next != null) {

                    if (!next.isWithinTimeout()) {
                        next.addListener(executer.listener);
                        executer.running.put(next.getId(), next);
                        new Thread(next).start();
                    } else {
                        executer.pending.offer(next);
                    }
                }
            }
            if (executer.allReady()) {//sleep the looper and wait for timeout
                try {
                    sleep(executer.interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("*************************************** mainLooper interrupt *************************");
    }
}
