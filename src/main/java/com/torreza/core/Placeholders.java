/*
 * Declares an empty nested class, Holder, inside an empty outer class.
 */
package com.torreza.core;

public class Placeholders {
	public static class Holder {
	}
}
