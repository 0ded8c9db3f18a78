/*
 * Stores bitmaps in an on-disk LRU cache, naming each entry by the decimal string of the caller's
 * key hashCode, so keys with equal hash codes, such as "Aa" and "BB", share one entry. The
 * constructor opens the store once in the directory chosen by cacheFile. get and getExpired both
 * read through loadBitmap, put compresses and commits, and contains, del and clear act on the same
 * store. When the store could not be opened, reads return a placeholder or false and writes do
 * nothing.
 */
package com.pelrafen.an3.utils.ImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.pelrafen.an3.utils.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DiskLruImageCache implements SnapshotCache {

  /**
   * Read by put on each write, so changing it affects only entries written afterwards.
   */
  public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.WEBP;
  /**
   * Null when opening failed in the constructor; each method checks it before touching the store.
   */
  public DiskLruCache diskCache;

  /**
   * If opening fails the exception is only printed and diskCache stays null; every later call
   * then acts as on an empty cache.
   */
  public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize) {
    try {
      diskCache = DiskLruCache.open(cacheFile(context, uniqueName), 1, 1, diskCacheSize);
    } catch (IOException exception) {
      exception.printStackTrace();
    }
  }

  public final File cacheFile(Context ctxt, String uniqueName) {
    String cachePath =
      Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        || !Environment.isExternalStorageRemovable()
        ? ctxt.getExternalCacheDir().getPath()
        : ctxt.getCacheDir().getPath();
    return new File(cachePath + File.separator + uniqueName);
  }

  public final Bitmap loadBitmap(@NonNull final String key, final long age,
                            final TimeUnit units) {
    String cacheKey = String.valueOf(key.hashCode());
    // Placeholder returned when the store is closed or the entry is absent, expired or unreadable,
    // so callers get a 1x1 bitmap rather than null in those cases; if decoding itself fails,
    // decodeStream's null replaces it.
    Bitmap res = Bitmap.createBitmap(1, 1,
      Bitmap.Config.ARGB_8888);
    if (diskCache == null) return res;
    // try-with-resources closes the snapshot on every return path, including the early placeholder
    // returns.
    try (DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey)) {
      if (snapshot == null)
        return res;
      long now = new Date().getTime();
      // Example: age 30 with SECONDS at now = 100000 ms gives 70000, and an entry created at 60000
      // is older, so the placeholder is returned. An age of 0 or less turns the check off, which
      // is how get reads without expiry.
      long expiredTimestamp =
        now - units.toMillis(age);
      if (age > 0 && snapshot.getCreatedTime() < expiredTimestamp)
        return res;
      InputStream is = snapshot.getInputStream(0);
      if (is != null) {
        is = new BufferedInputStream(is, 8 * 1024);
        res = BitmapFactory.decodeStream(is);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return res;
  }

  @Override
  public void clear() {
    if (diskCache == null) return;
    try {
      diskCache.delete();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean contains(@NonNull final String key) {
    // Only tests whether a snapshot exists and closes it in finally; no expiry is applied, so this
    // can be true when getExpired would return the placeholder.
    DiskLruCache.Snapshot snapshot = null;
    String cacheKey = String.valueOf(key.hashCode());
    if (diskCache == null) return false;

    try {
      snapshot = diskCache.get(cacheKey);
      return snapshot != null;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (snapshot != null)
        snapshot.close();
    }

    return false;
  }

  @Override
  public void del(@NonNull final String key) {
    if (diskCache == null) return;
    String cacheKey = String.valueOf(key.hashCode());
    try {
      diskCache.remove(cacheKey);
    } catch (IOException e) {
      // Errors here are logged with Timber, while the other methods print stack traces.
      Timber.e(e);
    }
  }

  @Override
  public Bitmap get(@NonNull final String key) {
    return loadBitmap(key, 0, TimeUnit.SECONDS);
  }

  @Override
  public Bitmap getExpired(@NonNull final String key, long age,
                           final TimeUnit units) {
    return loadBitmap(key, age, units);
  }

  @Override
  public String makeKey(long connectionId, String chName) {
    // Example: connection 5 and channel "cam1" give "5cam1"; no separator is added.
    return String.valueOf(connectionId) + chName;
  }

  @Override
  public void put(@NonNull final String key, final Bitmap data) {
    if (diskCache == null) return;
    DiskLruCache.Editor edit = null;
    BufferedOutputStream out = null;

    String cacheKey = String.valueOf(key.hashCode());
    try {
      edit = diskCache.edit(cacheKey);
      if (edit == null)
        return;
      OutputStream outputStream = edit.newOutputStream(0);
      out = new BufferedOutputStream(outputStream, 8 * 1024);
      boolean written;
      try {
        // Quality 70 on the 0 to 100 scale; false from compress means the bitmap was not written,
        // so the edit is aborted below.
        written = data.compress(compressFormat, 70, out);
      } finally {
        // the stream must be flushed and closed before the entry is committed
        out.close();
      }
      if (written) {
        diskCache.flush();
        edit.commit();
      } else {
        edit.abort();
      }
    } catch (IOException e) {
      // Any I/O failure aborts the pending edit so it is not left open; a failure from abort
      // itself is ignored.
      if (edit != null) {
        try {
          edit.abort();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
