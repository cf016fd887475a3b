/*
 * Holds one name, set through the constructor, with no accessor.
 */
package com.torreza.core;

public class NamedItem {
	
	private String name;

	public NamedItem() {}
	
	public NamedItem(String name) {
		this.name = name;
	}
	
}
