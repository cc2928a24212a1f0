/*
 * Provides Vagrant's parsed machine index, which Gson rereads only when the index file's
 * modification time or size changes.
 */
package com.jetbrains.plugins.vagrant.state.global;

import com.google.gson.Gson;
import com.jetbrains.plugins.vagrant.state.FileCacheWithDefaultResolver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class GlobalStatus {
  /**
   * The path is fixed when GlobalStatus is created. If the index file is missing, its stamp is an
   * empty list, so the resolver still runs, and Files.readString throws NoSuchFileException out of
   * getMachineIndex.
   */
  @NotNull private final FileCacheWithDefaultResolver<MachineIndex> myMachineIndexCache =
    new FileCacheWithDefaultResolver<>(getMachineIndexPath(), path -> new Gson().fromJson(Files.readString(path), MachineIndex.class));

  @NotNull
  public Path getMachineIndexPath() {
    // VAGRANT_HOME wins when it is set. Otherwise .vagrant.d under user.home is used, giving for
    // example /home/u/.vagrant.d/data/machine-index/index.
    String home = System.getenv().getOrDefault("VAGRANT_HOME", System.getProperty("user.home") + "/.vagrant.d");
    return Paths.get(home, "data/machine-index/index");
  }

  @NotNull
  public MachineIndex getMachineIndex() throws IOException {
    return myMachineIndexCache.getContent();
  }
}
