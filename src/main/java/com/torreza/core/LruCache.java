/*
 * Size-bounded least-recently-used map. The access-ordered LinkedHashMap keeps the least recently
 * used entry first. put adds sizeOf of the item, then evicts from the front until the total is
 * within maxSize, calling onEntryEvicted for each. With the default sizeOf of 1, maxSize counts
 * entries.
 */
package com.torreza.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
  private final Map<T, Y> map;
  private final long initialMaxSize;
  private long maxSize;
  private long size;


  public LruCache(long size) {
    // Passing true selects access order, so get moves an entry to the back and out of eviction's
    // way.
    this.map = new LinkedHashMap<>(100, 0.75f, true);
    this.initialMaxSize = size;
    this.maxSize = size;
  }


  public synchronized long getMaxSize() {
    return maxSize;

  }


  public synchronized Y get(T key) {
    return map.get(key);
  }

  public synchronized Y put(T key, Y item) {
    final long itemSize = sizeOf(item);
    // An item whose size reaches maxSize is never stored; e.g. with maxSize 3 an item of size 3 is
    // reported as evicted and put returns null.
    if (itemSize >= maxSize) {
      onEntryEvicted(key, item);
      return null;
    }
    if (item != null) {
      size += itemSize;
    }

    final Y result = map.put(key, item);
    // Replacing a key subtracts the old value's size; the eviction callback fires only if the old
    // value is not equal to the new one.
    if (result != null) {
      size -= sizeOf(result);

      if (!result.equals(item)) {
        onEntryEvicted(key, result);
      }
    }
    trimToMaxSize();

    return result;
  }

  public synchronized Y remove(T key) {
    final Y item = map.remove(key);
    if (item != null) {
      size -= sizeOf(item);
    }
    return item;
  }

  public void evictAll() {
    trimToSize(0);
  }


  protected synchronized void trimToSize(long size) {
    // Each pass removes the current eldest entry and reports it, until the total fits the given
    // size.
    while (this.size > size) {
      final Iterator<Map.Entry<T, Y>> iterator = map.entrySet().iterator();
      final Map.Entry<T, Y> eldest = iterator.next();
      final Y evicted = eldest.getValue();
      if (evicted != null) {
        this.size -= sizeOf(evicted);
      }
      final T key = eldest.getKey();
      iterator.remove();
      onEntryEvicted(key, evicted);
    }
  }

  private void trimToMaxSize() {
    trimToSize(maxSize);
  }

  protected int sizeOf(Y item) {
    return 1;
  }


  protected void onEntryEvicted(T key, Y value) {
    // optional override
  }
}
