/*
 * Carries a download task's id and state from the worker side to subscribers, plus either a
 * progress value or a message. The first two constructors set progress and leave message null; the
 * last two set message and leave progress at 0, so a receiver must know which kind of event a
 * state implies.
 */
package app.download.worker;

public class TaskEvent {

    public long taskId;
    public int state;
    public int progress;
    public String message;

    public TaskEvent(long task, int state, int progress, int extra) {
        this.taskId = task;
        this.state = state;
        this.progress = progress;
    }

    public TaskEvent(long task, int state, int progress, long extra) {
        this.taskId = task;
        this.state = state;
        this.progress = progress;
    }

    public TaskEvent(long task, int state, int code, String text) {
        this.taskId = task;
        this.state = state;
        this.message = text;
    }

    public TaskEvent(long task, int state, String message) {
        this.taskId = task;
        this.state = state;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getState() {
        return state;
    }
}
