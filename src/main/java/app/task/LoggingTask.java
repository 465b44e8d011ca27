/*
 * Base for Runnables whose work in execute() may throw: run() catches any Throwable, Errors
 * included, and logs it under tag with a message formatted from taskName, so a failing task does
 * not propagate into the thread that runs it.
 */
package app.task;

import app.ad.util.AdLog;
import app.util.StringUtils;

import app.crypto.strings.StringDecryptor;

/**
 * 打印日志的任务类，需要捕获执行异常
 */
public abstract class LoggingTask implements Runnable {
    public String tag;
    public String taskName;
    public boolean quiet;

    public LoggingTask(String tag, String taskName) {
        this(tag, taskName, false);
    }

    public LoggingTask(String tag, String taskName, boolean quiet) {
        this.tag = StringUtils.nullToEmpty(tag);
        this.taskName = StringUtils.nullToEmpty(taskName);
        this.quiet = quiet;
    }


    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            String error = String.format(StringDecryptor.decrypt2(new byte[]{}, 212), taskName);
            AdLog.errorWithThrowable(tag, error, throwable);
        }
    }
}
