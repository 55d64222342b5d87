/*
 * Byte output stream whose backing array is borrowed from a ByteArrayPool and handed back when it
 * grows or closes. ensureCapacity takes a pooled array twice the needed size, copies the written
 * bytes and returns the old array; close must be called so the last array goes back.
 */
package com.quamedex.bases.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @Description: 可以使用ByteArrayPool进行优化的OutputStream，作为一个实现细节，这类字节缓冲器需要调用{@link #close()}
 */

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * 缓冲区的底层分配
     */
    private final ByteArrayPool pool;

    /**
     * 默认的临时缓冲区大小
     */
    private final static int DEFAULT_BUFFER_SIZE = 256;

    /**
     * 创建新的字节流输出流
     * @param pool 缓冲池
     * @param size 初始的临时缓冲区大小
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Replaces the array made by the superclass constructor before any write; a size of -1 or
        // anything under 256 becomes 256.
        this.buf = pool.getBuffer(Math.max(size, DEFAULT_BUFFER_SIZE));
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_BUFFER_SIZE);
    }

    /**
     * 确定缓冲区是否有足够的空间来容纳更多的字节
     * @param additionalCount int 更多的字节数量
     */
    private void ensureCapacity(int additionalCount) {
        if (count + additionalCount <= buf.length) {
            return;
        }
        // Example: 200 bytes written plus 100 more in a 256-byte array asks the pool for at least
        // 600 bytes.
        byte newBuf[] = pool.getBuffer((count + additionalCount) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuffer(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        // After this, writes fail on the null array and finalize has nothing left to return.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // Returns the array when the stream is collected without close; after close buf is null,
        // which returnBuffer ignores.
        pool.returnBuffer(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Grows through the pool first, so the superclass write never allocates a larger array
        // itself.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

}
