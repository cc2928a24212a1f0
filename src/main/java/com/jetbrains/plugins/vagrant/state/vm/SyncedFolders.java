package com.jetbrains.plugins.vagrant.state.vm;

import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.jetbrains.plugins.vagrant.state.JsonFile;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The synced_folders file that Vagrant keeps for a machine: the shared folders by implementation.
 */
public class SyncedFolders {
  public static final Companion Companion = new Companion();

  @NotNull private final Map<String, SyncedFolder> myImplementations;

  private SyncedFolders(@NotNull Map<String, SyncedFolder> implementations) {
    myImplementations = implementations;
  }

  @NotNull
  public Map<String, SyncedFolder> getImplementations() {
    return myImplementations;
  }

  public static class Companion {
    @NotNull
    public SyncedFolders parse(@NotNull File file) throws IOException {
      Map<String, Map<String, SyncedFolderData>> implementations =
        JsonFile.read(file.toPath(), new TypeToken<Map<String, Map<String, SyncedFolderData>>>() {}.getType());
      return new SyncedFolders(new LinkedHashMap<>(Maps.transformValues(implementations, SyncedFolder::new)));
    }
  }
}
