/*
 * Abstract request holder: subclasses implement request with a ConfigStore and a Callback, and
 * ready is a public flag.
 */
package app.ad.base;

import ads.session.ConfigStore;

public abstract class AdRequestHolder{


    public boolean ready;

    public interface Callback {}

    public abstract void request(ConfigStore configStore, Callback callback);



}
