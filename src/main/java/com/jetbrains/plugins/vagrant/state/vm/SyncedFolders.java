/*
 * Parses a machine's synced_folders JSON file, an object of objects, into a map from
 * implementation name to SyncedFolder.
 */
package com.jetbrains.plugins.vagrant.state.vm;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SyncedFolders {
  @NotNull private final Map<String, SyncedFolder> myImplementations;

  private SyncedFolders(@NotNull Map<String, SyncedFolder> implementations) {
    myImplementations = implementations;
  }

  @NotNull
  public Map<String, SyncedFolder> getImplementations() {
    return myImplementations;
  }

  @NotNull
  public static SyncedFolders parse(@NotNull File file) throws IOException {
    Map<String, Map<String, SyncedFolderData>> implementations =
      new Gson().fromJson(Files.readString(file.toPath()), new TypeToken<Map<String, Map<String, SyncedFolderData>>>() {}.getType());
    // Maps.transformValues returns a lazy view, so SyncedFolder::new runs on every lookup, and
    // each read wraps the same inner map in a new SyncedFolder.
    return new SyncedFolders(Maps.transformValues(implementations, SyncedFolder::new));
  }
}
