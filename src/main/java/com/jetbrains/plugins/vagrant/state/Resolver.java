/*
 * Computes a cached value from a file path for FileCache; any IOException passes to the caller.
 */
package com.jetbrains.plugins.vagrant.state;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface Resolver<T> {
  T resolve(@NotNull Path path) throws IOException;
}
