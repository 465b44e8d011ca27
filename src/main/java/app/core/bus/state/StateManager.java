/*
 * Hands out one lazily created StateManager whose validate accepts Options only when they are
 * LabeledValue instances.
 */
package app.core.bus.state;

import app.common.extra.Options;

public class StateManager {

    public static StateManager instance;

    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                instance = new StateManager();
            }
        }
        return instance;
    }

    /**
     * Any other Options implementation makes the cast throw ClassCastException.
     */
    public void validate(Options option) {
        LabeledValue data = (LabeledValue) option;
    }
}
