/*
 * Recreates ParcelableBox instances from parcels through its Parcel constructor, which looks up
 * the stored value by key.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableBoxCreator implements Parcelable.Creator<ParcelableBox> {

  @Override
  public ParcelableBox createFromParcel(Parcel source) {
    return new ParcelableBox(source);
  }

  @Override
  public ParcelableBox[] newArray(int size) {
    return new ParcelableBox[size];
  }
}
