/*
 * Exposes a version number, which ConfigHolder compares to choose between the stored file and the
 * bundled asset.
 */
package com.torreza.core;

public interface VersionedConfig {

	public long getVersion();
}
