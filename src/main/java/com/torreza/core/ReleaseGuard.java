/*
 * Tracks whether a pooled object has been released. FactoryPools clears the flag on acquire and
 * sets it on release, and throwIfReleased then throws IllegalStateException. The flag is volatile,
 * so a write by one thread is seen by others.
 */
package com.torreza.core;

public abstract class ReleaseGuard {
  public static ReleaseGuard create() {
    return new Impl();
  }

  private ReleaseGuard() {

  }

  abstract void setReleased(boolean isReleased);

  public abstract void throwIfReleased();

  static class Impl extends ReleaseGuard {
    private volatile boolean isReleased;

    @Override
    public void throwIfReleased() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setReleased(boolean isReleased) {
      this.isReleased = isReleased;
    }
  }
}
