/*
 * Maps a style string to one of two popup factories, and each constant builds its own
 * ActivatePopup subclass in create().
 */
package com.miui.zeus.mimo.sdk.activate;

import android.text.TextUtils;

import adsdk.core.internal.activate.view.popup.style.ActivatePopup;
import adsdk.core.internal.activate.view.popup.style.ActivatePopupA;
import adsdk.core.internal.activate.view.popup.style.ActivatePopupB;

public enum ActivatePopupStyleType {
    POPUP_A("") {
        @Override
        public ActivatePopup create() {
            return new ActivatePopupA();
        }
    },
    POPUP_B("") {
        @Override
        public ActivatePopup create() {
            return new ActivatePopupB();
        }
    },
    ;

    /**
     * Public and non-final, so reassigning it changes what typeOf matches.
     */
    public String mStyle;

    public abstract ActivatePopup create();

    /**
     * Returns the first constant, in declaration order, whose style matches under
     * TextUtils.equals, which also treats two nulls as equal, and an unmatched string falls back
     * to POPUP_B rather than null.
     */
    public static ActivatePopupStyleType typeOf(String style) {
        for (ActivatePopupStyleType type : values()) {
            if (TextUtils.equals(style, type.getStyle())) {
                return type;
            }
        }
        return POPUP_B;
    }

    private ActivatePopupStyleType(String style) {
        mStyle = style;
    }

    public String getStyle() {
        return mStyle;
    }
}
