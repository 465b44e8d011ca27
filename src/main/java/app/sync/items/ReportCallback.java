package app.sync.items;

import java.util.HashMap;

/** Result of a task report: the server's code (204 when the report failed), the task and its parameters. */
public interface ReportCallback {
    void onResult(int code, String taskId, String taskName, HashMap<String, Object> params);
}
