/*
 * Reads a folder's Vagrantfile once and answers two regex questions over its text. It finds the
 * machine names given to `.vm.define` and the host-to-guest folder pairs given to
 * `.vm.synced_folder`. findInFolder is the only way to get an instance, and it returns null when
 * the file cannot be read, so callers must handle a folder without one.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.util.PathMappingSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a folder's Vagrantfile says of its machines and synced folders; commented-out lines are skipped.
 */
public class VagrantFileConfig {
  /**
   * A line is skipped if any # comes before the call. The name may follow a double quote, a single
   * quote or a colon, so both "web" and :db give their bare names. Only word characters, dots and
   * dashes are captured.
   */
  private static final Pattern DEFINE = Pattern.compile("(?m)^[^#\\n]*\\.vm\\.define\\s+[\"':]([\\w.-]+)");
  /**
   * Only the first two quoted arguments are read, host path first and guest path second; any
   * options after them are ignored.
   */
  private static final Pattern SYNCED_FOLDER =
    Pattern.compile("(?m)^[^#\\n]*\\.vm\\.synced_folder\\s+[\"']([^\"']+)[\"']\\s*,\\s*[\"']([^\"']+)[\"']");

  @NotNull private final String myFolder;
  @NotNull private final String myText;

  private VagrantFileConfig(@NotNull String folder, @NotNull String text) {
    myFolder = folder;
    myText = text;
  }

  @Nullable
  public static VagrantFileConfig findInFolder(@NotNull String folder) {
    try {
      return new VagrantFileConfig(folder, Files.readString(Paths.get(folder, "Vagrantfile")));
    }
    catch (IOException e) {
      return null;
    }
  }

  @NotNull
  public List<String> getMachineConfigurationNames() {
    List<String> names = new ArrayList<>();
    // Names come back in file order, and duplicates are kept.
    for (Matcher matcher = DEFINE.matcher(myText); matcher.find(); ) {
      names.add(matcher.group(1));
    }
    return names;
  }

  @NotNull
  public PathMappingSettings getCustomMappings() {
    PathMappingSettings settings = new PathMappingSettings();
    for (Matcher matcher = SYNCED_FOLDER.matcher(myText); matcher.find(); ) {
      // A relative host path is resolved against the Vagrantfile's folder and normalized, so "src"
      // in /p becomes /p/src. An absolute host path is kept as written, because resolve returns it
      // unchanged.
      settings.addMapping(Paths.get(myFolder).resolve(matcher.group(1)).normalize().toString(), matcher.group(2));
    }
    return settings;
  }
}
