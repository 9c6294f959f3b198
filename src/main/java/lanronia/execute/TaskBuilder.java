/*
 * Hands every caller the same TaskExecuter, created once when the class loads.
 */
package lanronia.execute;

/**
 * 任务执行器入口：全局共享的 {@link TaskExecuter}
 */

public class TaskBuilder {

    private static final TaskExecuter executer = new TaskExecuter(5, 250);

    public static TaskExecuter getInstance() {
        return executer;
    }
}
