/*
 * Runs the close sequence for a dismissed ad: notify closed, drop its cache entry, then release
 * the request.
 */
package ad.reward.video;

import ad.manager.AdManager;

public class DismissRunnable implements Runnable {
    
    public final AdInteractionListener listener;
    
    public DismissRunnable(final AdInteractionListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        AdManager manager = AdManager.obtain();
        listener.request.notifyClosed();

        manager.removeCache(listener.request.getCacheKey());

        // Release comes last, after the cache key has already been read from the request.
        listener.request.release();
        
    }
}
