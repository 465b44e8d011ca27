package app.ad.base;

import ad.manager.AdRequest;

public abstract class LifecycleBase extends AdBase {
  public abstract void onCreate(AdRequest adRequest);

  public abstract void onDestroy(AdRequest adRequest);

  public abstract void onPause(AdRequest adRequest);

  public abstract void onResume(AdRequest adRequest);

  public abstract void onStart(AdRequest adRequest);
}
