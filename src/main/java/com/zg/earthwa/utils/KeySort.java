package com.zg.earthwa.utils;

/**
 * Computes the grouping key for a value. AssortPinyinList keys each name by its first letter this
 * way.
 */
public interface KeySort<K, V> {
    K getKey(V value);

}
