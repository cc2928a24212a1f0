// Stand-in for the IDE platform.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
