package com.jetbrains.plugins.vagrant.state.global;

import com.jetbrains.plugins.vagrant.state.FileCacheWithDefaultResolver;
import com.jetbrains.plugins.vagrant.state.JsonFile;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class GlobalStatus {
  @NotNull private final FileCacheWithDefaultResolver<MachineIndex> myMachineIndexCache =
    new FileCacheWithDefaultResolver<>(getMachineIndexPath(), path -> JsonFile.read(path, MachineIndex.class));

  @NotNull
  public Path getMachineIndexPath() {
    String vagrantHome = System.getenv("VAGRANT_HOME");
    Path home = vagrantHome != null ? Paths.get(vagrantHome) : Paths.get(System.getProperty("user.home"), ".vagrant.d");
    return home.resolve("data/machine-index/index");
  }

  @NotNull
  public MachineIndex getMachineIndex() throws IOException {
    return myMachineIndexCache.getContent();
  }
}
