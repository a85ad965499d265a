/*
 * Carries one theme's id, sizes, icon, name and download addresses, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order (two longs, four strings, then one long). If they differ, values land in the wrong
 * fields when unpacked.
 */
package com.quavenor.lockscreen.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class ThemeTO extends ResourceTO implements Parcelable {

  public long themeId;
  public long fileSize;
  public String icon;
  public String name;
  public String fileUri;
  public String apkUri;    //  apk download url
  public long ImageNum;
  
  public ThemeTO() {
  }

  public ThemeTO(Parcel in) {
    themeId = in.readLong();
    fileSize = in.readLong();
    icon = in.readString();
    name = in.readString();
    fileUri = in.readString();
    apkUri = in.readString();
    ImageNum = in.readLong();
  }

  /**
   * Built through ParcelableCompat. The class loader argument goes unused because only longs and
   * strings are read.
   */
  public static final Parcelable.Creator<ThemeTO> CREATOR = ParcelableCompat
      .newCreator(new ParcelableCompatCreatorCallbacks<ThemeTO>() {

        @Override
        public ThemeTO createFromParcel(Parcel in, ClassLoader loader) {
          return new ThemeTO(in);
        }

        @Override
        public ThemeTO[] newArray(int size) {
          return new ThemeTO[size];
        }
      });

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(themeId);
    out.writeLong(fileSize);
    out.writeString(icon);
    out.writeString(name);
    out.writeString(fileUri);
    out.writeString(apkUri);
    out.writeLong(ImageNum);
  }
}
