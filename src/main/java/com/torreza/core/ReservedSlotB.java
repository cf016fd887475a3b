/*
 * Declares an empty public class with no fields or methods.
 */
package com.torreza.core;

public class ReservedSlotB {

}
