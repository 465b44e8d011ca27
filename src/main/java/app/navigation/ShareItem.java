/*
 * Holds the data that ActivityNavigator hands to ShareActivity and turns it into an Android Parcel
 * and back. writeToParcel writes fourteen fields in a fixed order, and the Parcel constructor,
 * called through CREATOR, must read them back in that same order. Any field added or moved must
 * change in both places at the same spot, or later values are read into the wrong fields.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;

public class ShareItem implements Parcelable {

    public String title;
    public String url;
    public int    mode;
    public int    flags;
    public int    level;
    public int    version;
    public int    enabled;
    public String summary;
    public String description;
    public String target;
    public String label;
    public String link;
    public Bitmap icon;
    public int    priority;

    /**
     * The defaults are flags 1, enabled 1, version 1 and priority 1, with mode and level 0. Label
     * is never set here, so it stays null unless the caller fills it, as launchDetailAsync does.
     */
    public ShareItem() {
        title       = StringDecoder2.decode(new byte[]{}, 161);
        mode        = 0;
        flags       = 1;
        level       = 0;
        enabled     = 1;
        version     = 1;
        url         = StringDecoder.decode(new byte[]{}, 111);
        summary     = "";
        description = "";
        target      = null;
        icon        = null;
        link        = null;
        priority    = 1;
    }

    /**
     * The platform finds this static CREATOR to unmarshal the item. newArray only makes an empty
     * array, and each element is rebuilt by the Parcel constructor.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
        public ShareItem createFromParcel(Parcel src) {
            return new ShareItem(src);
        }
    };

    /**
     * The order runs: two strings, five ints, five strings, the icon, then priority. This mirrors
     * writeToParcel exactly.
     */
    public ShareItem(Parcel src) {
        title       = src.readString();
        url         = src.readString();
        mode        = src.readInt();
        flags       = src.readInt();
        level       = src.readInt();
        version     = src.readInt();
        enabled     = src.readInt();
        summary     = src.readString();
        description = src.readString();
        target      = src.readString();
        label       = src.readString();
        link        = src.readString();
        icon        = src.readParcelable(Bitmap.class.getClassLoader());
        priority    = src.readInt();
    }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(title);
        dst.writeString(url);
        dst.writeInt(mode);
        // The parameter flags hides the field, so this.flags is needed. Otherwise the parcel write
        // flags would be stored in place of the item's own value.
        dst.writeInt(this.flags);
        dst.writeInt(level);
        dst.writeInt(version);
        dst.writeInt(enabled);
        dst.writeString(summary);
        dst.writeString(description);
        dst.writeString(target);
        dst.writeString(label);
        dst.writeString(link);
        // A null icon is written as null and read back as null. Bitmap's class loader is used to
        // rebuild a non-null one.
        dst.writeParcelable(icon, 0);
        dst.writeInt(priority);
    }
}
