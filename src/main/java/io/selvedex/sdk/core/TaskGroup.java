/*
 * Collects tasks into one composite task that runs them in the order they were added, skipping
 * nulls; getInstance returns one shared group.
 */
package io.selvedex.sdk.core;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup implements Task {

    public List<Task> tasks = new ArrayList<>();

    public static TaskGroup getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final TaskGroup INSTANCE = new TaskGroup();
    }

    public void add(Task task) {
        tasks.add(task);
    }

    @Override
    public void run() {
        for (Task task : tasks) {
            if(task != null) {
                task.run();
            }
        }
    }
}
