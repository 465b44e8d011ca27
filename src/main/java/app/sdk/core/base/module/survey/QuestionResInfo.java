/*
 * Questionnaire plug-in: init, refresh, config and version requests, an int state, and results
 * through QuestionCallback.
 */
package app.sdk.core.base.module.survey;

import app.sdk.core.base.module.api.QuestionCallback;

/** Optional questionnaire plug-in. */
public interface QuestionResInfo {
    void init();

    void refresh();

    int getState();

    void loadWinConfig();

    void requestVersion();

    void setCallback(QuestionCallback callback);
}
