/*
 * Builds the path where Vagrant keeps a machine's synced folder data under the project folder. For
 * example, /p, web and virtualbox give /p/.vagrant/machines/web/virtualbox/synced_folders. Nothing
 * is checked for existence.
 */
package com.jetbrains.plugins.vagrant.state.vm;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class VmStatusUtil {
  private VmStatusUtil() {
  }

  @NotNull
  public static Path getSyncedFoldersPath(@NotNull String folder, @NotNull String machineName, @NotNull String provider) {
    return Paths.get(folder, ".vagrant", "machines", machineName, provider, "synced_folders");
  }
}
