package app.analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.sdk.core.base.module.lifecycle.SdkLifecycle;

// 서비스 구현체
@ServiceImpl
public class SdkLifecycleImpl implements SdkLifecycle {
    @Override
    public void onAttachBaseContext(Application app, Context base) {
        SdkFacade.getInstance().applicationAttachBaseContext(app,base);
    }

    @Override
    public void initSdk(Context context) {
        SdkFacade.getInstance().init();
    }

    @Override
    public void onAppCreated(Application application) {
        SdkFacade.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        SdkFacade.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkFacade.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SdkFacade.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkFacade.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void prepare() {
        SdkFacade.getInstance();
    }
}
