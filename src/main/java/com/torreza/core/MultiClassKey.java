/*
 * Mutable lookup key built from two or three classes, with the third one optional. equals and
 * hashCode compare the classes, and set lets one instance be reused for successive lookups. first
 * and second are dereferenced in both methods, so they must be set before the key is compared or
 * hashed. A key held in a hash map must not be changed with set.
 */
package com.torreza.core;

public class MultiClassKey {
  private Class<?> first;
  private Class<?> second;
  private Class<?> third;

  public MultiClassKey() {
    // Empty.
  }

  public MultiClassKey(Class<?> first, Class<?> second) {
    set(first, second);
  }

  public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
    set(first, second, third);
  }

  /**
   * Clears third, so a reused key does not keep a class from an earlier three-class lookup.
   */
  public void set(Class<?> first, Class<?> second) {
    set(first, second, null);
  }

  public void set(Class<?> first, Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public String toString() {
    return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MultiClassKey that = (MultiClassKey) o;

    if (!first.equals(that.first)) {
      return false;
    }
    if (!second.equals(that.second)) {
      return false;
    }
    // third may be null; two null thirds count as equal.
    if (!NetworkUtils.bothNullOrEqual(third, that.third)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the hashes with multiplier 31; a null third adds 0, which matches equals treating
    // two nulls as the same.
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }
}
