/*
 * Thread-safe LRU cache: a LinkedHashMap kept in access order drops its eldest entry once size
 * passes the capacity, and every method locks the instance.
 */
package com.android.gztvmobile.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有容量上限的缓存，满了以后去掉最久未使用的一项
 */
public class ChaceMap<K> {

	private final LinkedHashMap<K, Object> mMap;

	public ChaceMap(final int aCapacity) {
		// accessOrder为true时，get会把该项移到最后，最前面的就是最久未使用的
		mMap = new LinkedHashMap<K, Object>(aCapacity, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, Object> aEldest) {
				// Checked after each put; with capacity 2, adding a third key evicts whichever key
				// was least recently read or written.
				return size() > aCapacity;
			}
		};
	}

	public synchronized Object get(K aKey) {
		return mMap.get(aKey);
	}

	public synchronized void put(K aKey, Object aValue) {
		mMap.put(aKey, aValue);
	}

	public synchronized int size() {
		return mMap.size();
	}

	/**
	 * 清空缓存
	 */
	public synchronized void release() {
		mMap.clear();
	}
}
