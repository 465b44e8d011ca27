package ad.reward.video;

import ad.manager.AdRequest;

/** Part of EventManager.release: frees what the slot still holds (its destroy callback). */
public class ItemWriter {
    public void init() {
    }

    public void remove(AdRequest request) {
        request.destroy();
    }
}
