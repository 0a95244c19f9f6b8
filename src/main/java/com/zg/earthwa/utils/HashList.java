package com.zg.earthwa.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped by the key KeySort computes for them. Keys keep the order in which they first
 * appear until sortKeyComparator sorts them.
 */
public class HashList<K, V> {
    private final KeySort<K, V> keySort;
    private final List<K> keys = new ArrayList<>();
    private final HashMap<K, List<V>> values = new HashMap<>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    public void add(V value) {
        K key = keySort.getKey(value);
        List<V> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
            keys.add(key);
        }
        list.add(value);
    }

    /** Number of keys. */
    public int size() {
        return keys.size();
    }

    public K getKey(int index) {
        return keys.get(index);
    }

    public List<V> getValueListIndex(int index) {
        return values.get(keys.get(index));
    }

    public V getValueIndex(int key, int value) {
        return getValueListIndex(key).get(value);
    }

    /** Position of key, or -1 when absent. */
    public int indexOfKey(K key) {
        return keys.indexOf(key);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keys, comparator);
    }
}
