/*
 * Connects the host's init contract to StartupManager: setInitListener turns the listener into the
 * manager's completion callback, and initialize starts the manager. Set the listener first,
 * because with no named initializers init reports at once and a callback set later is never run.
 */
package app.core.startup;

import android.app.Application;
import android.content.Context;

import app.common.callback.InitListener;
import app.common.service.HttpClient;
import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class AppInitializer implements HttpClient {
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void setInitListener(final InitListener listener) {
        StartupManager.getInstance().setCallback(new StartupManager.Callback() {
            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void initialize(Context context) {
        StartupManager.getInstance().init();
    }
}
