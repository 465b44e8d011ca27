/*
 * Holds the display data for one ad overlay in public fields, plus an AdSession controller, and
 * links rendering to that session. A renderer calls attachOverlay or attachGroup, which hands the
 * view to a pluggable attacher callback. Then, when the session is present and its status is not
 * -1, it sends an orientation-dependent event and asks the session to refresh. release ends the
 * lifecycle: it detaches and clears the session, recycles the thumbnail bitmap and drops most
 * references.
 */
package adsdk.ad.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.LogUtils;
import adsdk.ad.core.session.AdSession;
import adsdk.lib.crypto.strings.codec.StringDecoder;
import app.crypto.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class AdOverlayState {
    public String title;
    public String description;
    public String label;
    public Bitmap thumbnail;
    /**
     * May be null, and the attach methods and release check it before each use.
     */
    public AdSession controller;
    public Object tag;
    public String clickUrl;
    public VideoAdListener listener;
    public View contentView;
    public Bitmap icon;
    public String buttonText;
    public String subtitle;
    public ViewAttacher attacher;
    public GroupAttacher groupAttacher;
    public AdMeta adMeta;
    public AdPayload payload;
    /**
     * Starts empty and is handed out directly by getTags, so callers share and can change it;
     * release clears it and sets it to null.
     */
    public List<String> tags = new ArrayList<>();

    public interface ViewAttacher {
        void attach(AdOverlayView view, List<View> clickables, FrameLayout.LayoutParams params);
    }

    public interface GroupAttacher {
        void attach(ViewGroup view, List<View> clickables, FrameLayout.LayoutParams params);
    }

    public interface AdMeta {
    }

    public interface AdPayload {
    }

    public AdSession getController() { return controller; }

    public String getClickUrl() { return clickUrl; }

    public View getContentView() { return contentView; }

    public Bitmap getIcon() { return icon; }

    public String getLabel() { return label; }

    public String getButtonText() { return buttonText; }

    public String getSubtitle() { return subtitle; }

    public Bitmap getThumbnail() { return thumbnail; }

    public String getTitle() { return title; }

    public String getDescription() {
        return description;
    }

    public AdOverlayState() {}

    /**
     * The context is not stored; only the session is kept.
     */
    public AdOverlayState(Context context, AdSession c) {
        this.controller = c;
    }

    public interface VideoAdListener {
        void onVideoLoad();
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onVideoAdError(int i, String s);
        void onVideoAdComplete();
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public void setPayload(AdPayload p) {
        this.payload = p;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * The attacher callback runs first, even when the controller is null or its status is -1, and
     * in those cases no event is sent. Otherwise controller.isPortrait picks one of two pairs of
     * decoded strings for sendEvent, and notifyUpdate always follows that event.
     */
    public void attachOverlay(AdOverlayView overlayView, List<View> clickables, FrameLayout.LayoutParams overlayParams) {
        if (attacher != null) {
            attacher.attach(overlayView, clickables, overlayParams);
        }
        if (controller != null && controller.getStatus() != -1) {
            if (controller.isPortrait()) {
                controller.sendEvent(StringDecryptor.decrypt(new byte[]{}, 177), StringDecoder.decrypt(new byte[]{}, 189));
            } else {
                controller.sendEvent(StringDecryptor.decrypt(new byte[]{}, 200), StringDecoder.decrypt(new byte[]{}, 116));
            }
            controller.notifyUpdate();
        }
    }

    /**
     * Same sequence as attachOverlay, but through groupAttacher with a plain ViewGroup and its own
     * pair of decoded strings for each orientation.
     */
    public void attachGroup(ViewGroup viewGroup, List<View> clickables, FrameLayout.LayoutParams overlayParams) {
        if (groupAttacher != null) {
            groupAttacher.attach(viewGroup, clickables, overlayParams);
        }
        if (controller != null && controller.getStatus() != -1) {
            if (controller.isPortrait()) {
                controller.sendEvent(StringDecoder.decrypt(new byte[]{}, 74), StringDecoder.decrypt(new byte[]{}, 28));
            } else {
                controller.sendEvent(StringDecryptor.decrypt(new byte[]{}, 201), StringDecryptor.decrypt(new byte[]{}, 5));
            }
            controller.notifyUpdate();
        }
    }

    /**
     * The params must really be FrameLayout.LayoutParams, or the cast throws ClassCastException
     * before any attacher runs.
     */
    public void attachGroupRaw(ViewGroup viewGroup, List<View> clickables, ViewGroup.LayoutParams overlayParams) {
        attachGroup(viewGroup, clickables, (FrameLayout.LayoutParams) overlayParams);
    }

    public void release() {
        // The session is notified first, while every field is still set.
        if (controller != null) controller.onDetach();
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 97), StringDecoder.decrypt(new byte[]{}, 179));
        // The isRecycled check skips a bitmap that was already recycled elsewhere.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
        /* clear fields */
        thumbnail = null;
        icon = null;
        if (tag != null) tag = null;
        if (tags != null) { tags.clear(); tags = null; }
        if (adMeta != null) adMeta = null;
        if (groupAttacher != null) groupAttacher = null;
        if (payload != null) payload = null;
        if (listener != null) listener = null;
        // clear is called on the controller, but the field itself keeps its reference, unlike the
        // fields reset above.
        if (controller != null) controller.clear();
        if (contentView != null) contentView = null;
    }
}
