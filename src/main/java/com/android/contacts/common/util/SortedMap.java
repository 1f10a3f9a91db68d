/*
 * A TreeMap that can also look up entries by rank.
 */
package com.android.contacts.common.util;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A map kept in key order (speed-dial slots ascending) that also answers by position: position 0
 * is the lowest key.
 */
public class SortedMap<K, V> extends TreeMap<K, V> {

    public V getValueByIndex(int index) {
        // Copies all values into a new list on every call, so each lookup costs O(n); an index out
        // of range throws IndexOutOfBoundsException.
        return new ArrayList<V>(values()).get(index);
    }

    public K getKeyByIndex(int index) {
        return new ArrayList<K>(keySet()).get(index);
    }
}
