/*
 * Abstract handler with paired primary and secondary ad operations: load, show and close each
 * exist in both forms, all taking an ad request.
 */
package app.ad.base;

import ad.manager.AdRequest;

public abstract class AdFullEventHandler extends AdBase {
  public abstract void showSecondaryAd(AdRequest adRequest);

  public abstract void closeAd(AdRequest adRequest);

  public abstract void loadAd(AdRequest adRequest);

  public abstract void loadSecondaryAd(AdRequest adRequest);

  public abstract void showAd(AdRequest adRequest);

  public abstract void closeSecondaryAd(AdRequest adRequest);
}
