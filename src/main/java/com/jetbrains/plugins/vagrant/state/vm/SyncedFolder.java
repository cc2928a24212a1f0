/*
 * Holds the synced folders of one implementation, keyed as in the JSON. Only SyncedFolders.parse
 * builds it, from within this package.
 */
package com.jetbrains.plugins.vagrant.state.vm;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SyncedFolder {
  @NotNull private final Map<String, SyncedFolderData> mySyncedFolders;

  SyncedFolder(@NotNull Map<String, SyncedFolderData> syncedFolders) {
    mySyncedFolders = syncedFolders;
  }

  @NotNull
  public Map<String, SyncedFolderData> getSyncedFolders() {
    return mySyncedFolders;
  }
}
