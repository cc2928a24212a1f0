/*
 * Callers pass a Resolver that computes the value from the path. getContent recomputes when the
 * stamp differs from the stored one or when a subclass's isOutdated finds the value too old. The
 * stamp is the file's modification time and size, or an empty list when the file is missing. Calls
 * are synchronized, so each cache runs one computation at a time.
 */
package com.jetbrains.plugins.vagrant.state;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the content computed for a file while the file's modification time and size stay the same.
 */
public class FileCache<T> {
  @NotNull private final Path myPath;
  /**
   * The stamp is null until the first successful resolve, and no stamp equals null, so the first
   * call always resolves.
   */
  @Nullable private List<Object> myStamp;
  private long myResolvedAt;
  private T myContent;

  public FileCache(@NotNull Path path) {
    myPath = path;
  }

  public synchronized T getContent(@NotNull Resolver<T> resolver) throws IOException {
    List<Object> stamp = getStamp();
    if (!stamp.equals(myStamp) || isOutdated(System.nanoTime() - myResolvedAt)) {
      // If resolve throws, the stamp and time stay unchanged, so the next call tries again instead
      // of keeping the failure.
      myContent = resolver.resolve(myPath);
      myStamp = stamp;
      myResolvedAt = System.nanoTime();
    }
    return myContent;
  }

  /**
   * The base cache never expires by time; only a changed stamp triggers recomputation.
   */
  protected boolean isOutdated(long ageInNanos) {
    return false;
  }

  @NotNull
  private List<Object> getStamp() throws IOException {
    return Files.exists(myPath) ? List.of(Files.getLastModifiedTime(myPath), Files.size(myPath)) : List.of();
  }
}
