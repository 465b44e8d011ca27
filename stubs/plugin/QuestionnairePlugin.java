// Stand-in for the questionnaire/survey state plug-in (an outside module the app holds twice: the questionnaire
// in ModuleRegistry.questionnaire, routes /question/..., and the survey in ModuleRegistry.survey, routes /survey/...).
// The state, versions and window config come from the game stand-in server; answers go to the callback the game
// sets, else the callback's own answers (QuestionCallback: requestQuestionCallUnity, for the survey requestSurveyCallUnity).
package plugin;

import com.cash.GameServer;

import org.json.JSONException;
import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.QuestionCallback;
import app.sdk.core.base.module.survey.QuestionResInfo;

public class QuestionnairePlugin implements QuestionResInfo {
    /** "/question/" or "/survey/" */
    private final String routes;
    private QuestionCallback callback = new QuestionCallback() {};
    /** the user's questionnaire state as the server last told it (0 open, 1 answered); -1 until then */
    private volatile int state = -1;

    public QuestionnairePlugin(String routes) {
        this.routes = routes;
    }

    public void init() {
        post("state");
    }

    public void refresh() {
        post("version");
    }

    public int getState() {
        return state;
    }

    public void loadWinConfig() {
        post("winConfig");
    }

    public void requestVersion() {
        post("version");
    }

    public void setCallback(QuestionCallback callback) {
        this.callback = callback;
    }

    private void post(String api) {
        final String path = routes + api;
        GameServer.post(path, GameServer.params("user", AdBridge.sharedInstance().account), (code, text) -> {
            if (code == 0) {
                try {
                    state = new JSONObject(text).optInt("state", state);
                } catch (JSONException ignored) {
                }
            }
            if (callback == null || path.endsWith("/state")) {
                return;
            }
            if (routes.equals("/survey/")) {
                callback.onSurveyResult(text, path + " " + code);
            } else {
                callback.onQuestionResult(text, path + " " + code);
            }
        });
    }
}
