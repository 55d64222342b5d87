/*
 * Lets callers read and write cache entries as plain file streams. open builds the wrapper. get
 * returns a Snapshot whose streams read an entry's files. edit returns an Editor whose streams
 * write those files until commit keeps the edit or abort drops it. get and edit hash the key the
 * same way, so one key always reaches one entry.
 */
package cn.mellator.user.net;

import com.bumptech.glide.disklrucache.DiskLruCache;

import cn.mellator.user.util.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream view of Glide's DiskLruCache under any key (URLs included): entries are kept under the
 * key's MD5.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(Md5Utils.md5String(key));
        // A key with no stored entry yields null, not an empty Snapshot.
        return value == null ? null : new Snapshot(value);
    }

    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(Md5Utils.md5String(key));
        // Null passes through when the cache gives no editor for the key, so callers must check
        // before writing.
        return editor == null ? null : new Editor(editor);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public static final class Snapshot {
        private final DiskLruCache.Value value;

        Snapshot(DiskLruCache.Value value) {
            this.value = value;
        }

        public InputStream getStream(int index) throws IOException {
            // Each call opens a new stream that the caller must close; index picks one of the
            // entry's valueCount files.
            return new FileInputStream(value.getFile(index));
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newStream(int index) throws IOException {
            // Writes go to the edit's own file; get does not see them until commit.
            return new FileOutputStream(editor.getFile(index));
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }
}
