/*
 * Parses the text printed by `vagrant ssh-config` into keyword/value pairs, then builds remote
 * credentials from HostName, Port, User and IdentityFile.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class VagrantSshConfig {
  @NotNull private final Map<String, String> myValues = new HashMap<>();

  public VagrantSshConfig(@NotNull String sshConfig) {
    for (String line : sshConfig.split("\\R")) {
      // Lines with fewer than two words, such as blank lines, are dropped.
      String[] keyAndValue = line.trim().split("\\s+", 2);
      if (keyAndValue.length == 2) {
        // The first occurrence of a keyword wins, so when there are several Host blocks the first
        // block's values are used. Surrounding double quotes are stripped, so "/a b/key" becomes
        // /a b/key.
        myValues.putIfAbsent(keyAndValue[0], keyAndValue[1].replaceAll("^\"(.*)\"$", "$1"));
      }
    }
  }

  @NotNull
  public RemoteCredentials toRemoteCredentials() {
    // Integer.parseInt throws NumberFormatException when Port is absent or not a number.
    return new RemoteCredentialsHolder(myValues.get("HostName"), Integer.parseInt(myValues.get("Port")), myValues.get("User"),
                                       myValues.get("IdentityFile"));
  }
}
