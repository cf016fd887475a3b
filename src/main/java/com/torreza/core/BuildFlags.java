/*
 * Holds the debug switch; DEBUG_ENABLED parses the literal "false" and so is false.
 */
package com.torreza.core;

public final class BuildFlags {

  public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("false");
}
