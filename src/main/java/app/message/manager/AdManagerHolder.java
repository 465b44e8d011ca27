package app.message.manager;

import app.bridge2.PromoDialog2;

/** Services shared across the pay facade: the common approve dialog, when one is set. */
public class AdManagerHolder {
    public static PromoDialog2 approveDialog;
}
