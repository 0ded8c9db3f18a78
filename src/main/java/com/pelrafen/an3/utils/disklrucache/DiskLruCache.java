/*
 * Tracks each cached entry in an access-ordered map together with its total file length, and keeps
 * a running byte total in size. open rebuilds the map from the files on disk. edit hands out at
 * most one Editor per key, and that editor's commit or abort goes through completeEdit to swap the
 * temporary files in and update the totals. get opens streams on the committed files, and
 * trimToSize evicts from the least recently used end after each commit and on flush and close,
 * skipping entries being edited. The cache's public instance methods and completeEdit are
 * synchronized on the cache.
 */
package com.pelrafen.an3.utils.disklrucache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of entries on disk, each of valueCount files, kept under maxSize bytes by dropping the
 * least recently used entries. Files are named key.index; an edit writes key.index.tmp and commit
 * moves them in place, so a reader never sees a half written value. The entries found in the
 * directory at open() are kept, oldest first.
 */
public final class DiskLruCache implements Closeable {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * In access order every get or put moves the key to the end, so iteration starts at the least
     * recently used entry, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Sum of the lengths of all entries in the map; an entry in its first edit counts as 0 until
     * it is committed.
     */
    private long size;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        if (valueCount <= 0) throw new IllegalArgumentException("valueCount <= 0");
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("can't create " + directory);
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readEntries();
        return cache;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) return;
        // Sorting by modification time puts the oldest files first, so the entries enter the map
        // oldest first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            String name = file.getName();
            // A .tmp file is an edit that was never committed, so it is discarded.
            if (name.endsWith(".tmp")) {
                file.delete();
                continue;
            }
            // Only the .0 file names an entry, and the key is the name minus ".0", so "abc.0"
            // gives "abc".
            if (!name.endsWith(".0")) continue;
            String key = name.substring(0, name.length() - 2);
            Entry entry = new Entry(key);
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) complete &= entry.file(i).exists();
            // An entry missing any of its valueCount files is skipped, but its files stay on disk.
            if (!complete) continue;
            entry.createdTime = file.lastModified();
            entry.length = entry.filesLength();
            entries.put(key, entry);
            // open does not trim, so size may exceed maxSize until the next commit, flush or
            // close.
            size += entry.length;
        }
    }

    /** The entry's values, or null when there is none or it is being written for the first time. */
    public synchronized Snapshot get(String key) throws IOException {
        Entry entry = entries.get(key);
        // A key in its first edit is not readable yet; get on an entry under a later edit opens
        // its last committed files.
        if (entry == null || !entry.readable) return null;
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) ins[i] = new FileInputStream(entry.file(i));
        } catch (IOException e) {
            // If a file can't be opened, the streams already opened are closed and null is
            // returned, as for a miss.
            for (InputStream in : ins) if (in != null) in.close();
            return null;
        }
        return new Snapshot(entry.createdTime, ins);
    }

    /** An editor for the entry, or null when another edit of it is in progress. */
    public synchronized Editor edit(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            // A new entry joins the map unreadable, so get ignores it until its first commit.
            entry.readable = false;
            entries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        entry.editor = new Editor(entry);
        return entry.editor;
    }

    public synchronized boolean remove(String key) throws IOException {
        Entry entry = entries.get(key);
        // An entry under edit is neither removed here nor evicted by trimToSize.
        if (entry == null || entry.editor != null) return false;
        for (int i = 0; i < valueCount; i++) entry.file(i).delete();
        size -= entry.length;
        entries.remove(key);
        return true;
    }

    public synchronized void flush() throws IOException {
        trimToSize();
    }

    public synchronized long size() {
        return size;
    }

    @Override
    public synchronized void close() throws IOException {
        // Iterates a copy because aborting the edit of an entry that was never committed removes
        // it from entries.
        for (Entry entry : new ArrayList<>(entries.values())) {
            if (entry.editor != null) entry.editor.abort();
        }
        trimToSize();
    }

    /** Closes the cache and deletes all it stored. */
    public synchronized void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) for (File file : files) file.delete();
        entries.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            // Entries being edited are skipped, so if only such entries remain, size stays above
            // maxSize.
            if (entry.editor != null) continue;
            for (int i = 0; i < valueCount; i++) entry.file(i).delete();
            size -= entry.length;
            it.remove();
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) {
        Entry entry = editor.entry;
        for (int i = 0; i < valueCount; i++) {
            File tmp = entry.tmpFile(i);
            // On commit each index that was written replaces its file, and an index with no tmp
            // file keeps its old file; on abort every tmp file is deleted.
            if (success && tmp.exists()) {
                File file = entry.file(i);
                file.delete();
                tmp.renameTo(file);
            } else {
                tmp.delete();
            }
        }
        entry.editor = null;
        boolean complete = true;
        for (int i = 0; i < valueCount; i++) complete &= entry.file(i).exists();
        // The total changes by the difference in length: a size of 900 with an old length of 100
        // and new files of 150 becomes 950.
        if (success && complete) {
            size -= entry.length;
            entry.length = entry.filesLength();
            size += entry.length;
            entry.createdTime = System.currentTimeMillis();
            entry.readable = true;
        } else if (!entry.readable) {
            entries.remove(entry.key);
        }
        trimToSize();
    }

    /** The values of an entry at the time it was read. */
    public final class Snapshot implements Closeable {
        private final long createdTime;
        private final InputStream[] ins;

        private Snapshot(long createdTime, InputStream[] ins) {
            this.createdTime = createdTime;
            this.ins = ins;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes the values of an entry; nothing is visible until commit. */
    public final class Editor {
        private final Entry entry;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(entry.tmpFile(index));
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    private final class Entry {
        final String key;
        boolean readable = true;
        long createdTime;
        long length;
        Editor editor;

        Entry(String key) {
            this.key = key;
        }

        File file(int i) {
            return new File(directory, key + "." + i);
        }

        File tmpFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }

        long filesLength() {
            long total = 0;
            for (int i = 0; i < valueCount; i++) total += file(i).length();
            return total;
        }
    }
}
