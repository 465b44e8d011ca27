/*
 * Immutable-by-construction record built through a nested builder: callers chain the builder's
 * setters and call build, which copies the builder's values into a new entry. Only tag and note
 * can be changed afterwards through setters, though all fields are public.
 */
package app.core.bus.record;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class RecordEntry {
  /**
   * -1 remains when the builder never sets a level.
   */
  public int level = -1;

  public String label;

  public boolean enabled = false;

  public String tag;

  public String note;

  /**
   * Copies the builder's values at that moment, so later builder changes do not reach entries
   * already built.
   */
  public RecordEntry(Builder builder) {
    this.level = builder.level;
    this.label = builder.label;
    this.enabled = builder.enabled;
    this.tag = builder.tag;
    this.note = builder.note;
  }

  public String getNote() {
    return note;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  public String getLabel() {
    return label;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public int getLevel() {
    return level;
  }

  @Override
  public String toString() {
    // Fields follow decoded labels; label, tag and note are quoted, and null prints as null.
    return StringDecryptor.decrypt2(new byte[]{}, 152) + level + StringDecryptor.decrypt2(new byte[]{}, 78) + label + "'" + XorCipher.xorDecode(new byte[]{}, 153) + enabled + StringDecryptor.decrypt2(new byte[]{}, 57) + tag + "'" + XorCipher.xorDecode(new byte[]{}, 91) + note + "'" + "}";
  }

  /**
   * Each setter returns the same builder for chaining; build can be called repeatedly, each call
   * making a separate entry.
   */
  public static class Builder {
    public String label;

    /**
     * The builder has no note setter, so note is assigned through this public field or through
     * RecordEntry.setNote after building.
     */
    public String note;

    public String tag;

    public int level = -1;

    public boolean enabled = false;

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Builder setLevel(int level) {
      this.level = level;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public RecordEntry build() {
      return new RecordEntry(this);
    }

    public Builder setLabel(String label) {
      this.label = label;
      return this;
    }
  }
}
