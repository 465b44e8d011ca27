package app.service;

import app.sync.items.StatsTracker;

import java.util.HashMap;

/**
 * Event gateway of the service layer: the key behaviour events of the analytics host (EventHub) go to the
 * task-rule engine StatsTracker, which turns them into task reports.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        StatsTracker.getInstance().startSession();
    }

    public void initialize() {
        init();
    }

    public void event(String name, HashMap<String, String> params) {
        StatsTracker.getInstance().onTick(name, params);
    }

    public void dispatch(String name, HashMap<String, String> params) {
        event(name, params);
    }
}
