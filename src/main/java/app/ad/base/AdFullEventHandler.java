package app.ad.base;

import ad.manager.AdRequest;

public abstract class AdFullEventHandler extends AdBase {
  public abstract void onClick(AdRequest adRequest);

  public abstract void onClose(AdRequest adRequest);

  public abstract void onLoad(AdRequest adRequest);

  public abstract void onReward(AdRequest adRequest);

  public abstract void onShow(AdRequest adRequest);

  public abstract void onSkip(AdRequest adRequest);
}
