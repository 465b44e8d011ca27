/*
 * Subclass of AdOverlayState whose setters write straight into the parent's public fields. An ad
 * source can fill in the title, texts, icon, click target, content view and attachers, and a
 * renderer then reads them through the inherited getters. The overriding getters here only
 * delegate to the parent.
 */
package adsdk.ad.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import adsdk.ad.core.session.AdSession;

import java.util.List;

public class AdOverlay extends AdOverlayState {
    public AdOverlay(Context context, AdSession controller) {
        super(context, controller);
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    public String getClickUrl() {
        return super.getClickUrl();
    }

    /**
     * Appends rather than replaces, so repeated calls pile up tags, duplicates included, in the
     * same list that getTags returns.
     */
    public void addTags(List<String> t) {
        this.tags.addAll(t);
    }

    public void setButtonText(String bt) {
        super.buttonText = bt;
    }

    @Override
    public String getButtonText() {
        return super.getButtonText();
    }

    public void setTitle(String t) {
        super.title = t;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    /**
     * attachGroup invokes the group attacher set here, while attachOverlay invokes the one from
     * setAttacher.
     */
    public void setGroupAttacher(GroupAttacher ga) {
        super.groupAttacher = ga;
    }

    public void setAttacher(ViewAttacher a) {
        super.attacher = a;
    }

    public void setSubtitle(String st) {
        super.subtitle = st;
    }

    public void setIcon(Bitmap i) {
        super.icon = i;
    }

    public void setClickUrl(String cu) {
        super.clickUrl = cu;
    }

    public void setContentView(View v) {
        super.contentView = v;
    }

    public void setLabel(String l) {
        super.label = l;
    }

    public Object getTag() {
        return super.tag;
    }

    public void setTag(Object t) {
        super.tag = t;
    }

    public VideoAdListener getListener() {
        return super.listener;
    }

}
