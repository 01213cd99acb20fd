/*
 * Passes an object through a Parcel by reference instead of serializing it. Writing stores the
 * value in a static map and writes only its long key; reading takes the value back out by that
 * key. The map is in-process, so each write can be read back once, in the same process.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class ParcelableBox<T> implements Parcelable {

  public static final Creator<ParcelableBox> CREATOR = new ParcelableBoxCreator();
  private static final Map<Long, Object> objectStore = new HashMap<>(3);
  private String tag = null;
  private T value;


  public ParcelableBox(T value, String tag) {
    this.tag = tag;
    this.value = value;
  }

  public ParcelableBox(Parcel source) {
    readFromParcel(source);
  }

  private synchronized static Object takeObject(long key) {
    return objectStore.remove(key);
  }

  private synchronized static void putObject(long key, Object value) {
    objectStore.put(key, value);
  }


  private void readFromParcel(Parcel source) {
    long longKey = source.readLong();
    // takeObject removes the entry, so a second read of the same key yields null.
    value = (T) takeObject(longKey);
  }

  public T getValue() {
    return value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Key is elapsed time plus hash, so 5000 ms and hash 42 give 5042. A null value uses key 0.
    long key = value == null ? 0 : SystemClock.elapsedRealtime() + value.hashCode();
    dest.writeLong(key);
    putObject(key, value);
  }
}
