package app.ad.base;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

public abstract class AdEventHandler extends AdBase {
  public abstract void onClick(AdRequest adRequest, AdCallback adCallback);

  public abstract void onClose(AdRequest adRequest);

  public abstract void onShow(AdRequest adRequest);
}
