package com.torreza.core;

/**
 * An object that can be written out as bytes, for example to cache a downloaded config.
 */
public interface ByteSerializable {
    byte[] toBytes();
}
