package app.sync.items;

/** Told when a task (by id) or the whole task list is done. */
public interface TaskListener {
    void onTaskDone(String taskId);
}
