/*
 * Abstract ad event handler whose show operation also takes a callback, alongside per-request load
 * and close.
 */
package app.ad.base;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

public abstract class AdEventHandler extends AdBase {
  public abstract void showAd(AdRequest adRequest, AdCallback adCallback);

  public abstract void closeAd(AdRequest adRequest);

  public abstract void loadAd(AdRequest adRequest);
}
