// Stand-in for the questionnaire/survey state plug-in (an outside module the app holds in
// ModuleRegistry.questionnaire). The state, versions and window config come from the game stand-in server
// (routes /question/... and /survey/...); answers go to the callback the game sets (QuestionCallback:
// requestQuestionCallUnity, requestSurveyCallUnity).
package plugin;

import com.cash.GameServer;

import org.json.JSONException;
import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.QuestionCallback;
import app.sdk.core.base.module.survey.QuestionResInfo;

public class QuestionnairePlugin implements QuestionResInfo {
    private QuestionCallback callback;
    /** the user's questionnaire state as the server last told it (0 open, 1 answered); -1 until then */
    private volatile int state = -1;

    public void init() {
        post("/question/state", false);
    }

    public void refresh() {
        post("/question/version", false);
    }

    public int getState() {
        return state;
    }

    public void loadWinConfig() {
        post("/question/winConfig", false);
    }

    public void requestVersion() {
        post("/survey/version", true);
    }

    public void setCallback(QuestionCallback callback) {
        this.callback = callback;
    }

    private void post(final String path, final boolean survey) {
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
            if (survey) {
                callback.onSurveyResult(text, path + " " + code);
            } else {
                callback.onQuestionResult(text, path + " " + code);
            }
        });
    }
}
