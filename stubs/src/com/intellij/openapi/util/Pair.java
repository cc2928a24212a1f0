// Stand-in for the IDE platform.
package com.intellij.openapi.util;

public record Pair<A, B>(A getFirst, B getSecond) {
  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }
}
