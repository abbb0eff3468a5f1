/*
 * Converts a Bundle to a byte array through a Parcel. It first works on a copy and drops values
 * that hold live handles: binders, file descriptors, icons on API 23 and up, bitmaps and pending
 * intents. removeNonSerializable builds that filtered copy, and toBytes writes it into a Parcel
 * and marshals it. getCreator supplies Bundle.CREATOR for reading the bundle back.
 */
package app.core;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import java.io.FileDescriptor;
import java.util.HashSet;
import java.util.Set;

public class BundleConverter extends ParcelConverter<Bundle> {


  /**
   * 移除bundle中无法序列化的对象
   * @param original original bundle
   * @return Bundle without containing non serializable objects
   */
  public static Bundle removeNonSerializable(Bundle original) {
    // Only the copy is edited, so the caller's bundle keeps all its entries.
    Bundle bundleWithoutSerializables = new Bundle(original);
    Set<String> toRemove = new HashSet<String>();

    // Keys are collected in this loop and removed in a second loop, so the key set is never
    // changed while it is being iterated.
    for (String key : original.keySet()) {
      Object v = original.get(key);
      if ((v instanceof IBinder) ||
              (v instanceof FileDescriptor) ||
              ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (v instanceof Icon)) ||
              (v instanceof Bitmap) ||
              (v instanceof PendingIntent)) {
        AppLog.debug("removeNonSerializableObjects v=" + v);
        toRemove.add(key);

      }
    }

    for (String key : toRemove) {
      bundleWithoutSerializables.remove(key);

    }
    return bundleWithoutSerializables;
  }
  @Override
  public Parcelable.Creator<Bundle> getCreator() {
    return Bundle.CREATOR;
  }

  /**
   * 转换成bytes
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  public byte[] toBytes(Parcelable b) {
    if(b == null){
      return null;
    }
    // Null input gives null; a failure below gives this empty array instead.
    byte[] unmarshall = new byte[0];
    try {
      Set<String> kvSet = new HashSet<>();
      Parcel parcel = Parcel.obtain();
      // The cast makes a non-Bundle Parcelable throw ClassCastException, which the catch below
      // reports.
      Bundle bundleWithoutSerializables = removeNonSerializable(new Bundle((Bundle) b));
      bundleWithoutSerializables.writeToParcel(parcel, 0);
      unmarshall = parcel.marshall();
      parcel.recycle();
    } catch (Exception e) {
      ErrorUtil.reportException(new RuntimeException("BundleConverter error " + b, e));
    }

    return unmarshall;
  }
}
