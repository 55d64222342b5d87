/*
 * Keeps returned byte arrays for reuse, holding at most sizeLimit bytes in total. Each idle buffer
 * sits in two lists: sizeSortedBuffers, ascending by length, serves getBuffer's smallest-fit
 * search, and lruList, in return order, tells trim which buffers to drop first when the total
 * exceeds the limit. The public methods and trim are synchronized, so one pool can be shared
 * across threads.
 */
package com.quamedex.bases.net.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 用来存放字节流的缓冲池，减少内存分配次数
 */

public class ByteArrayPool {

    /** 用于存放分配的缓冲区，用于跟踪缓冲区的本使用状态*/
    private final List<byte[]> lruList;

    /** 用于按照大小存放可用的缓冲区，以便快速分配 */
    private final List<byte[]> sizeSortedBuffers;

    /** 池中存放的缓冲的总大小(byte) */
    private int currentSize;

    /** 池中存放的缓冲的总大小最大限值 */
    private final int sizeLimit;

    /**
     * 根据缓冲区大小递增排序的比较器
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {

        /**
         * 按照缓冲区的大小递增排序
         *
         * @param lhs 缓冲区
         * @param rhs 缓冲区
         * @return The comparison result.  See {@link Comparator#compare}.
         */
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so the subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    /**
     * 创建新的字节流缓冲池
     * @param sizeLimit int 池中存放的缓冲的总大小最大限值
     */
    public ByteArrayPool(int sizeLimit) {
        // A LinkedList keeps removing the oldest buffer at index 0 cheap.
        lruList = new LinkedList<>();
        sizeSortedBuffers = new ArrayList<>(64);
        currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * 按放入的先后顺序释放最早放入的缓冲区，保证缓冲区的总大小在缓冲池的大小限制之内
     */
    private synchronized void trim() {
        // Example: limit 4096 holding 2048 and 1024, then another 2048 returned, gives 5120, so
        // the oldest 2048 is dropped, leaving 3072.
        while (currentSize > sizeLimit) {
            byte[] buffer = lruList.remove(0);
            sizeSortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * <p>
     * 根据期望字节大小，分配字节数组
     * </p>
     * <p>
     *     以下情况将不通过缓冲池进行分配
     * </p>
     * <ul>
     *     <li>期望分配的缓冲区大小超过了最大限值</li>
     * </ul>
     * @param len 分配的缓冲区大小(byte)
     * @return 字节流缓冲区
     */
    public synchronized byte[] getBuffer(int len) {
        // The list is ascending, so the first fit is the smallest long enough buffer; with 512 and
        // 2048 pooled, a request for 1024 gets the 2048 one, so callers must track their own
        // length.
        for (int i = 0; i < sizeSortedBuffers.size(); i ++) {
            byte[] buf = sizeSortedBuffers.get(i);
            // 取第一个不小于期望大小的缓冲区
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedBuffers.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }
        // When nothing fits a new array is made; it joins the pool only when returned.
        return new byte[len];
    }

    /**
     * 将缓冲区放回缓冲池中
     * @param buf 缓冲区
     */
    public synchronized void returnBuffer(byte[] buf) {
        // Null and arrays larger than the whole limit are ignored.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        lruList.add(buf);
        // 按照缓冲区大小放置
        int pos = Collections.binarySearch(sizeSortedBuffers, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizeSortedBuffers.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

}
