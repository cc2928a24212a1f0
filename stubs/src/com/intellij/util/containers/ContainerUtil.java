// Stand-in for the IDE platform.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ContainerUtil {
  /**
   * This stub takes java.util.function types, while the platform's find takes its own Condition.
   */
  public static <T> T find(Collection<? extends T> collection, Predicate<? super T> condition) {
    for (T t : collection) {
      if (condition.test(t)) {
        return t;
      }
    }
    return null;
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : collection) {
      result.add(mapping.apply(t));
    }
    return result;
  }
}
