/*
 * Carries launch data between activities as a Parcelable. Plain public fields hold strings,
 * counters, an optional Bitmap and a flag, and CREATOR rebuilds an instance through the Parcel
 * constructor. writeToParcel and that constructor must handle the fields in the same order, which
 * is not the declaration order: count is written before level.
 */
package app.launch2;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.strings.StringDecryptor;

public class LaunchParams implements Parcelable {
  public String title;
  public int sourceType = 0;
  public int sourceId = 1;
  public int mode = 0;
  public int level = 1;
  public int count = 1;
  public String url;
  public String subtitle;
  public String author;
  public String body = null;
  public String link;
  public Bitmap icon = null;
  public String coverPath = null;
  public int flag = 1;
  public static final Creator<LaunchParams> CREATOR = new Creator<LaunchParams>() {
    public LaunchParams createFromParcel(Parcel in) {
      return new LaunchParams(in);
    }

    public LaunchParams[] newArray(int size) {
      return new LaunchParams[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  /**
   * A field added here must be read at the same position in the Parcel constructor, or every later
   * value is read from the wrong slot.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeString(this.url);
    dest.writeInt(this.sourceType);
    dest.writeInt(this.sourceId);
    dest.writeInt(this.mode);
    dest.writeInt(this.count);
    dest.writeInt(this.level);
    dest.writeString(this.subtitle);
    dest.writeString(this.author);
    dest.writeString(this.body);
    dest.writeString(this.link);
    dest.writeString(this.coverPath);
    // The Bitmap may be null; it is written as a nested Parcelable and read back with the Bitmap
    // class loader.
    dest.writeParcelable(icon, 0);
    dest.writeInt(flag);
  }

  /**
   * Only title and url get values from StringDecryptor.decrypt2. subtitle and author start empty
   * rather than null, while body, link and coverPath stay null.
   */
  public LaunchParams() {
    title = StringDecryptor.decrypt2(new byte[]{}, 42);
    url = StringDecryptor.decrypt2(new byte[]{}, 98);
    subtitle = "";
    author = "";
  }

  public LaunchParams(Parcel in) {
    this.title = in.readString();
    this.url = in.readString();
    this.sourceType = in.readInt();
    this.sourceId = in.readInt();
    this.mode = in.readInt();
    this.count = in.readInt();
    this.level = in.readInt();
    this.subtitle = in.readString();
    this.author = in.readString();
    this.body = in.readString();
    this.link = in.readString();
    this.coverPath = in.readString();
    this.icon = in.readParcelable(Bitmap.class.getClassLoader());
    this.flag = in.readInt();
  }
}
