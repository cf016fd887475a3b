/*
 * Small int helpers; previousIndex steps back one place cyclically, e.g. index 0 with mod 5 gives
 * (0+5-1)%5 = 4.
 */
package com.torreza.core;

public class IntMath {
  public static int divide(int a, int b) {
    return a / b;
  }

  public static int remainder(int a, int b) {
    return a % b;
  }

  public static int previousIndex(int index, int mod) {
    return (index + mod - 1) % mod;
  }

  public static int multiplyAdd(int a, int b, int c) {
    return a * b + c;
  }
}
