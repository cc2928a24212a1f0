/*
 * FileCache that stores its Resolver at construction, so callers such as GlobalStatus can read the
 * content without passing a resolver each time.
 */
package com.jetbrains.plugins.vagrant.state;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class FileCacheWithDefaultResolver<T> extends FileCache<T> {
  @NotNull private final Resolver<T> myResolver;

  public FileCacheWithDefaultResolver(@NotNull Path path, @NotNull Resolver<T> resolver) {
    super(path);
    myResolver = resolver;
  }

  public T getContent() throws IOException {
    return getContent(myResolver);
  }
}
