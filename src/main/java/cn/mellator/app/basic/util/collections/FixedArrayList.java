/*
 * Fixed-size List backed directly by one array: get, set, indexOf, toArray and sort act on that
 * array, while the add and remove inherited from AbstractList throw UnsupportedOperationException,
 * so the length never changes.
 */
package cn.mellator.app.basic.util.collections;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * 固定长度的数组
 *
 */
public class FixedArrayList<E> extends AbstractList<E> implements RandomAccess, Serializable {
    private static final long serialVersionUID = -2764017481108945198L;

    private final E[] elements;

    // Suppress Java6 or Java7 error: [unchecked] Unchecked cast: 'java.lang.Object[]' to 'T[]'
    private static <T> T[] castArray(Object[] a) {
        return (T[]) a;
    }


    /**
     * Every slot starts as null and size() equals the given length.
     */
    public FixedArrayList(int size) {
        elements = castArray(new Object[size]);
    }

    public FixedArrayList(E[] source) {
        Objects.requireNonNull(source);
        // The caller's array is stored rather than copied, so set and sort write into it and
        // outside changes show through get.
        elements = source;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) != -1;
    }


    @Override
    public E get(int index) {
        return elements[index];
    }

    @Override
    public E set(int index, E element) {
        E old = elements[index];
        elements[index] = element;
        return old;
    }

    @Override
    public int indexOf(Object o) {
        // Null is matched by identity and other values by o.equals; the first matching index or -1
        // is returned, and contains relies on this.
        if (o == null) {
            for (int i = 0; i < elements.length; i++)
                if (elements[i] == null)
                    return i;
        } else {
            for (int i = 0; i < elements.length; i++)
                if (o.equals(elements[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public int size() {
        return elements.length;
    }


    @Override
    @NonNull
    public Object[] toArray() {
        return elements.clone();
    }

    @Override
    @NonNull
    public <T> T[] toArray(T[] a) {
        int size = size();
        if (a.length < size) {
            // Make a new array of a's runtime type, but my contents:
            return Arrays.copyOf(elements, size, (Class<? extends T[]>) a.getClass());
        }
        System.arraycopy(elements, 0, a, 0, size);
        // A single null just after the copied elements marks where they end in a larger array.
        if (a.length > size)
            a[size] = null;
        return a;
    }


    @Override
    public void sort(Comparator<? super E> c) {
        // Sorts the backing array in place; a null comparator uses the elements' natural ordering.
        Arrays.sort(elements, c);
    }
}
