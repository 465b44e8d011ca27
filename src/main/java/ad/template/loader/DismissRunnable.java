/*
 * Posted to the main thread when a template ad is dismissed, it releases the ad from AdManager by
 * name and then reports the dismissal.
 */
package ad.template.loader;

import ads.session.AdManager;

public class DismissRunnable implements Runnable {
  public final TemplateInteractionListener listener;

  public DismissRunnable(TemplateInteractionListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    AdManager.getManager().releaseAdByName(listener.adInfo.getName());
    listener.adInfo.reportDismiss();
  }
}
