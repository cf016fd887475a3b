/*
 * Builds object pools that create instances on demand. Each pool wraps a support-library
 * SimplePool or SynchronizedPool in ReusablePool. On a miss it calls the Factory; on acquire and
 * release it flips the ReleaseGuard of Poolable objects; and it runs a Resetter before handing an
 * object back to the pool. listPool clears lists on release, while the other pools use a no-op
 * resetter.
 */
package com.torreza.core;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  /**
   * SynchronizedPool locks each acquire and release; size caps how many released objects are kept.
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafePool(int size, Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  public static <T extends Poolable> Pools.Pool<T> simplePool(int size, Factory<T> factory) {
    return createPool(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Defaults to keeping at most 20 released lists.
   */
  public static <T> Pools.Pool<List<T>> listPool() {
    return listPool(20);
  }

  public static <T> Pools.Pool<List<T>> listPool(int size) {
    return createPool(new Pools.SimplePool<List<T>>(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<T>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    });
  }

  private static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool,
      Factory<T> factory) {
    return createPool(pool, factory, FactoryPools.<T>nopResetter());
  }

  private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new ReusablePool<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> nopResetter() {
    return (Resetter<T>) NOP_RESETTER;
  }


  public interface Resetter<T> {

    public void reset(T object);
  }

  public interface Factory<T> {
    T create();
  }

  public interface Poolable {
    ReleaseGuard getVerifier();
  }

  static final class ReusablePool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ReusablePool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty pool returns null, so the Factory creates a fresh object instead.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Marks the object live, so throwIfReleased passes while the caller holds it.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The flag is set before reset and handoff, so later use checked through throwIfReleased
      // throws IllegalStateException.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setReleased(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  /**
   * A single instance serves every type because it never touches its argument.
   */
  private static final Resetter<Object> NOP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  private static final String TAG = "FactoryPools";
}
