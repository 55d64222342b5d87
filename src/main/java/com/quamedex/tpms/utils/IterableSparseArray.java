/*
 * A SparseArrayCompat that works in for-each loops: the iterator visits values by index, which is
 * ascending key order, and rejects remove().
 */
package com.quamedex.tpms.utils;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

public class IterableSparseArray<E> extends SparseArrayCompat<E> implements Iterable<E> {

    public IterableSparseArray() {
    }

    public IterableSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public SparseArrayCompat<E> clone() {
        return super.clone();
    }

    @Override
    public boolean containsKey(int key) {
        // A negative indexOfKey result means the key is absent.
        return indexOfKey(key) >= 0;
    }

    @Override
    public boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new IndexIterator();
    }

    private class IndexIterator implements Iterator<E> {

        /**
         * hasNext reads the live size(), so puts or removals during a loop change which values are
         * visited.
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
