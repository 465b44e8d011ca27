/*
 * Abstract ad handler contract: subclasses implement loading, showing and closing an ad, each for
 * a given request.
 */
package app.ad.base;

import ad.manager.AdRequest;

public abstract class AdActionHandler extends AdBase {
  public abstract void loadAd(AdRequest adRequest);

  public abstract void closeAd(AdRequest adRequest);

  public abstract void showAd(AdRequest adRequest);
}
