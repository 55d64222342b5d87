/*
 * SparseArrayCompat that can also be walked with for-each, yielding values in ascending key order
 * through an index-based iterator over valueAt.
 */
package cn.mellator.app.basic.util.collections;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

/**
 * 可迭代方式获取值的稀疏数组
 *
 */

public class SparseArrayIterable<E> extends SparseArrayCompat<E> implements Iterable<E> {

    @Override
    public SparseArrayCompat<E> clone() {
        return super.clone();
    }

    @Override
    public boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public boolean containsKey(int value) {
        return indexOfKey(value) >= 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new ElementIterator();
    }

    private class ElementIterator implements Iterator<E> {

        /**
         * Position in value order, not tied to keys, so puts or removes during a walk shift what
         * later next calls return; remove is unsupported.
         */
        private int index = 0;

        @Override
        public boolean hasNext() {
            return index < size();
        }

        @Override
        public E next() {
            return valueAt(index++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
