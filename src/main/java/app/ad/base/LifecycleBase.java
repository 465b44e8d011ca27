/*
 * Abstract lifecycle contract with five per-request stages (request, preload, load, prepare and
 * fetch) whose call order is left to callers.
 */
package app.ad.base;

import ad.manager.AdRequest;

public abstract class LifecycleBase extends AdBase {
  public abstract void requestAd(AdRequest adRequest);

  public abstract void preloadAd(AdRequest adRequest);

  public abstract void loadAd(AdRequest adRequest);

  public abstract void prepareAd(AdRequest adRequest);

  public abstract void fetchAd(AdRequest adRequest);
}
