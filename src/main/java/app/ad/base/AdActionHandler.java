package app.ad.base;

import ad.manager.AdRequest;

public abstract class AdActionHandler extends AdBase {
  public abstract void onClick(AdRequest adRequest);

  public abstract void onDismiss(AdRequest adRequest);

  public abstract void onShow(AdRequest adRequest);
}
