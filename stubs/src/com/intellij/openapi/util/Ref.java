// Stand-in for the IDE platform.
package com.intellij.openapi.util;

public class Ref<T> {
  /**
   * Volatile here, unlike the platform's Ref.
   */
  private volatile T myValue;

  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }
}
