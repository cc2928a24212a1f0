/*
 * FileCache that also recomputes once the value is older than a fixed period. This catches changes
 * that the modification time and size do not reveal.
 */
package com.jetbrains.plugins.vagrant.state;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class FileCacheWithValidityPeriodFallback<T> extends FileCache<T> {
  private final long myValidityPeriodInNanos;

  public FileCacheWithValidityPeriodFallback(@NotNull Path path, long validityPeriod, @NotNull TimeUnit unit) {
    super(path);
    // For example, 100 MILLISECONDS gives 100,000,000 ns. An age exactly equal to the period still
    // counts as fresh.
    myValidityPeriodInNanos = unit.toNanos(validityPeriod);
  }

  @Override
  protected boolean isOutdated(long ageInNanos) {
    return ageInNanos > myValidityPeriodInNanos;
  }
}
