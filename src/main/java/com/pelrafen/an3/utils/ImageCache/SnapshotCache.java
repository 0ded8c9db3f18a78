/*
 * Contract for a string-keyed bitmap cache, with makeKey building keys from a connection id and a
 * channel name; DiskLruImageCache implements it on disk.
 */
package com.pelrafen.an3.utils.ImageCache;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

public interface SnapshotCache {
  void clear();

  boolean contains(final String key);

  void del(final String key);

  Bitmap get(final String key);

  Bitmap getExpired(final String key, long age, final TimeUnit units);

  void put(final String key, final Bitmap data);

  String makeKey(long connectionId, String chName);
}
