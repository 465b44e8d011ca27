/*
 * Subclasses put their work in execute(). run() catches every Throwable, including Errors, and
 * logs it via AppLog.error under tag with a message formatted from name.
 */
package ads.core.task;

import app.util.AppLog;
import app.util.StringUtils;

import text.codec.StringDecoder;

// Runs execute() and logs any failure instead of letting it propagate.
public abstract class SafeRunnable implements Runnable {
    public String tag;
    public String name;
    public boolean silent;

    public SafeRunnable(String tag, String name) {
        this(tag, name, false);
    }

    /**
     * A null tag or name is stored as an empty string.
     */
    public SafeRunnable(String tag, String name, boolean silent) {
        this.tag = StringUtils.nullToEmpty(tag);
        this.name = StringUtils.nullToEmpty(name);
        this.silent = silent;
    }

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            String error = String.format(StringDecoder.decode(new byte[]{}, 224), new Object[]{name});
            AppLog.error(tag, error, e);
        }
    }
}
