/*
 * Abstract ad context: subclasses load, show and close ads and report four-string events; the
 * public config field can hold a request holder.
 */
package app.ad.base;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

public abstract class AdContext extends AdBase {

  public AdRequestHolder config;

  public abstract void closeAd();

  public abstract void showAd(AdRequest adRequest, AdCallback adCallback);

  public abstract void loadAd(AdRequest adRequest);

  public abstract void report(String s, String s2, String s3, String s4);

}
