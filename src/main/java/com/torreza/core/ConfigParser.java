package com.torreza.core;

/**
 * Turns a config's bytes into its object; null means "not usable".
 */
public abstract class ConfigParser<T> {

    /** The copy kept on the device from an earlier download, or null. */
    public abstract T getCached();

    public abstract T fromBytes(byte[] bytes);
}
