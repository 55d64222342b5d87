/*
 * Stores each key as one file under the root directory: a header count, the header key and value
 * pairs, then the data length and bytes. An optional empty key.flag marker file sits beside it.
 * Every method synchronizes on the instance, so calls on the same object never interleave. The key
 * is used as the file name as is, so it must be a valid single file name.
 */
package com.quamedex.bases.ad;

import com.quamedex.bases.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件，保存响应头与数据。
 */
class FileResponseCache implements AdCache {
    private static final String FLAG_SUFFIX = ".flag";

    private final File rootDirectory;

    FileResponseCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    private File fileFor(String key) {
        return new File(rootDirectory, key);
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The read order must match what put writes, or the lengths are misread.
            int headerCount = in.readInt();
            // LinkedHashMap keeps the headers in the order they were written.
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Entry entry = new Entry();
            entry.headers = headers;
            entry.data = data;
            return entry;
        } catch (IOException e) {
            LogUtils.error(AdManager.TAG, e, "read ad cache(%s) failed", key);
            // A truncated or corrupt file is deleted, so the next get misses instead of failing
            // again.
            file.delete();
            return null;
        } finally {
            AdUtils.closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Creates the directory first, or opening the temp file would fail.
        flush();
        File file = fileFor(key);
        // Writing to a temp file and renaming means get never sees a half-written entry. A failed
        // write leaves any older file untouched.
        File temp = new File(rootDirectory, key + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            Map<String, String> headers = new LinkedHashMap<String, String>();
            if (entry.headers != null) {
                for (Map.Entry<String, String> header : entry.headers.entrySet()) {
                    // Null keys or values are dropped because writeUTF cannot write them.
                    if (header.getKey() != null && header.getValue() != null) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
            }
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                // A string over 65535 encoded bytes makes writeUTF throw an IOException, which
                // drops the whole entry.
                out.writeUTF(header.getValue());
            }
            // Null data is stored as length 0.
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
            out.close();
            // Nulling out after a successful close means the finally block only closes a stream
            // that an exception left open.
            out = null;
            if (!temp.renameTo(file)) {
                // A failed rename is turned into an IOException so the catch deletes the temp
                // file.
                throw new IOException("rename " + temp + " failed");
            }
        } catch (IOException e) {
            LogUtils.error(AdManager.TAG, e, "write ad cache(%s) failed", key);
            temp.delete();
        } finally {
            AdUtils.closeQuietly(out);
        }
    }

    /**
     * Makes sure the cache directory exists.
     */
    @Override
    public synchronized void flush() {
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
    }

    @Override
    public synchronized void remove(String key) {
        // Removes both the entry and its flag marker.
        fileFor(key).delete();
        new File(rootDirectory, key + FLAG_SUFFIX).delete();
    }

    @Override
    public synchronized void clear() {
        // listFiles gives null when the directory is missing, which counts as nothing to clear.
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized void putFlag(String key, boolean flag) {
        File flagFile = new File(rootDirectory, key + FLAG_SUFFIX);
        if (!flag) {
            flagFile.delete();
            return;
        }
        flush();
        try {
            // createNewFile does nothing if the marker already exists, so setting true twice is
            // harmless.
            flagFile.createNewFile();
        } catch (IOException e) {
            LogUtils.error(AdManager.TAG, e, "write ad cache flag(%s) failed", key);
        }
    }
}
