/*
 * Lazily creates one shared handler. handle() casts its argument to ReportItem, so any other
 * Reportable throws ClassCastException, while null passes.
 */
package ii1111Ii.iI1iI1iI.iiii1iI1.handler;

import app.core.messaging.base.module.report.data.Reportable;

public class ReportHandler {
    public static ReportHandler instance;

    public static ReportHandler instance() {
        if (null == instance) {
            synchronized (ReportHandler.class) {
                instance = new ReportHandler();
            }
        }
        return instance;
    }

    public void handle(Reportable info) {
        ReportItem item = (ReportItem) info;
    }
}
